/*
 * Reports pin and unpin failures for a post back to the inbox list by calling the adapter's
 * revertPinIndication for that post.
 */
package com.dalmenia.dalmenia.refactor.feature.pin_post;

import android.support.v7.app.AppCompatActivity;

import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView;

public class PinPostAdapterView extends BaseView implements PinPostVIP.View {

    private final InboxPostsAdapter adapter;

    public PinPostAdapterView(AppCompatActivity context, InboxPostsAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void onOperationFailed(BasePostObj basePostObj) {
        adapter.revertPinIndication(basePostObj);
    }

    @Override
    public void onNoConnection(BasePostObj basePostObj) {
        // Runs the base view's general no-connection handling first, then does the same revert as
        // a failed request.
        onNoConnection();
        onOperationFailed(basePostObj);
    }
}
