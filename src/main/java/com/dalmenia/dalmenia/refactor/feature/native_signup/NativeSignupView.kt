/*
 * Drives the native signup screens. It implements the VIP view and navigator, shows scenes from
 * the scene provider through the base scene manager, and passes presenter results to the current
 * scene. Callbacks meant for one scene, such as wrong OTP, slug taken or slug suggestions, reach
 * it only when the current scene has the matching type; otherwise they are dropped. Input actions
 * are registered on scenes fetched from the provider by key, not on the current scene.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SlugSuggestionsResponse
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.BaseSignUpScene
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.SignupSceneEnterEmail
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.SignupSceneEnterOTP
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.SignupSceneEnterSlug
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.SignupSceneEnterTeamDetails
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.SignupSceneProvider
import com.dalmenia.dalmenia.refactor.feature.user_details.UserDetailsInteractor
import com.dalmenia.dalmenia.refactor.services.StarterService
import com.dalmenia.dalmenia.refactor.tools.base.scenes.BaseSceneManager
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

class NativeSignupView(val activity: AppCompatActivity,
                       val intentLauncher: IntentLauncher,
                       val signupSceneProvider: SignupSceneProvider,
                       val cooldownManager: CoolDownManager,
                       val globalConf: GlobalConf) :
        BaseSceneManager<BaseSignUpScene>(activity, signupSceneProvider), NativeSignupVIP.View, NativeSignupVIP.View.Navigator {


    override fun saveState(bundle: Bundle) {
    }

    /**
     * Holds the latest suggestion pair, recorded even when no team-details scene is current to
     * receive it.
     */
    var slugSuggestion: Pair<String, SlugSuggestionsResponse>? = null

    val userDetailsInteractor = UserDetailsInteractor()

    override fun onWrongOtp() {
        currentScene?.let { if (it is SignupSceneEnterOTP) it.onWrongOtp() }
    }

    override fun onOtpResent() {
        currentScene?.let { if (it is SignupSceneEnterOTP) it.onOtpResent() }
    }

    /**
     * Zips the user-details and global-config loads, so navigation waits until both have emitted.
     * The combiner discards both results.
     */
    override fun onSignupSuccess() {
        val obsUserDetails = userDetailsInteractor.getUserDetails()
        val obsGlobalConf = globalConf.loadGlobalConfig()
        globalConf.resetAbTests()
        // onErrorReturn turns a failure in either load into null. For example, if the config
        // request fails, the subscriber still starts the service and the main activity and
        // finishes this one. Work runs on the io scheduler, and the result is delivered on the
        // main thread because it touches the activity.
        Observable
                .zip(obsUserDetails, obsGlobalConf, { _, _ -> null })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { null }
                .subscribe {
                    activity.startService(Intent(activity, StarterService::class.java))
                    intentLauncher.startMainActivity(activity, true, activity.intent)
                    activity.finish()
                }
    }

    override fun showProgress() {
        currentScene?.showProgress()
    }

    /**
     * Reuses the general error path with the localized no-connection message.
     */
    override fun onNoConnection() = onError(mContext.getString(R.string.no_connection_error))

    override fun onError() = onError(null)

    /**
     * Hides the progress before showing the error. A null message falls back to the general login
     * error string.
     */
    override fun onError(error: String?) {
        currentScene?.hideProgress()
        currentScene?.showError(error ?: activity.getString(R.string.login_general_error))
    }

    /**
     * The scene and the cooldown manager get the same number of seconds. Analytics always records
     * the OTP-submit cooldown, whichever scene is current.
     */
    override fun showCooldown(msg: String, cooldownSec: Int) {
        signupSceneProvider.analytics.onCooldownShown(NativeSignupAnalytics.SignupCooldown.OTP_SUBMIT)
        currentScene?.showCoolDown(msg, cooldownSec)
        cooldownManager.startCoolDown(cooldownSec)
    }

    override fun onSlugSuggestionReceived(pair: Pair<String, SlugSuggestionsResponse>) {
        slugSuggestion = pair
        currentScene?.let { if (it is SignupSceneEnterTeamDetails) it.onSlugSuggestion(pair) }
    }

    /**
     * Progress is hidden first so it does not carry over to the personal-details scene.
     */
    override fun onMailConfirmed() {
        currentScene?.hideProgress()
        showScene(signupSceneProvider.get(SignupSceneProvider.key.PERSONAL_DETAILS))
    }

    /**
     * The analytics event is sent even when the current scene is not the slug scene and the call
     * is dropped.
     */
    override fun onSlugTaken() {
        signupSceneProvider.analytics.errorShown(NativeSignupAnalytics.SignupErrors.SLUG_TAKEN)
        currentScene?.let {
            if (it is SignupSceneEnterSlug) it.onSlugTaken()
        }
    }

    override fun showEnterEmailScene() {
        showScene(signupSceneProvider.get(SignupSceneProvider.key.ENTER_EMAIL))
    }

    override fun showOtpScene(email: String) {
        showScene(signupSceneProvider.get(SignupSceneProvider.key.ENTER_OTP))
    }

    override fun showEnterTeamNamePage() {
        showScene(signupSceneProvider.get(SignupSceneProvider.key.ENTER_TEAM_NAME))
    }

    /**
     * The suggestions, which may be null, are set before showScene, so the scene already holds
     * them when it enters. The cast throws if the provider returns another scene type for this
     * key.
     */
    override fun showEnterSlugNamePage(suggestion: SlugSuggestionsResponse?) {
        val scene = signupSceneProvider.get(SignupSceneProvider.key.ENTER_SLUG) as SignupSceneEnterSlug
        scene.suggestions = suggestion
        showScene(scene)
    }

    /**
     * Every scene that enters gets this object as its navigator, after the base manager's own
     * handling. This lets scenes call the navigation methods above.
     */
    override fun beforeSceneEnters(currentScene: BaseSignUpScene, addToBackStack: Boolean) {
        super.beforeSceneEnters(currentScene, addToBackStack)
        currentScene.navigator = this
    }

    /**
     * Each register method casts the provider's scene for its key to the expected type and hands
     * it the action. A different type causes a cast exception.
     */
    override fun registerSlugSuggestionAction(action: Action1<String>) {
        (signupSceneProvider.get(SignupSceneProvider.key.ENTER_TEAM_NAME) as SignupSceneEnterTeamDetails).registerSlugSuggestionAction(action)
    }

    override fun registerSendOtpAction(action: Action1<String>) {
        (signupSceneProvider.get(SignupSceneProvider.key.ENTER_OTP) as SignupSceneEnterOTP).registerSendOtpAction(action)
    }

    override fun registerResendOtpAction(action: Action0) {
        (signupSceneProvider.get(SignupSceneProvider.key.ENTER_OTP) as SignupSceneEnterOTP).registerResendOtpAction(action)
    }

    override fun registerEnterEmailAction(action: Action1<String>) {
        (signupSceneProvider.get(SignupSceneProvider.key.ENTER_EMAIL) as SignupSceneEnterEmail).registerEmailListener(action)
    }

    override fun registerSignupAction(action1: Action1<String>) {
        (signupSceneProvider.get(SignupSceneProvider.key.ENTER_SLUG) as SignupSceneEnterSlug).registerSignupAction(action1)
    }
}
