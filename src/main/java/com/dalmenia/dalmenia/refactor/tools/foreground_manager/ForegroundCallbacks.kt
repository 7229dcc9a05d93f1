/*
 * Tracks how many activities are started so the app can tell when it enters the foreground. The
 * count rises in onActivityStarted and falls in onActivityStopped. A session start is reported
 * only when the count moves from 0 to 1.
 */
package com.dalmenia.dalmenia.refactor.tools.foreground_manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent

class ForegroundCallbacks(mAppComponent: AppComponent) :
        Application.ActivityLifecycleCallbacks {

    val analytics: AnalyticsHelper = mAppComponent.getAnalytics()
    /**
     * Number of activities currently between onStart and onStop. Zero means no activity is
     * visible.
     */
    private var numStarted: Int = 0

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
        if (numStarted == 0) {
            analytics.reportSessionStartIfNeeded()
        }
        numStarted++
    }

    override fun onActivityStopped(activity: Activity?) {
        numStarted--
        if (numStarted == 0) {
        }
    }
}
