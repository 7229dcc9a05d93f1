/*
 * Sets up the shared block layout with a fixed title and text and one button that launches the
 * target app. It rechecks the block each time the activity restarts after being stopped. The
 * recheck stores the server's answer through RedirectToMondayInteractor, then ignores the emitted
 * flag and reads the combined decision from the config. It calls leave() once that decision is no
 * longer the block. Its one subscription is dropped in onDestroy.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.IntentHelper
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday.DialogToShow

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * Blocking screen that RedirectToMonday opens when this app is blocked in favour of the new app
 * (BLOCK_DALMENIA_APP): its one way on is the new app (opened, or its store page). Back sends
 * the app to the background rather than into it. Whenever the screen comes back to the front the
 * server is asked again (RedirectToMondayInteractor); the screen goes only once neither block
 * flag is set.
 */
class ForceMoveToMondayActivity : AppCompatActivity() {

    private val appComponent = DalmeNiaApp.getAppComponent()
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_screen)

        findViewById<ImageView>(R.id.blur_background)
                .setImageBitmap(intent.getParcelableExtra<Bitmap>(RedirectToMonday.BACKGROUND_IMAGE_BYTES))
        findViewById<TextView>(R.id.title).setText(R.string.block_screen_force_title)
        findViewById<TextView>(R.id.sub_title).setText(R.string.block_screen_force_text)
        val positiveButton = findViewById<Button>(R.id.positive_button)
        positiveButton.setText(R.string.block_screen_open_app)
        positiveButton.setOnClickListener {
            // The screen stays in place after the launch; it only goes through the recheck when
            // the user comes back.
            appComponent.intentLauncher.launchSafely(this, IntentHelper.getOpenOrInstallIntent(this))
        }
    }

    /**
     * onRestart runs when a stopped screen returns to the front, for example after the user comes
     * back from the other app or the store; it does not run on first creation.
     */
    override fun onRestart() {
        super.onRestart()
        subscriptions.add(RedirectToMondayInteractor(appComponent.mobileServerApi, appComponent.prefs)
                .updateShouldBlockDalmenia()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Compares the config's whole decision, so when another dialog is now due,
                    // leave() still runs and restarts the main screen for it.
                    if (appComponent.redirectToMonday.redirectToMondayConfig.getRedirectToMondayDialog() != DialogToShow.BLOCK_DALMENIA_APP) {
                        leave()
                    }
                }, { e -> Timber.w(e, "error asking whether the app is blocked") }))
    }

    override fun onBackPressed() {
        // Blocking: the app goes to the background with this screen still on top.
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        // Drops a recheck that is still pending, so its callback never runs on a destroyed screen.
        subscriptions.unsubscribe()
        super.onDestroy()
    }
}
