/*
 * Fills in the three hooks of WebViewActivity from the launching intent: the page URL from the
 * board id, the title from the board name, and the analytics screen name.
 */
package com.dalmenia.dalmenia.refactor.feature.web_wrappers;

import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;

/**
 * The old view of a board: the board's web page (UrlFactory.getSingleBoard) under a toolbar with
 * the board's name, opened by IntentLauncher.showOldBoardActivity with the extras "boardID" and
 * "boardName". The page loads with the auth headers; its links go through DalmeniaWebClient, so
 * pulses, boards, users and posts open their native screens.
 */
public class BoardViewActivity extends WebViewActivity {

    private static final String EXTRA_BOARD_ID = "boardID";

    @Override
    protected String getPageUrl() {
        // With no boardID extra, -1 is passed to getSingleBoard as the id.
        return UrlFactory.getSingleBoard(getIntent().getIntExtra(EXTRA_BOARD_ID, -1));
    }

    @Override
    protected String getPageTitle() {
        // Null when the intent carries no name.
        return getIntent().getStringExtra(EXTRA_BOARD_NAME);
    }

    @Override
    public String getAnalyticsDes() {
        return AppScreen.old_board.name();
    }
}
