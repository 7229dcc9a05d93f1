/*
 * Holds only a Context and writes one boolean to the default SharedPreferences on each call;
 * calling it again just writes true once more.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic

import android.content.Context
import android.preference.PreferenceManager

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf

/**
 * Writes the redirect flags the app sets itself, into the default preferences where
 * RedirectToMondayConfig reads them.
 */
class RedirectToMondayPrefHelper(private val context: Context) {

    /**
     * The suggestion to move has been shown: RedirectToMondayConfig.getAlreadySuggested() is true
     * from now on, so it is not suggested again.
     */
    fun setSuggestScreenPresented() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees true.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(GlobalConf.REDIRECT_TO_MONDAY.PREFS_ALREADY_SUGGESTED, true)
                .apply()
    }
}
