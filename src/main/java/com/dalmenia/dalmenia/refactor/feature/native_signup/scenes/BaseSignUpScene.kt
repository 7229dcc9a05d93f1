/*
 * Runs the shared flow for the sign-up scenes. A subclass builds a layout with inflateScene and
 * hands it to enterScene, which slides and fades it in and then binds views. It then wires its
 * views with the helpers here: text-change trackers give enable/disable signals, and the password
 * and slug checks return the first failing rule's message. runCoolDownTime, toggleButtonState and
 * unregisterCallbacks share the cool-down state through isInCoolDown and cooldownTextView, and
 * unregisterCallbacks ends a running countdown.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.scenes

import android.support.annotation.LayoutRes
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.transition.Fade
import android.support.transition.Scene
import android.support.transition.TransitionManager
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import butterknife.ButterKnife

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupVIP
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SignupEmailResponse
import com.dalmenia.dalmenia.refactor.tools.base.scenes.BaseScene
import com.dalmenia.dalmenia.refactor.tools.extensions.trimmedText
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils
import com.jakewharton.rxbinding.widget.RxTextView

import java.util.Locale
import java.util.regex.Pattern

import rx.Subscription
import rx.functions.Action0
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

abstract class BaseSignUpScene(val viewGroup:ViewGroup,
                               val activity: AppCompatActivity,
                               val key: Int) : BaseScene {
    val subscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Set by runCoolDownTime to the label being counted down, so unregisterCallbacks can clear its
     * pending ticks.
     */
    var cooldownTextView: TextView? = null
    var navigator: NativeSignupVIP.View.Navigator? = null
    /**
     * True while a countdown has seconds left. While it is set, toggleButtonState keeps the button
     * disabled.
     */
    internal var isInCoolDown: Boolean = false
    abstract fun getEditText():EditText?


    fun inflateScene(@LayoutRes layoutRes: Int): Scene = Scene.getSceneForLayout(viewGroup, layoutRes, activity)


    /**
     * To set progres bar for this scene
     */
    open fun showProgress() {
    }

    /**
     * Hide progress bar from this scene
     */
    open fun hideProgress() {
    }

    /**
     * The default text is read from resources at call time. The keyboard is hidden only if the
     * subclass returns an edit text.
     */
    open fun showError(errorMessage: String = activity.getString(R.string.login_general_error)) {
        showMsg(errorMessage)
        getEditText()?.let {UiUtils.hideKeyboard(it)  }
    }

    fun showMsg(string: String) {
        Snackbar.make(viewGroup, string, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Show cool down state
     *
     * @param errorText to display to user
     * @param coolDown  in seconds
     */
    open fun showCoolDown(errorText: String, coolDown: Int) {
        hideProgress()
    }


    fun setPage(idx: Int) {
        activity.findViewById<TextView>(R.id.step_indication).text = activity.getString(R.string.signup_step_indication, idx)
    }

    /**
     * RxTextView emits the current text on subscribe and then on each change, so func gets a first
     * value at once.
     */
    fun trackIsTextEmpty(editText: EditText, func: Action1<Boolean>): Subscription? {
        return RxTextView.textChanges(editText).subscribe { func.call(TextUtils.isEmpty(it)) }
    }

    internal fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }

    fun trackIsValidEmail(editText: EditText, func: Action1<Boolean>): Subscription? {
        return RxTextView.textChanges(editText).subscribe { func.call(isEmailValid(it.toString())) }
    }

    override val sceneKey: Int get() = key

    /**
     * Checks the trimmed text against each rule in order and returns the msg of the first rule
     * whose regex does not match the whole text. Returns null when every rule matches or the list
     * is null or empty. Every '/' is removed before compiling, so "/^.{8,}$/" becomes "^.{8,}$".
     */
    fun AppCompatEditText.validatePassword(password: List<SignupEmailResponse.Password>?): String? {
        password?.forEach {
            val regex = it.regex?.replace("/", "")
            val matcher = Pattern.compile(regex).matcher(this.trimmedText())
            val matchFound = matcher.matches()
            if (!matchFound) {
                return it.msg
            }
        }

        return null
    }

    /**
     * Uses the same first-failure rule as validatePassword, applied to the slug rules.
     */
    fun AppCompatEditText.validatesSlug(slug: List<SignupEmailResponse.Slug>?): String? {
        slug?.forEach {
            val regex = it.regex?.replace("/", "")
            val matcher = Pattern.compile(regex).matcher(this.trimmedText())
            val matchFound = matcher.matches()
            if (!matchFound) {
                return it.msg
            }
        }

        return null
    }

    /**
     * The listener returns true for every action, so non-Done actions are consumed without calling
     * action.
     */
    fun AppCompatEditText.onDoneAction(action: Action0) {
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                action.call()
            }
            true
        }
    }

    /**
     * Shows one tick and reposts itself after 1000 ms with one second less: 90 shows "01:30", then
     * "01:29", down to "00:01". The call with 0 hides the label and clears isInCoolDown; if a
     * button was given, it calls onCoolDownEnded and re-enables the button. A zero or negative
     * start goes straight to this end step.
     */
    protected fun runCoolDownTime(errorText: String, coolDown: Int, cooldownTv: TextView, nextBtn: View?) {
        isInCoolDown = coolDown > 0
        cooldownTextView = cooldownTv
        val visibility = if (isInCoolDown) View.VISIBLE else View.GONE
        if (cooldownTv.visibility != visibility) {
            cooldownTv.visibility = visibility
        }
        if (isInCoolDown) {
            val nextCoolDown = coolDown - 1
            // 125 seconds gives 2 and 5, shown as "02:05".
            val minutes = coolDown / 60
            val seconds = coolDown % 60
            val coolDownStr = String.format(Locale.US, "%02d:%02d", minutes, seconds)
            val sb = StringBuilder(activity.getString(R.string.cooldown, coolDownStr))
            if (!TextUtils.isEmpty(errorText)) {
                sb.insert(0, errorText + "\n")
            } else {
                sb.insert(0, activity.getString(R.string.login_too_many_attempts) + "\n")
            }
            cooldownTv.text = sb
            // The tick runs on the label's handler, so unregisterCallbacks clearing that handler's
            // queue ends the chain.
            cooldownTv.postDelayed({ runCoolDownTime(errorText, nextCoolDown, cooldownTv, nextBtn) }, 1000)
        } else {
            if (nextBtn != null) {
                onCoolDownEnded()
                toggleButtonState(nextBtn, true)
            }
        }
    }

    /**
     * Subclass hook, called only when a countdown reaches zero with a non-null button, just before
     * the button is re-enabled.
     */
    protected open fun onCoolDownEnded() {

    }

    /**
     * Keeps this view enabled only while the edit text holds a valid email, starting from its
     * current text.
     */
    fun View.enableWhenEmailIsValid(editText: EditText) {
        trackIsValidEmail(editText, Action1 {
            this.isEnabled = it
        })
    }

    override fun unregisterCallbacks() {
        cooldownTextView?.handler?.removeCallbacksAndMessages(null)
        cooldownTextView?.removeCallbacks(null)
        cooldownTextView = null
    }

    fun TextView.markAsLink(link: String) {
        val spanText = SpanUtils.Builder(this.context, this.text).setTextColor(R.color.mon_basic_blue, link).build()
        this.text = spanText
    }

    /**
     * Computes the state once instead of tracking it. Both layouts must have an edit text.
     */
    fun View.enableWhenTextIsNotEmpty(name_input_layout: TextInputLayout, password_input_text: TextInputLayout) {
        this.isEnabled = name_input_layout.editText!!.text.isNotEmpty() && password_input_text.editText!!.text.isNotEmpty()
    }

    fun View.show() {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }

    /**
     * Changes only a visible view, so an INVISIBLE view stays INVISIBLE even when vis is GONE.
     */
    fun View.hide(vis:Int = View.GONE) {
        if (visibility == View.VISIBLE) {
            visibility = vis
        }
    }

    /**
     * A running cool-down overrides enabled: the button is disabled whatever the caller passes.
     */
    protected fun toggleButtonState(nextBtn: View, enabled: Boolean) {
        val shouldBeEnabled = enabled && !isInCoolDown
        if (nextBtn.isEnabled != shouldBeEnabled) {
            nextBtn.isEnabled = shouldBeEnabled
        }
    }

    /**
     * The new root starts one width off-screen (to the left on back press, to the right otherwise)
     * and transparent, then animates into place. ButterKnife binds after the scene is entered, so
     * bound views come from the new layout.
     */
    protected fun enterScene(scene: Scene, isBackPress: Boolean) {
        scene.setEnterAction {
            val v = scene.sceneRoot
            ViewCompat.setTranslationX(v, if (isBackPress) -v.measuredWidth.toFloat() else v.measuredWidth.toFloat())
            ViewCompat.setAlpha(v, 0f)
            ViewCompat.animate(v).translationX(0f).alpha(1f).start()
        }

        TransitionManager.go(scene, Fade())
        ButterKnife.bind(this, activity)
    }
}
