/*
 * Starts sign-in using the `SlugDetails` stored by `setSlugDetails`, so that call must come first
 * for the provider choice to apply. The "gapps" and "built_in" providers, or missing details, open
 * the Google sign-in intent with request code 9001. Any other provider opens `SsoWebLoginActivity`
 * for the stored slug with request code 9002, so the activity's result handling must tell the two
 * codes apart. One `GoogleApiClient` is created lazily and reused for both sign-in and access
 * revocation.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.web_wrappers.SsoWebLoginActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import timber.log.Timber;

public class SsoHelper {
    @NonNull
    private final AppCompatActivity activity;

    /**
     * Built once by `getGoogleApiClient` and reused afterwards.
     */
    private GoogleApiClient mGoogleApiClient;
    private NativeLoginVIP.SlugDetails slugDetails;

    public NativeLoginVIP.SlugDetails getSlugDetails() {
        return slugDetails;
    }

    public String getSlug() {
        return slug;
    }

    private String slug;

    public SsoHelper(@NonNull AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The failure listener only takes effect if this call is the one that creates the client.
     */
    public void startGoogleSignIn(@Nullable GoogleApiClient.OnConnectionFailedListener connectionFailedListner) {
        mGoogleApiClient = getGoogleApiClient(connectionFailedListner);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, 9001);
    }

    public void startSsoSignIn(@Nullable GoogleApiClient.OnConnectionFailedListener connectionFailedListner) {
        // Without details, it logs and falls back to Google sign-in instead of the web flow.
        if (slugDetails == null) {
            Timber.e("Called ssoHelper with null slugDetails");
            startGoogleSignIn(connectionFailedListner);
            return;
        }

        // A string switch on a null `ssoProvider` throws `NullPointerException`, so details must
        // carry a provider.
        switch (slugDetails.ssoProvider) {
            case "gapps":
                startGoogleSignIn(connectionFailedListner);
                break;
            case "okta":
                loginWithOkta();
                break;
            case "built_in":
                startGoogleSignIn(connectionFailedListner);
                break;
            default:
                // Every other provider value goes to the web login, as "okta" does through
                // `loginWithOkta`.
                loginWithSso();
        }
    }

    private void loginWithOkta() {
        loginWithSso();
    }

    private void loginWithSso() {
        // Uses the slug saved alongside the details; the result comes back under request code
        // 9002.
        Intent siginIntent = SsoWebLoginActivity.getSsoLoginIntent(activity, slug);
        activity.startActivityForResult(siginIntent, 9002);
    }

    /**
     * If the client is already connected it revokes at once; otherwise it connects first and
     * revokes from the connection callback.
     */
    public void revokeGoogleAccess() {
        mGoogleApiClient = getGoogleApiClient(null);
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
        } else {
            mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    // Unregistering first makes the revoke one-shot, so later reconnects do not
                    // revoke again.
                    mGoogleApiClient.unregisterConnectionCallbacks(this);
                    Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
                }

                @Override
                public void onConnectionSuspended(int i) {

                }
            });
            mGoogleApiClient.connect();
        }
    }

    @NonNull
    private GoogleApiClient getGoogleApiClient(@Nullable GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        if (mGoogleApiClient == null) {
            // Requests the email and an ID token issued for the server client id from resources.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(activity.getString(R.string.server_client_id))
                    .build();
            // `enableAutoManage` ties the client's connect and disconnect to the activity
            // lifecycle and allows only one such client per activity and id. Caching the client
            // avoids registering a second one.
            mGoogleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                    .enableAutoManage(activity, connectionFailedListener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        return mGoogleApiClient;
    }

    public void setSlugDetails(NativeLoginVIP.SlugDetails slugDetails, String slug) {
        // Slug and details are stored together and read by `startSsoSignIn` and `loginWithSso`.
        this.slugDetails = slugDetails;
        this.slug = slug;
    }
}
