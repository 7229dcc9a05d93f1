/*
 * Gson-mapped reply to an OTP send request: whether it was accepted, a reason string, and the
 * seconds of cooldown left before another send.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.response;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ApiClass
public class SendOtpResponse {
    
    @Expose
    @SerializedName("valid")
    public boolean valid;
    
    @Expose
    @SerializedName("reason")
    public String reason;
    
    @Expose
    @SerializedName("cooldown_time_left_seconds")
    public int cooldown_time_left_seconds;
    
    
}
