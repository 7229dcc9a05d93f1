/*
 * Builds the settings screen: it inflates the layout, fills in the app version, account type and
 * the user's avatar and name, and wires taps and the push switch to a SettingsView and
 * SettingsPresenter created for each view. User details come from a UserRepo subscription that is
 * registered through addSubscription, and they are reloaded whenever an activity result comes
 * back. onPageDisplay sets the toolbar title and reports the screen to analytics.
 */
package com.dalmenia.dalmenia.refactor.feature.settings.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.main_display.MainFragment
import com.dalmenia.dalmenia.refactor.feature.settings.SettingsPresenter
import com.dalmenia.dalmenia.refactor.feature.settings.SettingsView
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen
import com.dalmenia.dalmenia.refactor.tools.repo.SettingsRepo
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo
import com.dalmenia.dalmenia.refactor.ui.utils.picasso_transformations.CircleTransform
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_settings_layout.view.*

import timber.log.Timber

class SettingsFragment : MainFragment() {
    /**
     * Holds the last photo URL from userRepo; it stays empty until loadUserDetails receives a
     * non-null user.
     */
    private var imageUrl: String = ""

    var userRepo: UserRepo = DalmeNiaApp.getAppComponent().userRepo
    /**
     * Assigned in onCreateView; the user-detail helpers write into its views and would throw if
     * they ran before that assignment.
     */
    lateinit var root: View
    var settingsRepo: SettingsRepo = DalmeNiaApp.getAppComponent().settingsRepo

    override fun consumeBack(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        root = inflater!!.inflate(R.layout.fragment_settings_layout,
                container, false)

        root.settings_versionTV.text = getVersionName()
        // Must come after the inflate above, since it writes into root's child views and starts
        // the details subscription.
        setUserDetails()

        val pushSwitch = root.push_switch
        // The view gets the activity's toolbar and the switch, and the presenter drives it; the
        // presenter is passed to addPresenter.
        val settingsView = SettingsView(activity as AppCompatActivity,
                activity.findViewById(R.id.toolbar_layout) as AppBarLayout, pushSwitch)
        val presenter = SettingsPresenter(activity, settingsView)
        addPresenter(presenter)

        //init the view
        root.settings_privacy_layout.setOnClickListener({ _ ->
            settingsView.showPrivacyPolicy()
        })

        root.settings_about_us.setOnClickListener({ _ ->
            settingsView.showAboutPage()
        })

        // When the view flips the switch back itself, isReverting is set, so that change does not
        // reach the presenter and trigger another toggle.
        pushSwitch.setOnCheckedChangeListener({ _, isChecked ->
            if (!settingsView.isReverting) presenter.togglePushEnabled(isChecked)
        })

        root.settings_avatar.setOnClickListener {
            val userName = settingsRepo.userName
            settingsView.showUserDetails(userName, settingsRepo.userId)
        }

        root.signOutTV.setOnClickListener {
            presenter.logout()
        }

        return root
    }

    private fun loadUserDetails() {
        // Each emission with a non-null user refreshes the avatar and, if present, the name; null
        // users are ignored and errors are only logged.
        val subscribe = userRepo.userDetails
                .subscribe({ user ->
                    if (user != null) {
                        imageUrl = user.photoUrl
                        Picasso.with(activity)
                                .load(imageUrl)
                                .placeholder(R.drawable.user)
                                .transform(CircleTransform())
                                .fit()
                                .into(root.settings_avatar)

                        //now update the text view
                        val text = user.name
                        // A null or empty name leaves the current label unchanged.
                        if (text != null && !TextUtils.isEmpty(text)) {
                            root.settings_avatar_TV.text = text
                        }
                    }
                }, { throwable ->
                    Timber.e(throwable, "error getting user details from repo!")
                })
        // Registers the subscription with MainFragment through addSubscription.
        addSubscription(subscribe)
    }

    private fun setUserDetails() {
        root.settings_accountTypeTV.text = userRepo.loggedAccount
        loadUserDetails()
    }

    /**
     * Returns an empty string if the package lookup fails, so the version label is blank instead
     * of the screen failing.
     */
    private fun getVersionName(): String {
        var version = ""
        try {
            val pInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)

            version = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return version
    }

    override fun onPageDisplay() {
        (activity.findViewById(R.id.toolbar_title) as TextView).text = "Settings"
        analytics.reportScreenEvent(AppScreen.settings)
    }

    /**
     * Reloads user details after any activity result, whatever the requestCode or resultCode,
     * adding a new subscription next to the earlier ones.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        loadUserDetails()
    }
}
