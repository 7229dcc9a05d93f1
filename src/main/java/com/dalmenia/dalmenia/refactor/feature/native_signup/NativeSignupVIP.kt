/*
 * Declares the contracts for the native signup screen. The View receives one callback per user
 * action through its register methods and offers scene and result methods for the presenter to
 * call. The Presenter runs each signup step. The Interactor returns RxJava Observables for each
 * request; the caller picks the schedulers and subscribes.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup

import android.os.Bundle

import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupInteractor.CompleteSignupRequest
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SendOtpResponse
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SignupEmailResponse
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SlugSuggestionsResponse
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi

import kotlin.Pair

import rx.Observable
import rx.functions.Action0
import rx.functions.Action1

interface NativeSignupVIP {
    interface View : ViewInterface {
        interface Navigator {
            fun showEnterTeamNamePage()
            /**
             * suggestion is nullable, so the slug page can open without a suggestion.
             */
            fun showEnterSlugNamePage(suggestion: SlugSuggestionsResponse?)
        }

        fun showEnterEmailScene()
        fun showOtpScene(email:String)
        fun showProgress()
        /**
         * error defaults to null. The presenter in this package calls it with no argument.
         */
        fun onError(error: String? = null)
        /**
         * msg defaults to empty, so callers may pass only cooldownSec, a count of seconds.
         */
        fun showCooldown(msg:String = "", cooldownSec:Int)
        fun onMailConfirmed()
        fun onWrongOtp()
        fun registerEnterEmailAction(action: Action1<String>)
        fun registerSendOtpAction(action: Action1<String>)
        fun registerResendOtpAction(action: Action0)
        fun registerSlugSuggestionAction(action: Action1<String>)
        fun registerSignupAction(action1: Action1<String>)
        fun onOtpResent()
        fun onSignupSuccess()
        fun onSlugSuggestionReceived(pair: Pair<String, SlugSuggestionsResponse>)
        fun onSlugTaken()
        fun saveState(bundle: Bundle)
        fun restoreState(bundle: Bundle)
        /**
         * Nullable. The presenter's saveState writes it to the bundle unchanged.
         */
        val scenesStack: IntArray?
        fun consumeBackPress(): Boolean
    }

    interface Presenter {
        fun getDataProvider(): SignupDataProvider
        fun startSignup(email: String)
        fun submitOTP(pin: String)
        fun getSlugSuggestion(teamName: String)
        fun signup(slugName: String)
        fun restoreState(bundle: Bundle)
        fun saveState(bundle: Bundle)
        fun setConnectivityChecker(connectivityChecker: ConnectivityChecker)
        fun setMobileApi(mobileServerApi: MobileServerApi)
        fun resendOtp()
    }


    interface Interactor {
        fun confirmEmail(userId: String, pin: String): Observable<SendOtpResponse>
        /**
         * addDigits is passed as true by the presenter in this package.
         */
        fun sendSignupLink(email: String, addDigits: Boolean): Observable<SignupEmailResponse>
        fun getInvitationToken(userId: String, pin: String): Observable<String>
        /**
         * first is a String and second is the suggestions response. The presenter's signup step
         * reads second for slug availability.
         */
        fun getSlugSuggestions(teamName: String): Observable<Pair<String, SlugSuggestionsResponse>>
        /**
         * sixDigits is nullable, so the presenter can pass it even if no value was stored.
         */
        fun completeSignup(user: CompleteSignupRequest.User, account: CompleteSignupRequest.Account, sixDigits: String?, ): Observable<Boolean>
        /**
         * A false result means the resend did not succeed, even though no error was raised.
         */
        fun resendOtp(userId: String, email: String): Observable<Boolean>
        fun setMobileApi( mobileServerApi: MobileServerApi)
    }
}
