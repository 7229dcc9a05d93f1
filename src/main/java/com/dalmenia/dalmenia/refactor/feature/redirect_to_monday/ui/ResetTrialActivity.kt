/*
 * Extends the trial-ended screen and keeps its expired check, restart refresh and back handling.
 * It replaces only the texts and the button action. The action is a reset request that, once the
 * server accepts it, hands over to the base class's refreshUserDetails for the final check.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui

import android.os.Bundle

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * The trial-ended screen for an account whose trial the server allows to start again
 * (RESET_TRIAL): its button asks the server to reset the trial (POST reset_trial), then fetches
 * the user details again. It stays blocking, as TrialEndedBlockScreenActivity, until the account
 * no longer reads as expired; a refused or failed reset leaves it in place.
 */
class ResetTrialActivity : TrialEndedBlockScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reported once per visit: a screen recreated after a rotation gets a saved state and is
        // not counted again.
        if (savedInstanceState == null) {
            appComponent.analytics.reportScreenEvent(AppScreen.reset_trial)
        }
    }

    override fun showTexts() {
        titleView.setText(R.string.block_screen_trial_ended_title)
        subTitleView.setText(R.string.block_screen_reset_trial_text)
        positiveButton.setText(R.string.block_screen_reset_trial_button)
        positiveButton.setOnClickListener { resetTrial() }
    }

    private fun resetTrial() {
        // Progress stays on through a successful reset, because refreshUserDetails takes over and
        // hides it when its fetch ends.
        showProgress(true)
        subscriptions.add(appComponent.mobileServerApi.resetTrial()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        refreshUserDetails()
                    } else {
                        showProgress(false)
                        // A refusal and a network error show different messages, so the user can
                        // tell whether to try again.
                        showMessage(R.string.block_screen_reset_trial_failed)
                    }
                }, { e ->
                    Timber.w(e, "error resetting the trial")
                    showProgress(false)
                    showMessage(R.string.block_screen_error)
                }))
    }
}
