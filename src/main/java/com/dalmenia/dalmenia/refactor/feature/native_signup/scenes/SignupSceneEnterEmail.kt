/*
 * Runs the first sign-up step. showScene reports the screen, swaps in the email layout and
 * prefills the stored email. Next is enabled only while the field holds a valid address. A Next
 * tap, or the keyboard's Done, hands the trimmed email to the listener from registerEmailListener;
 * without a listener, nothing is sent. The caller then ends the button's progress through
 * hideProgress or showError.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.scenes

import android.support.design.widget.TextInputEditText
import android.support.transition.Scene
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.widget.EditText

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider
import com.dalmenia.dalmenia.refactor.tools.extensions.trimmedText
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils
import com.dalmenia.dalmenia.refactor.ui.views.ProgressTextButton

import rx.functions.Action0
import rx.functions.Action1

/**
 * The first scene is where the user inserts Email
 */
class SignupSceneEnterEmail(viewGroup: ViewGroup,
                            activity: AppCompatActivity,
                            val signupDataProvider: SignupDataProvider,
                            val analytics: NativeSignupAnalytics
) : BaseSignUpScene(viewGroup, activity, SignupSceneProvider.key.ENTER_EMAIL) {

    override fun getEditText(): EditText? {
        return activity.findViewById<TextInputEditText>(R.id.enter_email_edit_text)
    }

    val screenTag = NativeSignupAnalytics.SignupScreen.ENTER_EMAIL
    var emailAction: Action1<String>? = null

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    fun registerEmailListener(action: Action1<String>) {
        this.emailAction = action
    }

    override fun showScene(isBackPress: Boolean) {
        analytics.reportScreen(screenTag)
        val scene: Scene = inflateScene(R.layout.scene_signup_enter_email)
        // Must run before the findViewById calls below, which look up views of the newly entered
        // layout.
        enterScene(scene, isBackPress)
        setPage(1)
        val nextBtn: ProgressTextButton = activity.findViewById(R.id.next_btn)
        val emailEditText: TextInputEditText = activity.findViewById(R.id.enter_email_edit_text)
        // Starts disabled, and the validity subscription then sets the real state from the
        // prefilled text.
        nextBtn.isEnabled = false
        emailEditText.setText(signupDataProvider.userEmail)
        nextBtn.enableWhenEmailIsValid(emailEditText)
        // Done goes through performClick, so it takes the same path as a tap, including analytics
        // and progress.
        emailEditText.onDoneAction(Action0 {
            if (nextBtn.isEnabled) {
                nextBtn.performClick()
            }
        })
        nextBtn.setOnClickListener {
            if (nextBtn.isEnabled) {
                analytics.nextButtonPressed(screenTag)
                // Progress is shown only when a listener exists; otherwise the press only reports
                // analytics.
                emailAction?.let {
                    nextBtn.showProgress()
                    it.call(emailEditText.trimmedText())
                }
            }
        }
    }

    override fun hideProgress() {
        val nextBtn: ProgressTextButton = activity.findViewById(R.id.next_btn)
        nextBtn.hideProgress()
    }

    /**
     * Also hides the keyboard through the email field's id, after the base class tries the same
     * via getEditText.
     */
    override fun showError(errorMessage: String) {
        super.showError(errorMessage)
        UiUtils.hideKeyboard(activity.findViewById<EditText>(R.id.enter_email_edit_text))
    }

}
