/*
 * Watches an edit text for an '@' typed just before the cursor. While the cursor stays after it,
 * the text between them goes to the callback's measureLocationAndShowList. The '@' position is the
 * only state kept between edits, and resetMention clears it. Empty text, a cursor back at or
 * before the '@', or text ending in a newline hide the list and text and lock the list.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;

public class MentionsWatcher implements TextWatcher {

    private static final int NOT_MENTION = -1;
    private final AnalyticsHelper analytics;
    private UiCallback mListener;
    private int lastAtPosition = NOT_MENTION;
    private boolean mentionStarted = false;
    private EditText mEditText;

    public MentionsWatcher(UiCallback listener, EditText et) {
        analytics = DalmeNiaApp.getAppComponent().getAnalytics();
        mListener = listener;
        mEditText = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int currentPos = mEditText.getSelectionStart();
        // The action button is disabled only for empty text; the other closing cases leave it as
        // it is.
        if (s.toString().isEmpty() || currentPos <= lastAtPosition || s.charAt(s.length()-1) == '\n') {
            if (s.length() == 0) {
                mListener.enableActionButton(false);
            }
            mListener.mentionsListVisibility(View.GONE);
            mListener.mentionsTextVisibility(View.GONE);
            mListener.lockMentionsList(true);
            resetMention();
        } else {
            // Example: typing "hi @" puts the cursor at 4 with the '@' at 3, so lastAtPosition
            // becomes 3; after "jo" the cursor is at 6 and the term is "jo". The term runs
            // straight to the cursor, so spaces after the '@' stay in it.
            if (currentPos - 1 >= 0 && s.charAt(currentPos - 1) == '@') {
                lastAtPosition = currentPos - 1;
                mentionStarted = true;
            }
            if (lastAtPosition != NOT_MENTION) {
                if (mentionStarted) {
                    mentionStarted = false;
                }
                String completeText = s.toString();
                String term = completeText.substring(lastAtPosition + 1, currentPos);
                mListener.measureLocationAndShowList(term);
                mListener.lockMentionsList(false);
            }
            mListener.enableActionButton(true);
        }
    }

    public void resetMention() {
        lastAtPosition = NOT_MENTION;
    }

    public interface UiCallback {

        void onGetMentions(String term);

        void enableActionButton(boolean enable);

        void measureLocationAndShowList(String term);

        void lockMentionsList(boolean lock);

        void mentionsTextVisibility(int visibility);

        void mentionsListVisibility(int visibility);
    }
}
