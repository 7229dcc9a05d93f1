/*
 * Decides which blocking or redirect dialog to show from SharedPreferences flags, the build type
 * and the user's details from UserRepo. Each decision has a no-argument method that gathers the
 * live values and a same-named overload that maps those values to a DialogToShow without reading
 * anything. whichDialog() computes all three candidates and picks one by fixed priority.
 * User-detail reads block the calling thread until the repo emits.
 */
package com.dalmenia.dalmenia.refactor.feature.global_config.data

import android.content.SharedPreferences

import com.dalmenia.dalmenia.BuildConfig
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.IntentHelper
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday.DialogToShow
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.RedirectToMondayInteractor
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo

class RedirectToMondayConfig(
        private val sharedPreferences: SharedPreferences,
        private val userRepo: UserRepo
) {

    /**
     * All three candidates are computed before choosing, so every preference and user-detail read
     * runs even when the block screen wins.
     */
    fun whichDialog(): DialogToShow {
        return whichDialog(
                getRedirectToMondayDialog(),
                getTrialEndedMondayDialog(),
                getBlockScreenDialog()
        )
    }

    fun whichDialog(
            redirectToMonday: DialogToShow,
            trialEnded: DialogToShow,
            blockScreen: DialogToShow
    ): DialogToShow {
        // Priority is block screen, then redirect, then trial ended. Example: redirect SUGGEST,
        // trial TRIAL_ENDED and block NONE give SUGGEST, while block MOVE_TO_DESKTOP gives
        // MOVE_TO_DESKTOP.
        return if (blockScreen != DialogToShow.NONE) {
            blockScreen
        } else if (redirectToMonday != DialogToShow.NONE) {
            redirectToMonday
        } else if (trialEnded != DialogToShow.NONE) {
            trialEnded
        } else DialogToShow.NONE
    }


    fun getShouldSuggest() = sharedPreferences.getBoolean(GlobalConf.REDIRECT_TO_MONDAY.PREFS_SHOULD_SUGGEST_REDIRECT, false)

    fun getShouldBlock() = sharedPreferences.getBoolean(GlobalConf.REDIRECT_TO_MONDAY.PREFS_SHOULD_BLOCK, false)

    fun getAlreadySuggested() = sharedPreferences.getBoolean(GlobalConf.REDIRECT_TO_MONDAY.PREFS_ALREADY_SUGGESTED, false)

    /**
     * True only when IntentHelper's id differs from this app's package string and the build is not
     * a dev build, so in dev builds getRedirectToMondayDialog() always returns NONE.
     */
    fun notMondayApp() = IntentHelper.getMondayAppId() != "com.dalmenia.dalmenia" &&
            !BuildConfig.IS_DEV

    fun getShouldBlockDalmeniaCompletely() = sharedPreferences
            .getBoolean(
                    RedirectToMondayInteractor.BLOCK_DALMENIA_APP.SHOULD_BLOCK_DALMENIA,
                    false
            )

    /**
     * A null user yields false, so no trial dialog is shown.
     */
    private fun getIsAccountTrialEnded() = userRepo.getUserDetails().toBlocking().first()?.let { it.account.isExpired() }
            ?: false

    private fun getShouldMoveToDesktop() = run {
        // A second, separate blocking read of the user. It is true only when the user is not
        // logged in from desktop and serialNumber is exactly 1.
        userRepo.getUserDetails().toBlocking().first()?.let { userData ->
            !userData.loggedInFromDesktop && userData.serialNumber == 1
        } ?: false
    }

    private fun getCanResetTrial() = sharedPreferences
            .getBoolean(GlobalConf.RESET_TRIAL.CAN_RESET_TRIAL, false)

    fun getRedirectToMondayDialog() = getRedirectToMondayDialog(
            notMondayApp = notMondayApp(),
            shouldBlockApp = getShouldBlockDalmeniaCompletely(),
            shouldBlock = getShouldBlock(),
            shouldSuggest = getShouldSuggest(),
            alreadeySuggested = getAlreadySuggested()
    )

    /**
     * Block flags outrank the suggestion, which shows only once. When notMondayApp is true, either
     * block flag gives BLOCK_DALMENIA_APP, shouldSuggest true with alreadeySuggested false gives
     * SUGGEST, and the same with alreadeySuggested true gives NONE.
     */
    fun getRedirectToMondayDialog(
            notMondayApp: Boolean,
            shouldBlockApp: Boolean,
            shouldBlock: Boolean,
            shouldSuggest: Boolean,
            alreadeySuggested: Boolean
    ) = if (!notMondayApp) {
        DialogToShow.NONE
    } else if (shouldBlock || shouldBlockApp) {
        DialogToShow.BLOCK_DALMENIA_APP
    } else if (shouldSuggest && !alreadeySuggested) {
        DialogToShow.SUGGEST
    } else DialogToShow.NONE


    fun getTrialEndedMondayDialog() = getTrialEndedMondayDialog(
            isAccountTrialEnded = getIsAccountTrialEnded(),
            canResetTrial = getCanResetTrial()
    )

    fun getTrialEndedMondayDialog(
            isAccountTrialEnded: Boolean,
            canResetTrial: Boolean
    ): DialogToShow {
        // Only an ended trial shows a dialog, and the reset flag then picks RESET_TRIAL over
        // TRIAL_ENDED.
        return if (isAccountTrialEnded) {
            if (canResetTrial) {
                DialogToShow.RESET_TRIAL
            } else {
                DialogToShow.TRIAL_ENDED
            }
        } else {
            DialogToShow.NONE
        }
    }


    fun getBlockScreenDialog() = getBlockScreenDialog(
            shouldMoveToDesktop = getShouldMoveToDesktop()
    )


    fun getBlockScreenDialog(shouldMoveToDesktop: Boolean)
            : DialogToShow {
        return if (shouldMoveToDesktop) {
            DialogToShow.MOVE_TO_DESKTOP
        } else DialogToShow.NONE
    }
}
