package com.dalmenia.dalmenia.refactor.feature.notifications.ui;

import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import java.util.ArrayList;

/**
 * Opens what a tapped notification points at: its board, its pulse (PROJECT) or its post, found by
 * the notification's target id.
 */
public class NotificationClickRouterPresenter extends BasePresenter {

    private final AppCompatActivity activity;
    @Nullable
    private final AppBarLayout appBarLayout;
    private final IntentLauncher intentLauncher;

    public NotificationClickRouterPresenter(AppCompatActivity activity, @Nullable AppBarLayout appBarLayout) {
        this.activity = activity;
        this.appBarLayout = appBarLayout;
        this.intentLauncher = DalmeNiaApp.getAppComponent().getIntentLauncher();
    }

    @Override
    @Nullable
    public ArrayList<RestoreBaseView> getViews() {
        // Has no views to save or restore.
        return null;
    }

    /**
     * A notification without a known target type opens nothing. The notification carries no board
     * or pulse name, so the opened screen shows the one it loads.
     */
    public void route(@Nullable NotificationsResponse.Notifications notification) {
        if (notification == null || notification.getTargetTypeCode() == null) {
            return;
        }
        final int targetId = notification.getTargetID();
        switch (notification.getTargetTypeCode()) {
            case BOARD:
                final String boardKind = notification.getBoardKind();
                intentLauncher.showBoard(activity, appBarLayout, targetId, null,
                        boardKind != null ? BoardKind.fromName(boardKind) : null);
                break;
            case PROJECT:
                intentLauncher.showPulseFeed(activity, appBarLayout, null, null, targetId,
                        notification.getBoardKind());
                break;
            case POST:
                // The post screen loads the post and its replies by id.
                final PostObj post = new PostObj();
                post.id = targetId;
                intentLauncher.showSinglePostActivity(activity, appBarLayout, post, false);
                break;
        }
    }
}
