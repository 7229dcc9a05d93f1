package com.dalmenia.dalmenia.refactor.feature.main_display

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper
import com.dalmenia.dalmenia.refactor.ui.fragments.base.PresenterFragment

/**
 * A page of the home screen. The host tells the page when it comes on screen and when it leaves,
 * and offers it each back press first.
 */
abstract class MainFragment : PresenterFragment() {
    /**
     * Resolved when the fragment is constructed, so the app component must exist before any page
     * is created.
     */
    val analytics: AnalyticsHelper = DalmeNiaApp.getAppComponent().analytics

    /**
     * Called each time the page is shown.
     */
    open fun onPageDisplay() {
    }

    /**
     * Called when another page replaces this one.
     */
    open fun onPageGone() {
    }

    /**
     * Returns true if the page handled the back press, so the host does not.
     */
    open fun consumeBack(): Boolean {
        return false
    }
}
