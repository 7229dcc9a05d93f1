/*
 * Base of the block screens. onCreate binds the shared layout, then calls showTexts(), which
 * subclasses override along with isStillBlocked() and stillBlockedMessage. refreshUserDetails()
 * ties these hooks together. It runs on the button and on every onRestart, and after each fetch it
 * either shows the subclass's message or calls leave(). The file also holds leave(), the single
 * exit used by all these screens and by the suggestion.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui

import android.app.Activity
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
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * Blocking screen that RedirectToMonday opens over the app when the account's trial has ended
 * (TRIAL_ENDED). Back sends the app to the background rather than into it. The user details are
 * fetched again when the user asks (positive_button) and whenever the screen comes back to the
 * front; the screen goes only once the account no longer reads as expired.
 */
open class TrialEndedBlockScreenActivity : AppCompatActivity() {

    /**
     * Read when the instance is built, before onCreate, so subclasses can use it in their own
     * onCreate.
     */
    protected val appComponent: AppComponent = DalmeNiaApp.getAppComponent()
    /**
     * Subclass requests are added here too, and all of them are dropped together in onDestroy.
     */
    protected val subscriptions = CompositeSubscription()

    /**
     * Set in onCreate before showTexts() runs, so overrides can use them; reading a lateinit view
     * before then throws.
     */
    protected lateinit var titleView: TextView
    protected lateinit var subTitleView: TextView
    protected lateinit var positiveButton: Button
    private lateinit var errorText: TextView
    private lateinit var progressBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_screen)

        findViewById<ImageView>(R.id.blur_background)
                .setImageBitmap(intent.getParcelableExtra<Bitmap>(RedirectToMonday.BACKGROUND_IMAGE_BYTES))
        titleView = findViewById(R.id.title)
        subTitleView = findViewById(R.id.sub_title)
        positiveButton = findViewById(R.id.positive_button)
        errorText = findViewById(R.id.error_text)
        progressBar = findViewById(R.id.progress_bar)

        // Called last, after every view is bound, so an override finds them all set.
        showTexts()
    }

    /**
     * The texts and the main action of this screen.
     */
    protected open fun showTexts() {
        titleView.setText(R.string.block_screen_trial_ended_title)
        subTitleView.setText(R.string.block_screen_trial_ended_text)
        positiveButton.setText(R.string.block_screen_check_again)
        positiveButton.setOnClickListener { refreshUserDetails() }
    }

    override fun onRestart() {
        super.onRestart()
        // Every return to the front checks again, so a change made in the meantime frees the
        // screen without a tap.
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
     * RedirectToMondayConfig reads them), then leaves if this screen's check no longer holds.
     */
    protected fun refreshUserDetails() {
        // When getUserDetails returns null, no request runs, no progress shows and the call does
        // nothing.
        val userDetails = UserDetailsInteractor().getUserDetails() ?: return
        showProgress(true)
        subscriptions.add(userDetails
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The emitted value itself is not used; the decision comes from the config.
                    if (isStillBlocked()) {
                        showMessage(stillBlockedMessage)
                    } else {
                        leave()
                    }
                }, { e ->
                    Timber.w(e, "error refreshing the user details")
                    showProgress(false)
                    showMessage(R.string.block_screen_error)
                }, {
                    // Progress hides on completion rather than on each item; the error path hides
                    // it itself, since completion never follows an error.
                    showProgress(false)
                }))
    }

    /**
     * Whether this screen's check still holds once the details are fetched again, and what the
     * user is told then.
     */
    protected open fun isStillBlocked() =
            appComponent.redirectToMonday.redirectToMondayConfig.getTrialEndedMondayDialog() != DialogToShow.NONE

    /**
     * A string resource id.
     */
    protected open val stillBlockedMessage = R.string.block_screen_trial_still_ended

    /**
     * Disables the button while a request runs, so a second tap cannot start a parallel fetch; an
     * old message is hidden when a new try starts.
     */
    protected fun showProgress(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        positiveButton.isEnabled = !show
        if (show) {
            errorText.visibility = View.GONE
        }
    }

    /**
     * Takes a string resource id.
     */
    protected fun showMessage(message: Int) {
        errorText.setText(message)
        errorText.visibility = View.VISIBLE
    }
}

/**
 * How the block screens and the dismissed suggestion go: only when no check of
 * RedirectToMondayConfig applies any more; otherwise the main screen starts again in a new task,
 * and RedirectToMonday.setup there opens the screen the account needs now.
 */
internal fun Activity.leave() {
    val appComponent = DalmeNiaApp.getAppComponent()
    // whichDialog spans every check, so only an account that needs no screen at all just closes
    // this one. Example: a trial reset succeeds but the desktop log-in is still missing, so the
    // result is not NONE and the main screen restarts to open the desktop screen.
    if (appComponent.redirectToMonday.redirectToMondayConfig.whichDialog() == DialogToShow.NONE) {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    } else {
        appComponent.intentLauncher.startMainActivity(this, true, null)
    }
}
