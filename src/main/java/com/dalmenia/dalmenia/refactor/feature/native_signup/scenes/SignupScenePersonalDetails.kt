/*
 * Collects the user's name, password and optional phone on the signup page, restoring any values
 * signupDataProvider already holds. Watchers on the name and password fields record whether each
 * is non-empty and call canContinue. canContinue enables next and, the first time both fields are
 * filled, reveals the phone field with an animated transition. Pressing next, or done on the phone
 * keyboard while next is enabled, validates the password against the provider's rules. A failure
 * shows an error on the password layout; otherwise all three trimmed values are saved and the team
 * name page opens.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.scenes

import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.transition.TransitionManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider
import com.dalmenia.dalmenia.refactor.tools.extensions.hasText
import com.dalmenia.dalmenia.refactor.tools.extensions.trimmedText
import com.dalmenia.dalmenia.refactor.ui.views.ProgressTextButton
import rx.functions.Action0
import rx.functions.Action1

class SignupScenePersonalDetails(viewGroup : ViewGroup, activity : AppCompatActivity,
                                 val signupDataProvider : SignupDataProvider, val analytics: NativeSignupAnalytics)
    : BaseSignUpScene(viewGroup, activity, SignupSceneProvider.key.PERSONAL_DETAILS) {

    val screenTag = NativeSignupAnalytics.SignupScreen.PERSONAL_DETAILS

    /**
     * Set once the phone field has been revealed, so the transition runs at most once per visit.
     * It is reset in unregisterCallbacks.
     */
    private var showingPhoneField = false
    /**
     * Kept up to date by the text watchers: true while the matching field is non-empty.
     */
    var nameValid = false
    var passwordValid = false

    override fun getEditText(): EditText? = activity.findViewById<TextInputEditText>(R.id.name_edit_text)

    override fun showScene(addToBackStack: Boolean) {
        analytics.reportScreen(screenTag)
        setPage(3)
        val enterPersonalDetailsScene = inflateScene(R.layout.scene_signup_personal_details)
        enterScene(enterPersonalDetailsScene, addToBackStack)
        activity.findViewById<TextInputEditText>(R.id.name_edit_text)?.setText(signupDataProvider.userName)
        activity.findViewById<TextInputEditText>(R.id.password_edit_text)?.setText(signupDataProvider.password)

        // With both values restored, the phone field is shown at once without the transition, and
        // canContinue later finds it already visible.
        if (activity.findViewById<TextInputEditText>(R.id.name_edit_text).hasText()
                && activity.findViewById<TextInputEditText>(R.id.password_edit_text).hasText()) {
            activity.findViewById<TextInputLayout>(R.id.phone_input_text).visibility = View.VISIBLE
        }
        // The click listener checks isEnabled as well. This check only avoids calling performClick
        // while the button is disabled.
        activity.findViewById<TextInputEditText>(R.id.phone_edit_text).onDoneAction(Action0 {
            if (activity.findViewById<ProgressTextButton>(R.id.next_btn).isEnabled) {
                activity.findViewById<ProgressTextButton>(R.id.next_btn)?.performClick()
            }
        })
        subscriptions.add(trackIsTextEmpty(activity.findViewById(R.id.name_edit_text), Action1<Boolean> {
            nameValid = !it
            canContinue(nameValid && passwordValid)
        }))

        subscriptions.add(trackIsTextEmpty(activity.findViewById(R.id.password_edit_text), Action1<Boolean> {
            passwordValid = !it
            // Any edit to the password hides the error left by a failed validation.
            activity.findViewById<TextInputLayout>(R.id.password_input_text)?.isErrorEnabled = false
            canContinue(nameValid && passwordValid)
        }))

        activity.findViewById<ProgressTextButton>(R.id.next_btn)?.setOnClickListener {
            if (activity.findViewById<ProgressTextButton>(R.id.next_btn).isEnabled) {
                analytics.nextButtonPressed(screenTag)
                // A non-null result is the password error message; otherwise the details are saved
                activity.findViewById<TextInputEditText>(R.id.password_edit_text).validatePassword(
                        signupDataProvider.validations?.password)?.let {
                    analytics.errorShown(NativeSignupAnalytics.SignupErrors.INVALID_PASSWORD)
                    activity.findViewById<TextInputLayout>(R.id.password_input_text).isErrorEnabled = true
                    activity.findViewById<TextInputLayout>(R.id.password_input_text).error = it
                } ?: {
                    // The trailing () invokes this lambda only when the chain above yields null.
                    // After setting the error, let returns Unit, which is non-null, so a failed
                    // password never saves anything.
                    signupDataProvider.userName = activity.findViewById<TextInputEditText>(R.id.name_edit_text).trimmedText()
                    signupDataProvider.password = activity.findViewById<TextInputEditText>(R.id.password_edit_text).trimmedText()
                    signupDataProvider.phone = activity.findViewById<TextInputEditText>(R.id.phone_edit_text).trimmedText()

                    navigator?.showEnterTeamNamePage()
                }()
            }
        }
    }

    private fun canContinue(canContinue: Boolean) {
        // The button follows the two fields, not the argument. The argument only gates the phone
        // reveal.
        activity.findViewById<ProgressTextButton>(R.id.next_btn)?.isEnabled = nameValid && passwordValid
        // Example: name and then password are filled for the first time, so the flag is set and
        // the field is revealed with animation. Clearing the name later disables next but leaves
        // the phone field visible.
        if (!showingPhoneField && canContinue && activity.findViewById<TextInputLayout>(R.id.phone_input_text).visibility != View.VISIBLE) {
            showingPhoneField = true
            TransitionManager.beginDelayedTransition(viewGroup)
            activity.findViewById<TextInputLayout>(R.id.phone_input_text).visibility = View.VISIBLE
        }
    }

    override fun unregisterCallbacks() {
        super.unregisterCallbacks()
        // Reset so the reveal can run again on the next showScene.
        showingPhoneField = false
        // Subscriptions are disposed when leaving so text watchers from this inflation stop
        // updating the next scene's button. clear() keeps the composite open for the next visit's
        // watchers (after unsubscribe() it would cancel each one as it is added).
        subscriptions.clear()
    }
}
