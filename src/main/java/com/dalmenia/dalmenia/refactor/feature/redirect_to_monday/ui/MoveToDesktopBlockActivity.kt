package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday.DialogToShow
import com.dalmenia.dalmenia.refactor.feature.user_details.UserDetailsInteractor
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory

import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * Blocking screen that RedirectToMonday opens for the account's first user until they have logged
 * in from a desktop browser (MOVE_TO_DESKTOP). Back sends the app to the background rather than
 * into it. The user details are fetched again when the user says they have logged in
 * (positive_button) and whenever the screen comes back to the front; the screen goes only once
 * they report a log-in from desktop.
 */
class MoveToDesktopBlockActivity : AppCompatActivity() {

    private val appComponent = DalmeNiaApp.getAppComponent()
    private val subscriptions = CompositeSubscription()

    private lateinit var positiveButton: Button
    private lateinit var errorText: TextView
    private lateinit var progressBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_screen)

        findViewById<ImageView>(R.id.blur_background)
                .setImageBitmap(intent.getParcelableExtra<Bitmap>(RedirectToMonday.BACKGROUND_IMAGE_BYTES))
        positiveButton = findViewById(R.id.positive_button)
        errorText = findViewById(R.id.error_text)
        progressBar = findViewById(R.id.progress_bar)

        findViewById<TextView>(R.id.title).setText(R.string.block_screen_desktop_title)
        findViewById<TextView>(R.id.sub_title).text = getString(R.string.block_screen_desktop_text, UrlFactory.getBaseUrl())
        positiveButton.setText(R.string.block_screen_desktop_done)
        positiveButton.setOnClickListener { refreshUserDetails() }
    }

    override fun onRestart() {
        super.onRestart()
        refreshUserDetails()
    }

    override fun onBackPressed() {
        // Blocking: the app goes to the background with this screen still on top.
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    /**
     * Fetches the user details again (UserDetailsInteractor stores them in UserRepo, where
     * RedirectToMondayConfig reads them), then leaves if the desktop check no longer holds.
     */
    private fun refreshUserDetails() {
        val userDetails = UserDetailsInteractor().getUserDetails() ?: return
        showProgress(true)
        subscriptions.add(userDetails
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (appComponent.redirectToMonday.redirectToMondayConfig.getBlockScreenDialog() != DialogToShow.NONE) {
                        showMessage(R.string.block_screen_desktop_not_yet)
                    } else {
                        leave()
                    }
                }, { e ->
                    Timber.w(e, "error refreshing the user details")
                    showProgress(false)
                    showMessage(R.string.block_screen_error)
                }, {
                    showProgress(false)
                }))
    }

    /**
     * Goes only when no check of RedirectToMondayConfig applies any more; otherwise the main
     * screen starts again in a new task, and RedirectToMonday.setup there opens the screen the
     * account needs now.
     */
    private fun leave() {
        if (appComponent.redirectToMonday.redirectToMondayConfig.whichDialog() == DialogToShow.NONE) {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            appComponent.intentLauncher.startMainActivity(this, true, null)
        }
    }

    private fun showProgress(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        positiveButton.isEnabled = !show
        if (show) {
            errorText.visibility = View.GONE
        }
    }

    private fun showMessage(message: Int) {
        errorText.setText(message)
        errorText.visibility = View.VISIBLE
    }
}
