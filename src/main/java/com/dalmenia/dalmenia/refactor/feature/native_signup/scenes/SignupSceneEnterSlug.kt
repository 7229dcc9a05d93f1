/*
 * Runs the signup step where the user picks a slug, prefilled with the first server suggestion if
 * there is one. Changes to the text hide stale errors and toggle the suffix, the button and the
 * hint according to whether the field is empty. Pressing the button, or Done on the keyboard,
 * first validates the slug against signupDataProvider.validations. Only a valid slug is handed,
 * trimmed, to signupAction, followed by the progress state. Outside code reports a taken slug back
 * through onSlugTaken, which also restores the button label.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.scenes

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.support.transition.TransitionManager
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SlugSuggestionsResponse
import com.dalmenia.dalmenia.refactor.tools.extensions.trimmedText
import com.dalmenia.dalmenia.refactor.ui.views.NormalEditText
import rx.functions.Action0
import rx.functions.Action1

class SignupSceneEnterSlug(viewGroup: ViewGroup, activity: AppCompatActivity, signupDataProvider: SignupDataProvider, analytics: NativeSignupAnalytics)
    : BaseSignUpScene(viewGroup, activity, SignupSceneProvider.key.ENTER_SLUG) {

    val signupDataProvider: SignupDataProvider = signupDataProvider
    val analytics: NativeSignupAnalytics = analytics
    /**
     * Gets the trimmed slug; if it is null, a valid submit only shows progress.
     */
    var signupAction: Action1<String>? = null
    /**
     * Read only inside showScene, so it must be assigned before that call to take effect.
     */
    var suggestions: SlugSuggestionsResponse? = null

    override fun getEditText(): EditText? = activity.findViewById<NormalEditText>(R.id.enter_slug_edit_text)

    override fun showScene(addToBackStack: Boolean) {
        analytics.reportScreen(NativeSignupAnalytics.SignupScreen.ENTER_SLUG)
        enterScene(inflateScene(R.layout.scene_signup_enter_slug), addToBackStack)
        setPage(5)
        setSuggestion(activity.findViewById(R.id.enter_slug_edit_text), suggestions)
        activity.findViewById<View>(R.id.enter_slug_edit_text).requestFocus()

        // The callback receives whether the field is empty; any visible error is hidden on change.
        trackIsTextEmpty(activity.findViewById<NormalEditText>(R.id.enter_slug_edit_text)) { isTextEmpty ->
            if (activity.findViewById<View>(R.id.error_text).visibility == View.VISIBLE) {
                TransitionManager.beginDelayedTransition(viewGroup)
                activity.findViewById<View>(R.id.error_text).visibility = View.GONE
            }

            // The suffix view and an enabled button appear only once some text exists, and the
            // hint is blanked then.
            activity.findViewById<View>(R.id.server_end).visibility = if (isTextEmpty) View.GONE else View.VISIBLE

            activity.findViewById<View>(R.id.login_btn).isEnabled = !isTextEmpty

            activity.findViewById<NormalEditText>(R.id.enter_slug_edit_text).hint = if (isTextEmpty) activity.getString(R.string.login_field_hint_enter_slug) else ""
        }

        // Done is routed through the button's click, so the same enable check and validation
        // apply.
        activity.findViewById<NormalEditText>(R.id.enter_slug_edit_text).onDoneAction(Action0 {
            if (activity.findViewById<FrameLayout>(R.id.login_btn).isEnabled) {
                activity.findViewById<FrameLayout>(R.id.login_btn).performClick()
            }
        })

        activity.findViewById<FrameLayout>(R.id.login_btn).setOnClickListener {
            if (activity.findViewById<FrameLayout>(R.id.login_btn).isEnabled) {
                analytics.createAccountPressed()
                // Returns an error message or null; the rules passed in are null when the provider
                // has no validations.
                val errorMsg = activity.findViewById<NormalEditText>(R.id.enter_slug_edit_text).validatesSlug(signupDataProvider.validations?.slug)
                if (errorMsg != null) {
                    analytics.errorShown(NativeSignupAnalytics.SignupErrors.INVALID_SLUG)
                    // The text is replaced even when the error is already showing, so a new
                    // message swaps in without a transition.
                    activity.findViewById<TextView>(R.id.error_text).text = errorMsg
                    if (activity.findViewById<View>(R.id.error_text).visibility != View.VISIBLE) {
                        TransitionManager.beginDelayedTransition(viewGroup)
                        activity.findViewById<View>(R.id.error_text).show()
                    }
                } else {
                    if (activity.findViewById<View>(R.id.error_text).visibility == View.VISIBLE) {
                        TransitionManager.beginDelayedTransition(viewGroup)
                        activity.findViewById<View>(R.id.error_text).hide()
                    }

                    signupAction?.call(activity.findViewById<NormalEditText>(R.id.enter_slug_edit_text).trimmedText())
                    showProgress()
                }
            }

        }
    }

    /**
     * Only the first suggestion is used; a null or empty list leaves the field as it is.
     */
    private fun setSuggestion(editText: EditText, suggestions: SlugSuggestionsResponse?) {
        if (suggestions != null && suggestions.suggestions != null && suggestions.suggestions!!.isNotEmpty()) {
            editText.setText(suggestions.suggestions!!.first())
        }
    }

    /**
     * Unlike onWrongOtp, progress is hidden even when the error is already visible.
     */
    fun onSlugTaken() {
        if (activity.findViewById<View>(R.id.error_text).visibility != View.VISIBLE) {
            TransitionManager.beginDelayedTransition(viewGroup)
            activity.findViewById<TextView>(R.id.error_text).text = activity.getString(R.string.signup_slug_taken)
            activity.findViewById<View>(R.id.error_text).visibility = View.VISIBLE
        }
        hideProgress()
    }

    /**
     * Progress takes the place of the button label; hideProgress swaps them back.
     */
    override fun showProgress() {
        activity.findViewById<View>(R.id.login_text).visibility = View.GONE
        activity.findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        activity.findViewById<View>(R.id.login_text).visibility = View.VISIBLE
        activity.findViewById<View>(R.id.progress_bar).visibility = View.GONE
    }

    /**
     * Must be registered before a valid submit, or the slug is dropped.
     */
    fun registerSignupAction(action1: Action1<String>) {
        this.signupAction = action1
    }
}
