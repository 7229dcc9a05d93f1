/*
 * Wraps the signup endpoints of MobileServerApi as Rx observables and defines the Gson request
 * bodies they send. The API comes from RetrofitCreator.signupApi at construction and can be
 * replaced through setMobileApi; each call uses whichever instance is current when it is made.
 * Several methods reshape the response: slug suggestions are paired with the team name that asked
 * for them, resend and completion become booleans, and the invitation token is read from a JSON
 * field. Only completeSignup uses the user repo, pusher component and preferences, handing them to
 * the extractor together with the response headers.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup

import android.content.SharedPreferences

import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SendOtpResponse
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SignupEmailResponse
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SlugSuggestionsResponse
import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.PendingUserData
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import okhttp3.Headers
import retrofit2.HttpException

import rx.Observable

class NativeSignupInteractor constructor(
    apiCreator: RetrofitCreator,
    val userRepo: UserRepo,
    val pusherComponent: PusherComponent,
    val prefs: SharedPreferences,
    val extractor: SuperHeaderExtractor
) : NativeSignupVIP.Interactor {

    /**
     * The init block assigns this before any method can run, so it is always set; setMobileApi
     * only replaces it.
     */
    private lateinit var mobileServerApi: MobileServerApi

    init {
        mobileServerApi = apiCreator.signupApi
    }

    /**
     * Only calls made afterwards use the new instance, because observables already returned were
     * built from the previous one.
     */
    override fun setMobileApi(mobileServerApi: MobileServerApi) {
        this.mobileServerApi = mobileServerApi
    }

    /**
     * Pairs each response with the teamName that requested it, so a subscriber can match results
     * to queries; "Acme" yields ("Acme", response).
     */
    override fun getSlugSuggestions(teamName: String): Observable<Pair<String, SlugSuggestionsResponse>> {
        return mobileServerApi.getSlugSuggestions(teamName).map { response ->
            Pair(teamName, response)
        }
    }

    override fun confirmEmail(userId: String, pin: String): Observable<SendOtpResponse> {
        return mobileServerApi.sendSignupOtp(userId, pin)
    }

    /**
     * addDigits is sent as generate_digits.
     */
    override fun sendSignupLink(email: String, addDigits: Boolean): Observable<SignupEmailResponse> {
        return mobileServerApi.sendSignupLink(SignupEmailRequest(email, addDigits))
    }

    /**
     * Maps the HTTP response to isSuccessful, so a non-2xx status emits false rather than an
     * error.
     */
    override fun resendOtp(userId: String, email: String): Observable<Boolean> {
        return mobileServerApi.resendMail(PendingUserData(userId, email)).map { response ->
            response.isSuccessful
        }
    }

    /**
     * The safe calls make a null response or a missing "invitation_token" field map to null
     * instead of throwing.
     */
    override fun getInvitationToken(userId: String, pin: String): Observable<String> {
        return mobileServerApi.getInvitationToken(InvitationTokenRequest(user_id = userId, numeric_token = pin)).map { response ->
            response?.get("invitation_token")?.asString
        }
    }

    override fun completeSignup(user: CompleteSignupRequest.User, account: CompleteSignupRequest.Account, sixDigits: String?): Observable<Boolean> {
        val request = CompleteSignupRequest(user = user, account = account, sixDigits = sixDigits)

        // Persist the auth cookies returned by the server for the new account
        return mobileServerApi.completeSignup(request).map { response ->
            if (!response.isSuccessful) throw HttpException(response)
            // The account slug is passed to the extractor along with the headers.
            val headers: Headers = response.headers()
            extractor.takeAndSaveAuthCookies(headers, account.slug, userRepo, pusherComponent, prefs)
            // Emits true only for a successful response; an unsuccessful status is an
            // HttpException and saves no cookies, as are errors from the observable itself.
            true
        }
    }


    /**
     * Body for sendSignupLink.
     */
    @ApiClass
    class SignupEmailRequest(
        @SerializedName("email")
        @Expose
        val email: String,

        @SerializedName("generate_digits")
        @Expose
        val generate_digits: Boolean
    )

    /**
     * Body for getInvitationToken; the pin is sent as numeric_token.
     */
    @ApiClass
    class InvitationTokenRequest(
        @SerializedName("user_id")
        @Expose
        val user_id: String,

        @SerializedName("numeric_token")
        @Expose
        val numeric_token: String
    )

    /**
     * Body for completeSignup; user and account are serialized as nested objects, and sixDigits
     * may be null.
     */
    @ApiClass
    class CompleteSignupRequest(
        @SerializedName("user")
        @Expose
        val user: User,

        @SerializedName("account")
        @Expose
        val account: Account,

        @SerializedName("six_digits")
        @Expose
        val sixDigits: String?
    ) {

        @ApiClass
        class User(
            @SerializedName("invitation_token")
            @Expose
            val invitationToken: String,

            @SerializedName("name")
            @Expose
            val name: String,

            @SerializedName("password")
            @Expose
            val password: String)

        /**
         * employees and teamSize are both sent as strings.
         */
        @ApiClass
        class Account(
            @SerializedName("name")
            @Expose
            val name: String,

            @SerializedName("employees")
            @Expose
            val employees: String,

            @SerializedName("slug")
            @Expose
            val slug: String,

            @SerializedName("team_size")
            @Expose
            val teamSize: String)
    }
}
