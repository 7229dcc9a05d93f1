/*
 * Gson model of the signup email response. It carries server-sent validation rules for the
 * password and the slug, each a regex with a message, plus the six_digits value and a numeric user
 * id.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.response

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@ApiClass
class SignupEmailResponse {
    /**
     * Either list stays null when its key is absent from the JSON.
     */
    class Validations {
        @SerializedName("password")
        @Expose
        var password: List<Password>? = null

        @SerializedName("slug")
        @Expose
        var slug: List<Slug>? = null
    }

    class Password {
        @SerializedName("regex")
        @Expose
        var regex: String? = null

        @SerializedName("msg")
        @Expose
        var msg: String? = null
    }

    class Slug {
        @SerializedName("regex")
        @Expose
        var regex: String? = null

        @SerializedName("msg")
        @Expose
        var msg: String? = null
    }

    @SerializedName("validations")
    @Expose
    var validations: Validations? = null

    /**
     * The property name matches the JSON key, so it keeps the snake_case form.
     */
    @SerializedName("six_digits")
    @Expose
    var six_digits: String? = null

    /**
     * This is an Int, while SignupDataProvider.userId is a String, so the value has to be
     * converted when it is copied across.
     */
    @SerializedName("user_id")
    @Expose
    var userId: Int? = null
}
