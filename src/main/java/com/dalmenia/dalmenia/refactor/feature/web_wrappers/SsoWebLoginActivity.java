/*
 * Builds the start URL from the account slug and keeps its host. Every navigation of a
 * JavaScript-enabled WebView is then checked by finishIfSignedIn. Both shouldOverrideUrlLoading
 * and onPageStarted run the check, so the token URL is caught by whichever callback sees it first.
 * The WebView's state is saved and restored across recreation, so the flow continues where it was.
 */
package com.dalmenia.dalmenia.refactor.feature.web_wrappers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;

/**
 * Runs an account's web SSO log-in (Okta and other identity providers) in a WebView. The account
 * host starts the flow at mobile/auth/sso_login and, once the provider has signed the user in,
 * sends the WebView back to a URL on the same host that carries the sign-in token in its "token"
 * query parameter. That token is the result (RESULT_OK, extra EXTRA_TOKEN); leaving the page first
 * gives RESULT_CANCELED.
 */
public class SsoWebLoginActivity extends AppCompatActivity {

    public static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_SLUG = "slug";
    private static final String SSO_LOGIN_PATH = "auth/sso_login";

    private String accountHost;
    private WebView webView;

    /**
     * Only the slug travels in the intent; the activity derives the URLs from it.
     */
    public static Intent getSsoLoginIntent(AppCompatActivity activity, String slug) {
        Intent intent = new Intent(activity, SsoWebLoginActivity.class);
        intent.putExtra(EXTRA_SLUG, slug);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is appended with no separator, so the base URL for the account must end in a
        // slash.
        String startUrl = UrlFactory.getBaseMobileUrlForAccount(getIntent().getStringExtra(EXTRA_SLUG)) + SSO_LOGIN_PATH;
        // Only the host is kept; a later URL's host must equal it exactly to count as the sign-in
        // result.
        accountHost = Uri.parse(startUrl).getHost();

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the token URL, since the activity
                // is finishing.
                return finishIfSignedIn(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The return value is ignored here: onPageStarted cannot stop the load, only
                // finish the activity.
                finishIfSignedIn(url);
            }
        });
        setContentView(webView);

        // On recreation the saved history and page are restored instead of starting the flow
        // again.
        if (savedInstanceState == null) {
            webView.loadUrl(startUrl);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * Returns true, and hands the token back, when url is the account host's page with the token.
     * Pages of the identity provider, even with a "token" parameter of their own, are loaded.
     */
    private boolean finishIfSignedIn(String url) {
        // isFinishing keeps the second callback for the same URL from setting the result and
        // finishing again.
        if (isFinishing() || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto: have no query to read (getQueryParameter would throw), so
        // they are skipped along with other hosts.
        if (!uri.isHierarchical() || !TextUtils.equals(uri.getHost(), accountHost)) {
            return false;
        }
        String token = uri.getQueryParameter(EXTRA_TOKEN);
        // A page on the account host without a token, such as the start page, is left to load
        // normally.
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token));
        finish();
        return true;
    }
}
