/*
 * View for the delete-reply flow that forwards a successful deletion to the extended-post adapter
 * by post id; everything else it must provide comes from BaseView.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.delete_replay;

import android.support.v7.app.AppCompatActivity;

import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.ExtendedPostAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView;

public class DeleteReplayView extends BaseView implements DeleteReplayVIP.View {

    private final ExtendedPostAdapter adapter;

    public DeleteReplayView(AppCompatActivity context, ExtendedPostAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void onReplayDeleted(int postId) {
        adapter.onReplayDeleted(postId);
    }
}
