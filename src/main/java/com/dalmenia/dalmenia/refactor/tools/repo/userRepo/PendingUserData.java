/*
 * Immutable pair of an id and an e-mail that Gson maps to and from the JSON keys user_id and
 * email.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.userRepo;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A signed-up user who has not confirmed the e-mail yet; also the body of
 * resend_invitation_email.
 */
@ApiClass
public class PendingUserData {

    @Expose
    @SerializedName("user_id")
    public final String id;

    @Expose
    @SerializedName("email")
    public final String email;

    /**
     * Both values are set once here, and neither is checked, so either may be null.
     */
    public PendingUserData(String id, String email) {
        this.id = id;
        this.email = email;
    }
}
