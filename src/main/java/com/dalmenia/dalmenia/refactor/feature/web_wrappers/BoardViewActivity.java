package com.dalmenia.dalmenia.refactor.feature.web_wrappers;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.tools.dagger.NetworkModule;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.dalmenia.dalmenia.refactor.tools.utils.DalmeniaWebClient;
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity;

/**
 * The old view of a board: the board's web page (UrlFactory.getSingleBoard) under a toolbar with
 * the board's name, opened by IntentLauncher.showOldBoardActivity with the extras "boardID" and
 * "boardName". The page loads with the auth headers; its links go through DalmeniaWebClient, so
 * pulses, boards, users and posts open their native screens.
 */
public class BoardViewActivity extends NavigatePresenterActivity {

    private static final String EXTRA_BOARD_ID = "boardID";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setToolbar((Toolbar) findViewById(R.id.toolbar), getIntent().getStringExtra(EXTRA_BOARD_NAME));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final View progressBar = findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webview);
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
            final int boardId = getIntent().getIntExtra(EXTRA_BOARD_ID, -1);
            webView.loadUrl(UrlFactory.getSingleBoard(boardId), NetworkModule.getHeaders());
        } else {
            webView.restoreState(savedInstanceState);
        }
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
        return AppScreen.old_board.name();
    }
}
