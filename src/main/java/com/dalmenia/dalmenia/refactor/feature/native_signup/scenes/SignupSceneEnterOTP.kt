/*
 * Runs the signup step where the user types the one-time code into an EnterPinView, with the
 * user's email shown in the subtitle. Outside code supplies the send and resend actions through
 * the register methods. It reports results back through onWrongOtp and onOtpResent. The actions
 * are read only when the pin is completed or the resend button is tapped, so they may be
 * registered after showScene. Resend requests are rate-limited through the data provider's
 * timestamp, and once the limit is hit the base cooldown takes over the error text and the resend
 * button.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.scenes

import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_login.view.enter_pin.EnterPinView
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils
import android.support.transition.TransitionManager
import rx.functions.Action0
import rx.functions.Action1

class SignupSceneEnterOTP(viewGroup: ViewGroup, activity: AppCompatActivity, dataProvider: SignupDataProvider, analytics: NativeSignupAnalytics)
    : BaseSignUpScene(viewGroup, activity, SignupSceneProvider.key.ENTER_OTP) {

    /**
     * Set through registerResendOtpAction; while it is null, the resend button does nothing, and
     * no analytics are sent either.
     */
    var resendOtpAction: Action0? = null
    /**
     * Receives the entered pin; if it is null, completing the pin only reports analytics.
     */
    var sendOtpAction: Action1<String>? = null

    val dataProvider: SignupDataProvider = dataProvider
    val analytics: NativeSignupAnalytics = analytics

    /**
     * Input goes through EnterPinView rather than an EditText, so there is none to return.
     */
    override fun getEditText(): EditText? = null

    override fun showError(errorMessage: String) {
        super.showError(errorMessage)
        activity.findViewById<EnterPinView>(R.id.enterPinView).closeKeyboard()
    }

    override fun showScene(addToBackStack: Boolean) {
        analytics.reportScreen(NativeSignupAnalytics.SignupScreen.OTP)
        // Page index 2 of the signup flow; the slug scene uses 5.
        setPage(2)
        // Every lookup below depends on this layout being inflated and entered first.
        enterScene(inflateScene(R.layout.scene_signup_otp), addToBackStack)

        activity.findViewById<TextView>(R.id.sub_title).run {
            // The email is formatted into the subtitle string, and the same text is then made bold
            // inside it.
            text = SpanUtils.Builder(activity, activity.getString(R.string.signup_otp_subtitle, dataProvider.userEmail))
                .setBold(dataProvider.userEmail)
                .build()
        }

        activity.findViewById<TextView>(R.id.resend_otp_btn).markAsLink(activity.getString(R.string.login_resent_it))

        activity.findViewById<EnterPinView>(R.id.enterPinView).openKeyboard()

        // Typing clears a wrong-code error, but not during a cooldown, so the cooldown message
        // stays until onCoolDownEnded.
        activity.findViewById<EnterPinView>(R.id.enterPinView).registerTextChangeListener { s ->
            if (activity.findViewById<View>(R.id.error_text).visibility == View.VISIBLE && !isInCoolDown) {
                activity.findViewById<EnterPinView>(R.id.enterPinView).showError(false)
                activity.findViewById<View>(R.id.error_text).visibility = View.GONE
            }
        }

        activity.findViewById<EnterPinView>(R.id.enterPinView).setOnPinEnterListener(object : EnterPinView.PinEnteredListener {
            override fun onPinEntered(pin: String) {
                analytics.otpSubmit()
                sendOtpAction?.call(pin)
            }
        })

        activity.findViewById<View>(R.id.resend_otp_btn).setOnClickListener {
            if (resendOtpAction != null) {
                analytics.resendOtpPressed()
                // The send time is stored before the action runs, and the next tap's canResendSms
                // check reads it.
                if (dataProvider.canResendSms()) {
                    dataProvider.setResendSmsTimestamp(System.currentTimeMillis())
                    resendOtpAction?.call()
                } else {
                    analytics.onCooldownShown(NativeSignupAnalytics.SignupCooldown.RESEND_OTP)
                    // Cooldown length comes from dataProvider.resendSmsCoolDownSecs.
                    showCoolDown(activity.getString(R.string.signpup_resend_email_cooldown_message), dataProvider.resendSmsCoolDownSecs)
                }
            }
        }
    }

    override fun showProgress() {
        activity.findViewById<View>(R.id.progress_bar).show()
    }

    override fun hideProgress() {
        activity.findViewById<View>(R.id.progress_bar).hide()
    }

    /**
     * Called from outside after a resend succeeds; it clears progress first, then shows the
     * confirmation.
     */
    fun onOtpResent() {
        hideProgress()
        showMsg(activity.getString(R.string.signup_otp_resent))
    }

    fun onWrongOtp() {
        // Acts only while no error is shown, so a repeated wrong code does not run the transition
        // or the steps below again.
        if (activity.findViewById<View>(R.id.error_text).visibility != View.VISIBLE) {
            TransitionManager.beginDelayedTransition(viewGroup)
            activity.findViewById<TextView>(R.id.error_text).text = activity.getString(R.string.login_otp_wrong_code)
            activity.findViewById<View>(R.id.error_text).visibility = View.VISIBLE
            activity.findViewById<EnterPinView>(R.id.enterPinView).showError(true)
            hideProgress()
        }
    }

    override fun onCoolDownEnded() {
        super.onCoolDownEnded()
        // This lookup is null-tolerant, unlike the others here, in case the layout no longer holds
        // the pin view.
        activity.findViewById<EnterPinView>(R.id.enterPinView)?.showError(false)
    }

    override fun showCoolDown(string: String, resendSmsCoolDownSecs: Int) {
        super.showCoolDown(string, resendSmsCoolDownSecs)
        // The pin view stays marked as an error for the whole cooldown; onCoolDownEnded clears
        // that mark.
        activity.findViewById<EnterPinView>(R.id.enterPinView).showError(true)

        var msg = string
        // A null or empty message falls back to the default cooldown text.
        if (TextUtils.isEmpty(string)) {
            msg = activity.getString(R.string.signup_cooldown)
        }

        // Stop any actions in progress.
        if (cooldownTextView != null) {
            // Passing null removes every callback and message queued on the view's handler, not
            // only those of a countdown.
            cooldownTextView?.handler?.removeCallbacksAndMessages(null)
        }

        cooldownTextView?.removeCallbacks(null)
        // The countdown is given the error text and the resend button views.
        runCoolDownTime(msg, resendSmsCoolDownSecs, activity.findViewById(R.id.error_text), activity.findViewById(R.id.resend_otp_btn))
    }

    fun registerResendOtpAction(action: Action0) {
        this.resendOtpAction = action
    }

    fun registerSendOtpAction(action: Action1<String>) {
        this.sendOtpAction = action
    }
}
