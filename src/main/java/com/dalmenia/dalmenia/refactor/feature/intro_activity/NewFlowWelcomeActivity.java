package com.dalmenia.dalmenia.refactor.feature.intro_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginActivity;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupActivity;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;

import timber.log.Timber;

/**
 * The app's launcher and the root of the logged-out screens. A logged-in user goes straight on to
 * the main screen; anyone else chooses between logging in and signing up. IntentLauncher.goToLogin
 * also puts this screen under the log-in screen, so back from log-in lands here.
 */
public class NewFlowWelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        // The install is reported once (a stored visitor id says it was): the tracker sends its
        // events only once it has the visitor id this gets.
        appComponent.getAnalytics().reportInstallation(this, null, false)
                .subscribe(visitorId -> { }, e -> Timber.e(e, "error reporting the install"));
        if (appComponent.getUserRepo().isUserLoggedIn()) {
            // The launch intent is passed on, so a push event it carries reaches the main screen.
            appComponent.getIntentLauncher().startMainActivity(this, true, getIntent());
            finish();
            return;
        }

        setContentView(R.layout.activity_new_flow_welcome);
        findViewById(R.id.welcome_login_btn).setOnClickListener(
                v -> startActivity(new Intent(this, NativeLoginActivity.class)));
        findViewById(R.id.welcome_signup_btn).setOnClickListener(
                v -> startActivity(new Intent(this, NativeSignupActivity.class)));
    }
}
