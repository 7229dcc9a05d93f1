/*
 * Actions inbox rows trigger: three update lists, marking a board read, and opening a board's
 * posts.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui;

public interface InboxAdapterController
{
    void showInboxUpdates();

    void showCompanyUpdates();

    void showPinnedUpdates();

    void markAllAsRead(String boardId);

    void showBoardPosts(String inboxBoardId, String inboxBoardName, int openCount);
}
