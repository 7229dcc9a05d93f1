package com.dalmenia.dalmenia.refactor.feature.like;

import android.support.v7.app.AppCompatActivity;

import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView;

/**
 * The post card side of a like: the adapter has already flipped the like indication when the
 * click arrives, so a like or unlike that does not go through flips it back.
 */
public class LikeAdapterView extends BaseView {

    private final InboxPostsAdapter adapter;

    public LikeAdapterView(AppCompatActivity context, InboxPostsAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    public void onOperationFailed(BasePostObj basePostObj) {
        adapter.revertLikeIndication(basePostObj);
    }

    /**
     * Shows the base no-connection feedback, then reverts the like indication as a failed
     * request does.
     */
    public void onNoConnection(BasePostObj basePostObj) {
        onNoConnection();
        onOperationFailed(basePostObj);
    }
}
