/*
 * Wraps one server call in an Observable that writes the flag as a side effect of mapping the
 * response and then emits the value now stored. Nothing runs until a caller subscribes, and the
 * callers choose the schedulers. The preference key and the JSON key are two separate strings.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui

import android.content.SharedPreferences

import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi

import rx.Observable

/**
 * Asks the server whether this app is to be blocked outright in favour of the new app (GET
 * should_block_dalmenia_app) and keeps the answer in the default preferences, where
 * RedirectToMondayConfig.getShouldBlockDalmeniaCompletely() reads it.
 */
class RedirectToMondayInteractor(
        private val mobileServerApi: MobileServerApi,
        private val prefs: SharedPreferences
) {

    /**
     * Emits the stored flag once the server's answer is written. A failed response, or one
     * without a boolean SHOULD_BLOCK_JSON_KEY, leaves the stored flag as it was.
     */
    fun updateShouldBlockDalmenia(): Observable<Boolean> {
        return mobileServerApi.getShouldBlockDalmeniaApp()
                .map { response ->
                    val flag = response.body()?.get(SHOULD_BLOCK_JSON_KEY)
                    // Example: a successful body whose key holds true or false is stored as is,
                    // while a string such as "true", a number, a null body or an error status
                    // stores nothing.
                    if (response.isSuccessful && flag != null && flag.isJsonPrimitive && flag.asJsonPrimitive.isBoolean) {
                        // apply() updates the in-memory map at once, so the read on the next line
                        // already sees the new value.
                        prefs.edit().putBoolean(BLOCK_DALMENIA_APP.SHOULD_BLOCK_DALMENIA, flag.asBoolean).apply()
                    }
                    // Read back instead of taking the response value, so a bad reply still emits
                    // the last known flag, or false if none was ever stored.
                    prefs.getBoolean(BLOCK_DALMENIA_APP.SHOULD_BLOCK_DALMENIA, false)
                }
    }

    /**
     * Nested holder that exposes the preference key to other classes through its companion object.
     */
    interface BLOCK_DALMENIA_APP {
        companion object {
            /**
             * Boolean in the default preferences: the server has blocked this app.
             */
            val SHOULD_BLOCK_DALMENIA = "should_block_dalmenia_app"
        }
    }

    companion object {
        /**
         * The key in the server's JSON body; it differs from the preference key.
         */
        private val SHOULD_BLOCK_JSON_KEY = "should_block_dalmenia"
    }
}
