/*
 * Connects the draft-saving flow's view callbacks to the writing screen. A save result can show a
 * short toast if the caller asks for one. Restoring a draft and reading the current post both go
 * through the shared PostDataView, which holds the actual editor state.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.draft;

import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.PostDataView;
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView;

public class UpdateDraftView extends BaseView implements UpdateDraftVIP.View {
    private final PostDataView mWritePostView;
    @Nullable
    private final EditText editText;
    @Nullable
    private final BottomSheetBehavior<View> mBottomSheetBehavior;

    public UpdateDraftView(AppCompatActivity context, PostDataView writePostView, @Nullable EditText editText,
                           @Nullable BottomSheetBehavior<View> bottomSheetBehavior) {
        super(context);
        mWritePostView = writePostView;
        this.editText = editText;
        mBottomSheetBehavior = bottomSheetBehavior;
    }

    @Override
    public void onDraftSaved(boolean showToast) {
        // The caller decides whether the result is announced; when showToast is false the save
        // stays silent.
        if (showToast) {
            Toast.makeText(mContext, "draft saved", Toast.LENGTH_SHORT).show(); // TODO: remove hard coded string!
        }
    }

    @Override
    public void onDraftFailedToSave(boolean showToast) {
        if (showToast) {
            Toast.makeText(mContext, "draft failed to save", Toast.LENGTH_SHORT).show(); // TODO: remove hard coded string!
        }
    }

    @Override
    public void onDraftRestored(UpdateDraftVIP.WriteUpdateDisplayObj sendPostData) {
        // Restoring is passed straight to the post view; this class keeps no copy of the draft.
        mWritePostView.restoreData(sendPostData);
    }

    @Override
    public SendPostVIP.SendPostData getPostData() {
        // Returns whatever the post view reports at the moment of the call; nothing is cached
        // here.
        return mWritePostView.getPostData();
    }
}
