/*
 * Reuses the trial-ended block screen and swaps only three things: its texts, its button action
 * and the check made after each fetch. The base class's restart refresh and back handling apply
 * unchanged.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday.DialogToShow
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory

/**
 * Blocking screen that RedirectToMonday opens for the account's first user until they have logged
 * in from a desktop browser (MOVE_TO_DESKTOP). Back sends the app to the background rather than
 * into it. The user details are fetched again when the user says they have logged in
 * (positive_button) and whenever the screen comes back to the front; the screen goes only once
 * they report a log-in from desktop.
 */
class MoveToDesktopBlockActivity : TrialEndedBlockScreenActivity() {

    override fun showTexts() {
        titleView.setText(R.string.block_screen_desktop_title)
        // The subtitle's format string receives the server base URL as its argument.
        subTitleView.text = getString(R.string.block_screen_desktop_text, UrlFactory.getBaseUrl())
        positiveButton.setText(R.string.block_screen_desktop_done)
        // The button only fetches again, and the check below decides whether the screen goes.
        positiveButton.setOnClickListener { refreshUserDetails() }
    }

    override fun isStillBlocked() =
            appComponent.redirectToMonday.redirectToMondayConfig.getBlockScreenDialog() != DialogToShow.NONE

    /**
     * Shown when a fetch finds no desktop log-in yet.
     */
    override val stillBlockedMessage = R.string.block_screen_desktop_not_yet
}
