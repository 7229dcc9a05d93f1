package com.dalmenia.dalmenia.refactor.feature.web_wrappers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.dagger.NetworkModule;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.dalmenia.dalmenia.refactor.tools.utils.DalmeniaWebClient;
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity;

/**
 * A web page inside the app, under a toolbar with its title: the version info and privacy pages
 * (settings) and the page of a user or a team (IntentLauncher.showUserPage). The page loads with
 * the auth headers, and its links go through DalmeniaWebClient: links to boards, pulses, users,
 * posts, mail and phone open their screens (through the events this activity handles), other
 * links load here.
 */
public class WebViewActivity extends NavigatePresenterActivity {

    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * Asks the server for the page as the app shows it.
     */
    private static final String MOBILE_APP = "?mobile_app=true";
    /**
     * Mention content type of a team (2 is a user).
     */
    private static final int CONTENT_TYPE_TEAM = 1;

    private WebView webView;

    public static Intent getVersionInfoIntent(Activity activity) {
        return newIntent(activity, UrlFactory.getAboutUsUrl(), activity.getString(R.string.web_view_version_info_title));
    }

    public static Intent getPrivacyIntent(Activity activity) {
        return newIntent(activity, UrlFactory.getPrivacyUrl(), activity.getString(R.string.web_view_privacy_title));
    }

    /**
     * The page of the user or team with this id in the logged-in account.
     */
    public static Intent getMentionInfoIntent(Activity activity, String id, String title, int contentType) {
        final String path = contentType == CONTENT_TYPE_TEAM ? "teams/" : "users/";
        return newIntent(activity, UrlFactory.getBaseUrl() + path + id + MOBILE_APP, title);
    }

    private static Intent newIntent(Activity activity, String url, String title) {
        final Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setToolbar(findViewById(R.id.toolbar), getPageTitle());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final View progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new DalmeniaWebClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        if (savedInstanceState == null) {
            webView.loadUrl(getPageUrl(), NetworkModule.getHeaders());
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    protected String getPageTitle() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the pages opened here first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public String getAnalyticsDes() {
        return "WebView";
    }
}
