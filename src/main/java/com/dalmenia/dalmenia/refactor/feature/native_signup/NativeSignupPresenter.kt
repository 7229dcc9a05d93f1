/*
 * Drives a native signup flow: email entry, one-time code check, invitation token fetch, team slug
 * check and account creation. The init block registers presenter methods as view callbacks. Each
 * step then runs an interactor Observable on the io scheduler, handles the result on the Android
 * main thread and hands the subscription to addSubscription. Each step stores its results in
 * signupDataProvider, and later steps read them: userId for the code check and resend,
 * invitationCode and sixDigits for account creation. For that reason the steps must run in order.
 * startSignup, submitOTP, getInvitationCode and signup check both connectivity and cooldown before
 * sending, while the other request methods check connectivity only.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup

import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.dalmenia.dalmenia.refactor.feature.ab_tests.ABTestManager
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupInteractor.CompleteSignupRequest
import com.dalmenia.dalmenia.refactor.feature.native_signup.dagger.SignupModule
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SlugSuggestionsResponse
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.Pair

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

class NativeSignupPresenter(
    val activity: AppCompatActivity,
    val interactor: NativeSignupVIP.Interactor,
    val view: NativeSignupVIP.View,
    val signupDataProvider: SignupDataProvider,
    val errorHandler: SignupErrorHandler,
    val cooldownManager: CoolDownManager,
    val analytics: NativeSignupAnalytics,
    val abTestMAnager: ABTestManager,
    val preferences: SharedPreferences
) : BasePresenter(), NativeSignupVIP.Presenter {
    init {
        // If the email equals the one already stored by a successful startSignup, no request is
        // sent and the code scene is shown again. Any other email starts a new signup.
        view.registerEnterEmailAction(Action1 { email ->
            if (signupDataProvider.userEmail == email) {
                view.showOtpScene(email)
            } else {
                startSignup(email)
            }
        })
        view.registerResendOtpAction(Action0 { resendOtp() })
        view.registerSendOtpAction(Action1 { pin -> submitOTP(pin) })
        view.registerSlugSuggestionAction(Action1 { teamName -> getSlugSuggestion(teamName) })
        view.registerSignupAction(Action1 { slug -> signup(slug) })
    }

    override fun setMobileApi(mobileServerApi: MobileServerApi) = interactor.setMobileApi(mobileServerApi)

    override fun getViews(): ArrayList<RestoreBaseView>? = null

    override fun getDataProvider(): SignupDataProvider = signupDataProvider

    /**
     * The cooldown manager must be restored before isCoolDownEnabled is asked, so the countdown
     * reappears with its remaining seconds after recreation.
     */
    override fun restoreState(bundle: Bundle) {
        signupDataProvider.restoreData(bundle)
        cooldownManager.restoreState(bundle)
        view.restoreState(bundle)

        if(cooldownManager.isCoolDownEnabled()) {
            view.showCooldown(
                cooldownSec = cooldownManager.getRemainingCoolDown()
            )
        }
    }

    override fun setConnectivityChecker(connectivityChecker: ConnectivityChecker) {
        this.connectivityChecker = connectivityChecker
    }

    /**
     * The view's scenesStack is written under the "scene_stack" key next to the view, data and
     * cooldown state. restoreState in this class does not read that key back.
     */
    override fun saveState(bundle: Bundle) {
        view.saveState(bundle)
        bundle.putIntArray("scene_stack",view.scenesStack)
        signupDataProvider.saveData(bundle)
        cooldownManager.saveState(bundle)
    }

    override fun startSignup(email: String) {
        if (isCallBlockedOrNoConnection()) {
            return
        }

        analytics.reportRequestSent(NativeSignupAnalytics.SignupRequests.CREATE_USER)
        // Passes true as addDigits to sendSignupLink.
        addSubscription(
            interactor.sendSignupLink(email, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The email is kept so init can skip a repeat request. userId is stored as a
                    // string for submitOTP and resendOtp, and six_digits becomes sixDigits for
                    // completeSignup and the preferences write.
                    analytics.reportRequestOK(NativeSignupAnalytics.SignupRequests.CREATE_USER)
                    signupDataProvider.userEmail = email
                    signupDataProvider.userId = it.userId.toString()
                    signupDataProvider.validations = it.validations
                    signupDataProvider.sixDigits = it.six_digits

                    view.showOtpScene(email)
                }, {
                    analytics.reportServerError(NativeSignupAnalytics.SignupRequests.CREATE_USER.kind, it)
                    view.onError()
                })
        )
    }

    override fun submitOTP(pin: String) {
        if (isCallBlockedOrNoConnection()) {
            return
        }
        // Only this step shows progress before its request.
        view.showProgress()

        analytics.reportRequestSent(NativeSignupAnalytics.SignupRequests.VALIDATE_OTP)
        addSubscription(
            interactor.confirmEmail(signupDataProvider.userId, pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    analytics.reportRequestOK(NativeSignupAnalytics.SignupRequests.VALIDATE_OTP)

                    // A valid code goes straight on to the token request with the same userId and
                    // pin. If the code is invalid and cooldown_time_left_seconds is above zero,
                    // that value is shown as the cooldown, so 30 shows a 30-second wait.
                    // Otherwise, including at 0, the view reports a wrong code.
                    if (it.valid) {//valid
                        getInvitationCode(signupDataProvider.userId, pin)
                    } else if(it.cooldown_time_left_seconds > 0) {
                            view.showCooldown(
                                cooldownSec = it.cooldown_time_left_seconds
                            )

                    } else {
                        view.onWrongOtp()
                    }
                }, {
                    // The error handler deals with errors it recognises itself. Only unrecognised
                    // ones fall back to the generic view error.
                    val isKnownError = errorHandler.handleServerError(
                        NativeSignupAnalytics.SignupRequests.VALIDATE_OTP.kind, it
                    )
                    if (!isKnownError) {
                        view.onError()
                    }
                })
        )
    }

    /**
     * Runs right after a valid code, with the connectivity and cooldown gate checked again. The
     * returned token becomes invitationCode, which requestSignup sends in the User part of the
     * request.
     */
    private fun getInvitationCode(userId: String, pin: String) {
        if (isCallBlockedOrNoConnection()) {
            return
        }

        analytics.reportRequestSent(NativeSignupAnalytics.SignupRequests.ACCEPT_OTP)
        addSubscription(
            interactor.getInvitationToken(userId, pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    analytics.reportRequestOK(NativeSignupAnalytics.SignupRequests.ACCEPT_OTP)

                    signupDataProvider.invitationCode = it
                    view.onMailConfirmed()
                }, {
                    view.onError()
                    analytics.reportServerError(NativeSignupAnalytics.SignupRequests.ACCEPT_OTP.kind, it)
                })
        )
    }


    /**
     * Checks connectivity only, so a resend can be sent while a cooldown is running, unlike
     * startSignup and submitOTP.
     */
    override fun resendOtp() {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection()
            return
        }
        analytics.reportRequestSent(NativeSignupAnalytics.SignupRequests.RESEND_OTP)
        addSubscription(
            interactor.resendOtp(
                signupDataProvider.userId,
                signupDataProvider.userEmail
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    analytics.reportRequestOK(NativeSignupAnalytics.SignupRequests.RESEND_OTP)

                    // A false result from a completed request is treated as an error, just like a
                    // failed one.
                    if (it) {
                        view.onOtpResent()
                    } else {
                        view.onError()
                    }
                }, {
                    val isKnownError = errorHandler.handleServerError(
                        NativeSignupAnalytics.SignupRequests.RESEND_OTP.name, it
                    )
                    if (!isKnownError) {
                        view.onError()
                    }
                })
        )
    }

    override fun getSlugSuggestion(teamName: String) {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection()
            return
        }

        // The debounce waits for 150 ms without a newer emission from this one request before
        // passing its latest value on. The result pair reaches the view unchanged.
        analytics.reportRequestSent(NativeSignupAnalytics.SignupRequests.SUGGEST_SLUG)
        addSubscription(
            interactor.getSlugSuggestions(teamName)
                .debounce(150, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    analytics.reportRequestOK(NativeSignupAnalytics.SignupRequests.SUGGEST_SLUG)
                    view.onSlugSuggestionReceived(it)
                }, {
                    analytics.reportServerError(NativeSignupAnalytics.SignupRequests.SUGGEST_SLUG.kind, it)
                    view.onError()
                })
        )
    }

    /**
     * Rechecks the chosen slug with the same suggestions request before creating the account, so
     * availability is judged at submit time rather than from an earlier suggestion.
     */
    override fun signup(slugName: String) {
        if (isCallBlockedOrNoConnection()) {
            return
        }

        analytics.reportRequestSent(NativeSignupAnalytics.SignupRequests.SUGGEST_SLUG)
        addSubscription(
            interactor.getSlugSuggestions(slugName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    analytics.reportRequestOK(NativeSignupAnalytics.SignupRequests.SUGGEST_SLUG)

                    // A null response object gives a generic error. If perfectSuggestionAvailable
                    // is true, the slug is stored and the account request starts; otherwise the
                    // view reports the slug taken.
                    if (it.second != null) {
                        it.second?.let {
                            if(it.getSlugAvailable()) {//check if slug available
                                signupDataProvider.slug = slugName
                                requestSignup()
                            } else {
                                view.onSlugTaken()
                            }
                        }
                    } else {
                        view.onError()
                    }
                }, {
                    analytics.reportServerError(NativeSignupAnalytics.SignupRequests.SUGGEST_SLUG.kind, it)
                    view.onError()
                })
        )
    }

    /**
     * Only connectivity is checked here, because signup has already passed the cooldown gate
     * before calling this.
     */
    private fun requestSignup() {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection()
            return
        }

        analytics.reportRequestSent(NativeSignupAnalytics.SignupRequests.CREATE_ACCOUNT)
        // userName, password, teamName, employees and teamSize are read from the data provider but
        // not set in this presenter. invitationCode comes from getInvitationCode and slug from
        // signup.
        val user = CompleteSignupRequest.User(
            signupDataProvider.invitationCode,
            signupDataProvider.userName,
            signupDataProvider.password
        )
        val account = CompleteSignupRequest.Account(
            signupDataProvider.teamName,
            signupDataProvider.employees,
            signupDataProvider.slug,
            signupDataProvider.teamSize
        )

        addSubscription(
            interactor.completeSignup(user, account, signupDataProvider.sixDigits)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // sixDigits is saved under SIX_DIGITS_PREF on any completed response, before
                    // the Boolean is checked. onSignupSuccess runs only for true, but
                    // accountCreated is reported either way.
                    preferences.edit()
                        .putString(SignupModule.SIX_DIGITS_PREF, signupDataProvider.sixDigits)
                        .apply()

                    analytics.reportRequestOK(NativeSignupAnalytics.SignupRequests.CREATE_ACCOUNT)
                    if (it) {
                        view.onSignupSuccess()
                    }
                    analytics.accountCreated()
                }, {
                    analytics.reportServerError(NativeSignupAnalytics.SignupRequests.CREATE_ACCOUNT.kind, it)
                    view.onError()
                })
        )
    }

    /**
     * Treats a null perfectSuggestionAvailable as not available.
     */
    private fun SlugSuggestionsResponse.getSlugAvailable() : Boolean = perfectSuggestionAvailable ?: false

    /**
     * Connectivity is tested first, so with no network the view shows no-connection even during a
     * cooldown. Returns true when the caller must stop, after the view has been told why.
     */
    private fun isCallBlockedOrNoConnection():Boolean {
        var isBlocked:Boolean

        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection()
            isBlocked = true
        } else if(cooldownManager.isCoolDownEnabled()) {
            view.showCooldown(
                cooldownSec = cooldownManager.getRemainingCoolDown()
            )
            isBlocked = true
        } else {
            isBlocked = false
        }

        return isBlocked
    }
}
