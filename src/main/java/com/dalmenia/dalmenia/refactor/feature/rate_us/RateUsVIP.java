/*
 * Holds the single data type of the rating flow: a plain object whose three public fields Gson
 * writes under their serialized names, since each is marked @Expose. The same shape is used for
 * the request body and for the last rating kept on the device.
 */
package com.dalmenia.dalmenia.refactor.feature.rate_us;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contract of the rate-us feature. Its one type is the rating the user gives on RateUsActivity:
 * sent to the server (POST app_rates) and kept by RatePreferenceHelper as the last rating.
 */
public interface RateUsVIP {

    /**
     * Body of MobileServerApi.sendUserFeedback.
     */
    @ApiClass
    final class Payload {

        /**
         * 1 to 5, the value of the star picked on RateUsBar.
         */
        @Expose
        @SerializedName("stars")
        public int stars;

        /**
         * The user's own words; empty when none were written.
         */
        @Expose
        @SerializedName("comment")
        public String comment;

        /**
         * True when the user asked the support team to contact them about this rating.
         */
        @Expose
        @SerializedName("send_ticket")
        public boolean sendTicket;

        /**
         * Takes the values as given: stars is not checked against 1 to 5 here, and comment is
         * whatever the caller passes, null included.
         */
        public Payload(int stars, String comment, boolean sendTicket) {
            this.stars = stars;
            this.comment = comment;
            this.sendTicket = sendTicket;
        }
    }
}
