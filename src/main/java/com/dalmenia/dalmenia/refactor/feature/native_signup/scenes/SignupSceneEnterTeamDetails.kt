/*
 * Collects the team name and team size on one signup page, and moves on to the slug page only once
 * a slug suggestion matches the entered name. Each non-empty edit updates the size title, enables
 * next and passes the trimmed name to the action set by registerSlugSuggestionAction. Replies come
 * back through onSlugSuggestion. When next was pressed before a matching reply arrived, the stored
 * flag makes that reply re-run the next click. No suggestion is ever requested until
 * registerSlugSuggestionAction has been called.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.scenes

import android.support.design.widget.TextInputEditText
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SlugSuggestionsResponse
import com.dalmenia.dalmenia.refactor.tools.extensions.getCheckItem
import com.dalmenia.dalmenia.refactor.tools.extensions.trimmedText
import com.dalmenia.dalmenia.refactor.ui.views.ProgressTextButton
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class SignupSceneEnterTeamDetails(viewGroup : ViewGroup, activity : AppCompatActivity,
                                  val signupDataProvider : SignupDataProvider, val analytics: NativeSignupAnalytics)
    : BaseSignUpScene(viewGroup, activity, SignupSceneProvider.key.ENTER_TEAM_NAME) {

    val screenTag = NativeSignupAnalytics.SignupScreen.TEAM_DETAILS

    /**
     * Latest reply: the team name it was requested for, paired with the response. It is compared
     * against the current name on next, so a reply for an older name is never forwarded.
     */
    private var suggestion : Pair<String, SlugSuggestionsResponse>? = null
    /**
     * Null until registerSlugSuggestionAction runs. Until then every ?.call is skipped and no
     * suggestion is requested.
     */
    private var slugSuggestionAction : Action1<String>? = null
    // Set when next was pressed before a suggestion for the current team name arrived
    private var waitingForSlug = false

    override fun getEditText(): EditText? = activity.findViewById<TextInputEditText>(R.id.team_name_edit_text)

    override fun showScene(addToBackStack: Boolean) {
        analytics.reportScreen(screenTag)
        setPage(4)
        val enterTeamNameScene = inflateScene(R.layout.scene_signup_enter_team_name)
        enterScene(enterTeamNameScene, addToBackStack)
        activity.findViewById<TextInputEditText>(R.id.team_name_edit_text).setText(signupDataProvider.teamName)
        activity.findViewById<TextView>(R.id.team_size_title)
                .text = activity.getString(R.string.signup_team_size_title,"your team")
        activity.findViewById<RadioGroup>(R.id.team_size_bar)
                .setOnCheckedChangeListener { radioGroup, i -> analytics.teamSizeSelected() }
        // RxBinding emits the current text on subscribe, so a restored team name enables next and
        // requests a suggestion straight away.
        RxTextView.textChanges(activity.findViewById(R.id.team_name_edit_text))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val teamName = activity.findViewById<TextInputEditText>(R.id.team_name_edit_text).trimmedText()
                    val isEmpty = TextUtils.isEmpty(teamName)
                    activity.findViewById<TextView>(R.id.team_size_title)
                            .text = activity.getString(R.string.signup_team_size_title,
                                    if (isEmpty) "your team" else it)
                    activity.findViewById<ProgressTextButton>(R.id.next_btn).isEnabled = !isEmpty
                    if (!isEmpty)
                        slugSuggestionAction?.call(teamName)
                })

        activity.findViewById<ProgressTextButton>(R.id.next_btn).setOnClickListener {
            if (activity.findViewById<ProgressTextButton>(R.id.next_btn).isEnabled) {
                analytics.nextButtonPressed(screenTag)
                val teamName = activity.findViewById<TextInputEditText>(R.id.team_name_edit_text).trimmedText()
                // Example: the field holds " Acme ", which is trimmed to "Acme". A stored pair for
                // "Acme" navigates. A pair for "Acm", or no pair at all (null never equals a
                // String), requests a new suggestion instead.
                if (teamName == suggestion?.first) {
                    signupDataProvider.teamName = teamName
                    // With no size checked, teamSize is stored as an empty string.
                    signupDataProvider.teamSize = activity.findViewById<RadioGroup>(R.id.team_size_bar).getCheckItem()?.text?.toString() ?: ""
                    // suggestion is non-null here, since its first matched the String teamName.
                    navigator?.showEnterSlugNamePage(suggestion!!.second)
                } else {
                    activity.findViewById<ProgressTextButton>(R.id.next_btn).showProgress()
                    slugSuggestionAction?.call(teamName)
                    waitingForSlug = true
                }
            }
        }
    }

    override fun unregisterCallbacks() {
        super.unregisterCallbacks()
        // Cleared so that a reply arriving after the scene is left does not click next.
        waitingForSlug = false
    }

    fun registerSlugSuggestionAction(slugAction : Action1<String>) {
        slugSuggestionAction = slugAction
    }

    fun onSlugSuggestion(pair: Pair<String, SlugSuggestionsResponse>) {
        suggestion = pair
        // performClick re-runs the next listener. If the name still matches this reply, it
        // navigates. If the user kept typing, another request is sent and the flag stays set.
        if (waitingForSlug)
            activity.findViewById<ProgressTextButton>(R.id.next_btn).performClick()
    }
}
