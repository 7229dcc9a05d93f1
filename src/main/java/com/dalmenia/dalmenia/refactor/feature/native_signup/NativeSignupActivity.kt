/*
 * The activity lifecycle drives the signup flow. onCreate builds the component, which fills the
 * three lateinit fields, and then either restores the presenter's saved state or starts at the
 * email scene. Saving state, back presses and teardown are each passed on to the presenter or the
 * view.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_signup.dagger.DaggerSignupComponent
import com.dalmenia.dalmenia.refactor.feature.native_signup.dagger.SignupModule
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.LifeCycleComponent
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher

/**
 * Hosts the signup scenes (email, code, personal details, team, web address) above the step
 * indication. The view and presenter run the flow; this screen wires them to the activity's
 * state and back presses.
 */
class NativeSignupActivity : AppCompatActivity() {

    /**
     * Set by inject in onCreate; reading these fields before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: NativeSignupVIP.Presenter
    lateinit var view: NativeSignupVIP.View
    lateinit var intentLauncher: IntentLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the component is built: SignupModule looks up its
        // scene_container.
        setContentView(R.layout.activity_native_signup)
        DaggerSignupComponent.builder()
                .appComponent(DalmeNiaApp.getAppComponent())
                .signupModule(SignupModule(this))
                .build()
                .inject(this)

        // A non-null bundle means the activity is being recreated, so the presenter gets the
        // bundle and the email scene is not shown from here.
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
        } else {
            view.showEnterEmailScene()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super, so the presenter adds its keys to the same bundle the framework has
        // already filled.
        presenter.saveState(outState)
    }

    override fun onBackPressed() {
        // Back goes to the previous step first; only from the first step does it leave signup.
        if (!view.consumeBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Drops the presenter's running requests.
        (presenter as? LifeCycleComponent)?.onDestroy()
        (view as? LifeCycleComponent)?.onDestroy()
        // The safe casts above skip a presenter or view that is not a LifeCycleComponent, and the
        // activity's own teardown runs last.
        super.onDestroy()
    }
}
