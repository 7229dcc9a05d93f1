/*
 * A stateless singleton that builds, from one fixed package name, the intent that either launches
 * the target app or shows its store page.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The app the move screens point to, and the intent that takes the user there: the app itself
 * when it is installed, else its page in the app store.
 */
object IntentHelper {

    /**
     * Package of the new app. RedirectToMondayConfig compares it with this app's package: in the
     * new app itself no move screen shows.
     */
    private const val TARGET_APP_ID = "com.dalmenia.workspace"

    /**
     * Prefix of the market link; the package name is appended to it.
     */
    private const val STORE_PAGE = "market://details?id="

    fun getMondayAppId(): String = TARGET_APP_ID

    /**
     * Opens the new app when it is installed, else its store page to install it.
     */
    fun getOpenOrInstallIntent(context: Context): Intent {
        // getLaunchIntentForPackage returns null when no launchable activity of that package is
        // installed, and that null is what selects the store link.
        return context.packageManager.getLaunchIntentForPackage(getMondayAppId())
                ?: Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + getMondayAppId()))
    }
}
