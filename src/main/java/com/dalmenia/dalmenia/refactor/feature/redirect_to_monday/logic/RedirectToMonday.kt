/*
 * Decides whether to cover the current activity with one of several redirect or block screens,
 * based on the config's answer. Each public setup call gets a `DialogToShow` from the config and
 * maps it to an activity class stored in `clazz`. It then posts a delayed task on the activity's
 * decor view that starts that class with a fade. When the layout has a height, the task also
 * attaches a blurred snapshot of the screen. The task reads `clazz` only when it fires, so a later
 * setup call before the delay ends changes which screen an earlier pending task opens.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RedirectToMondayConfig
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.ForceMoveToMondayActivity
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.MoveToDesktopBlockActivity
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.ResetTrialActivity
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.SuggestMoveToMondayActivity
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.TrialEndedBlockScreenActivity
import com.dalmenia.dalmenia.refactor.tools.utils.BlurBuilder
import java.lang.ref.WeakReference

class RedirectToMonday(val redirectToMondayConfig: RedirectToMondayConfig, val redirectToMondayPrefHelper: RedirectToMondayPrefHelper) {

    /**
     * Delay in milliseconds before the screen is launched; 1500 means 1.5 seconds after setup.
     */
    private val REDIRECT_TO_MONDAY_DELAY: Long = 1500
    /**
     * Written by `launchBlockScreenIfNeeded` and read only inside the posted task; it stays null
     * until a non-NONE case has been chosen.
     */
    private var clazz: Class<out Activity>? = null

    enum class DialogToShow {
        NONE,
        SUGGEST,
        BLOCK_DALMENIA_APP,
        TRIAL_ENDED,
        RESET_TRIAL,
        MOVE_TO_DESKTOP
    }

    /**
     * Lets the config pick from every dialog type via `whichDialog`; returns true when a screen
     * launch was scheduled.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun setup(activity: Activity): Boolean {
        val contextWeakRef = WeakReference(activity)
        val decorView = activity.window.decorView

        val showDialog = redirectToMondayConfig.whichDialog()
        return launchBlockScreenIfNeeded(showDialog, decorView, contextWeakRef)
    }

    /**
     * Same flow, but the choice comes only from `getRedirectToMondayDialog`.
     */
    fun setupOnlyRedirectToMondayBlockScreen(activity: Activity): Boolean {
        val contextWeakRef = WeakReference(activity)
        val decorView = activity.window.decorView

        val showDialog = redirectToMondayConfig.getRedirectToMondayDialog()
        return launchBlockScreenIfNeeded(showDialog, decorView, contextWeakRef)
    }

    private fun launchBlockScreenIfNeeded(showDialog: DialogToShow, decorView: View, contextWeakRef: WeakReference<Activity>): Boolean {
        // Starts as true and only NONE clears it, so true means a launch was posted, not that it
        // happened; the task can still bail out later.
        var showBlockScreen = true
        when (showDialog) {
            DialogToShow.NONE -> showBlockScreen = false
            DialogToShow.SUGGEST -> {
                clazz = SuggestMoveToMondayActivity::class.java
                showScreen(decorView, contextWeakRef)
            }
            DialogToShow.BLOCK_DALMENIA_APP -> {
                clazz = ForceMoveToMondayActivity::class.java
                showScreen(decorView, contextWeakRef)
            }
            DialogToShow.TRIAL_ENDED -> {
                clazz = TrialEndedBlockScreenActivity::class.java
                showScreen(decorView, contextWeakRef)
            }
            DialogToShow.RESET_TRIAL -> {
                clazz = ResetTrialActivity::class.java
                showScreen(decorView, contextWeakRef)
            }
            DialogToShow.MOVE_TO_DESKTOP -> {
                clazz = MoveToDesktopBlockActivity::class.java
                showScreen(decorView, contextWeakRef)
            }
        }
        return showBlockScreen
    }

    private fun showScreen(decorView: View, contextWeakRef: WeakReference<Activity>) {
        decorView.postDelayed(Runnable {
            // The weak reference keeps the pending task from holding the activity; if it has been
            // collected, the task simply exits.
            val activity: Activity = contextWeakRef.get() ?: return@Runnable
            if (activity.isFinishing || clazz == null) {
                return@Runnable
            }
            val intent = Intent(activity, clazz!!)
            val rootView = activity.window?.decorView?.rootView
            // Uses the pager view if the layout has one, otherwise the root; this view is only
            // used for the height check, while the blur is always taken from the root.
            val view = rootView?.findViewById<View>(R.id.pager) ?: rootView
            // A height of 0 means layout has not happened yet, so no blur extra is added and the
            // new screen receives no background bytes.
            if (view != null && view.height != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val bytes = BlurBuilder.blur(rootView)
                intent.putExtra(BACKGROUND_IMAGE_BYTES, bytes)
            }
            activity.startActivity(intent)
            // Replaces the default activity transition with a fade in and fade out.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }, REDIRECT_TO_MONDAY_DELAY)
    }

    /**
     * Delegates to the pref helper to record that the suggest screen has been presented.
     */
    fun setSuggestScreenPresented() {
        redirectToMondayPrefHelper.setSuggestScreenPresented()
    }

    companion object {
        /**
         * Intent extra key under which the blurred background bytes are passed to the launched
         * screen.
         */
        val BACKGROUND_IMAGE_BYTES = "background_bytes"
    }

}
