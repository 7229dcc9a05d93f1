/*
 * Builds the shared block layout in its dismissible form: the negative and close buttons are made
 * visible, and every exit goes through leave(). While the screen shows, it starts one server
 * check. If that check finds the app blocked and the screen is not already finishing, it hands
 * over to ForceMoveToMondayActivity. The handover passes this screen's own extras, so the same
 * background shows. The subscription is dropped in onDestroy.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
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
 * Dismissible screen that RedirectToMonday opens to suggest the new app (SUGGEST). It is shown
 * once: opening it marks the suggestion presented (RedirectToMonday.setSuggestScreenPresented).
 * The user may get the new app, or go on here (close_btn, negative_button, back). It also asks the
 * server whether this app is now blocked (RedirectToMondayInteractor); if so it gives way to
 * ForceMoveToMondayActivity.
 */
class SuggestMoveToMondayActivity : AppCompatActivity() {

    private val appComponent = DalmeNiaApp.getAppComponent()
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_screen)

        // Marked on the first creation only; a recreation after a rotation skips it.
        if (savedInstanceState == null) {
            appComponent.redirectToMonday.setSuggestScreenPresented()
        }

        findViewById<ImageView>(R.id.blur_background)
                .setImageBitmap(intent.getParcelableExtra<Bitmap>(RedirectToMonday.BACKGROUND_IMAGE_BYTES))
        findViewById<TextView>(R.id.title).setText(R.string.block_screen_suggest_title)
        findViewById<TextView>(R.id.sub_title).setText(R.string.block_screen_suggest_text)

        val positiveButton = findViewById<Button>(R.id.positive_button)
        positiveButton.setText(R.string.block_screen_get_app)
        positiveButton.setOnClickListener {
            appComponent.intentLauncher.launchSafely(this, IntentHelper.getOpenOrInstallIntent(this))
            // Leaves right after the launch: the screen finishes when no other check applies, and
            // otherwise the main screen starts again.
            leave()
        }

        val negativeButton = findViewById<TextView>(R.id.negative_button)
        negativeButton.setText(R.string.block_screen_not_now)
        negativeButton.visibility = View.VISIBLE
        negativeButton.setOnClickListener { leave() }

        val closeButton = findViewById<View>(R.id.close_btn)
        closeButton.visibility = View.VISIBLE
        closeButton.setOnClickListener { leave() }

        // Runs on every creation, recreations included, so a rotation asks the server again.
        subscriptions.add(RedirectToMondayInteractor(appComponent.mobileServerApi, appComponent.prefs)
                .updateShouldBlockDalmenia()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // isFinishing covers a reply that arrives after the user has already left,
                    // which would otherwise open the block screen behind their back.
                    if (!isFinishing && appComponent.redirectToMonday.redirectToMondayConfig.getRedirectToMondayDialog() == DialogToShow.BLOCK_DALMENIA_APP) {
                        showBlockScreen()
                    }
                }, { e -> Timber.w(e, "error asking whether the app is blocked") }))
    }

    override fun onBackPressed() {
        // Back counts the same as "not now".
        leave()
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    /**
     * The app is blocked now: the block screen takes this one's place, over the same background.
     */
    private fun showBlockScreen() {
        val blockIntent = Intent(this, ForceMoveToMondayActivity::class.java)
        // Copies every extra of this intent, the background bitmap included.
        blockIntent.putExtras(intent)
        startActivity(blockIntent)
        // Finishing here keeps the suggestion from staying under the block screen.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
