/*
 * Builds the login screen's Dagger graph, which injects the presenter and view fields, then
 * forwards activity events to them. A fresh start shows the enter scene and checks the launching
 * intent for a magic link; a recreated activity hands its saved Bundle to the presenter instead.
 * Back presses go to the view first. The results of the two sign-ins SsoHelper starts become a
 * token, or null, for the presenter. Teardown goes to whichever of them implements
 * LifeCycleComponent.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.dagger.DaggerLoginComponent;
import com.dalmenia.dalmenia.refactor.feature.native_login.dagger.LoginModule;
import com.dalmenia.dalmenia.refactor.feature.web_wrappers.SsoWebLoginActivity;
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.LifeCycleComponent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/**
 * Hosts the native login scenes. The view drives the scenes, the presenter the server calls; this
 * screen only wires them to the activity: state, back presses, the results of the Google and web
 * SSO sign-ins that SsoHelper starts, and the token of a magic link that opened it.
 */
public class NativeLoginActivity extends AppCompatActivity {

    /**
     * Request codes SsoHelper starts the Google sign-in and the web SSO sign-in with.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 9001;
    private static final int REQUEST_SSO_WEB_SIGN_IN = 9002;

    /**
     * Both are filled by the inject call in onCreate and are null before it.
     */
    NativeLoginVIP.Presenter presenter;
    NativeLoginVIP.View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the component is built: LoginModule looks up its
        // scene_container.
        setContentView(R.layout.activity_native_login);
        DaggerLoginComponent.builder()
                .appComponent(DalmeNiaApp.getAppComponent())
                .loginModule(new LoginModule(this))
                .build()
                .inject(this);

        if (savedInstanceState != null) {
            // Only the presenter restores state; the magic link is not read again, so a recreated
            // screen does not sign in a second time with the same token.
            presenter.restoreState(savedInstanceState);
        } else {
            view.showEnterScene();
            signInWithMagicLink(getIntent());
        }
    }

    /**
     * A magic link carries its token in the "token" query parameter. No slug is passed: the
     * presenter takes it from the host the sign-in request ends on.
     */
    private void signInWithMagicLink(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        // Uri.getQueryParameter throws on opaque URIs, so only an intent with a hierarchical data
        // URI is read.
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        String token = uri.getQueryParameter("token");
        // A missing or empty token leaves the enter scene as it is.
        if (!TextUtils.isEmpty(token)) {
            presenter.handleMagicLinkSignIn(token, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // The view goes back through its scenes first; only from the first scene does back leave.
        if (!view.consumeBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Both sign-ins end in presenter.handleGoogleSignIn: with the Google id token, with the token
     * the web SSO page hands over, or with null when the user cancelled or the sign-in failed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            String idToken = null;
            if (data != null) {
                // The result code isn't checked here: a cancelled or failed sign-in yields a
                // result whose isSuccess is false, which leaves the token null.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                    idToken = result.getSignInAccount().getIdToken();
                }
            }
            presenter.handleGoogleSignIn(idToken);
        } else if (requestCode == REQUEST_SSO_WEB_SIGN_IN) {
            String token = null;
            // Any result code other than RESULT_OK leaves the token null.
            if (resultCode == RESULT_OK && data != null) {
                token = data.getStringExtra(SsoWebLoginActivity.EXTRA_TOKEN);
            }
            presenter.handleGoogleSignIn(token);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the presenter's running requests and the current scene's callbacks.
        if (presenter instanceof LifeCycleComponent) {
            ((LifeCycleComponent) presenter).onDestroy();
        }
        if (view instanceof LifeCycleComponent) {
            ((LifeCycleComponent) view).onDestroy();
        }
        // super.onDestroy runs last, after the presenter and view have released their work.
        super.onDestroy();
    }
}
