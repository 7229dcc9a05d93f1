/*
 * Callbacks reporting mention entries, a picked user and id, a waiting file, and finished image
 * data.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui;

public interface MentionCallback {
    void addData(String username, boolean isColleague);

    void clickedUser(String username, int id);

    void fileIsWaiting();

    void imageReady(String imageBody);
}
