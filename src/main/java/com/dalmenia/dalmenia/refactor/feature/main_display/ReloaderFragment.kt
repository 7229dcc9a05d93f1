/*
 * Reloads a subclass's data when its page is displayed, at most once per 120000 ms unless
 * forceReload is set, and saves each reload's time in shared preferences under the subclass's key.
 */
package com.dalmenia.dalmenia.refactor.feature.main_display

import android.content.SharedPreferences

import com.dalmenia.dalmenia.DalmeNiaApp

abstract class ReloaderFragment : MainFragment() {
    private val prefs: SharedPreferences = DalmeNiaApp.getAppComponent().prefs
    val minIntervalBetweenLoads = 120000
    var forceReload = true

    abstract fun reloadData()
    abstract fun getLastUpdateKey(): String

    override fun onPageDisplay() {
        val now = System.currentTimeMillis()
        val lastUpdate = prefs
                .getLong(getLastUpdateKey(), 0)

        val diff = now - lastUpdate
        // A missing key reads as 0, so diff is huge and the first display reloads.
        if (forceReload || diff > minIntervalBetweenLoads) {
            forceReload = false
            reloadDataAndSaveTime(now)
        }
    }

    fun reloadDataAndSaveTime(now: Long) {
        reloadData()
        prefs.edit().putLong(getLastUpdateKey(), now).apply()
    }
}
