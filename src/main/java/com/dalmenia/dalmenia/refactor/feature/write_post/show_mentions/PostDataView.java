/*
 * Collects the compose screen's post data and passes mention search results on to the mention
 * view. It holds the selected Pulse, the mention view that owns the body text, and the upload view
 * that owns the attachments; getPostData combines all three into one SendPostData. The board name
 * appears in an optional label and falls back to a default title. Only the mention view takes part
 * in saving and restoring state. Restoring a draft rebuilds the Pulse from the draft fields, then
 * fills in the body and the uploads.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.Pulse;
import com.dalmenia.dalmenia.refactor.feature.write_post.draft.UpdateDraftVIP;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui.MentionCallback;
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.UploadFileView;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;

import java.util.List;

public class PostDataView extends RestoreBaseView implements WritePostVIP.View, MentionCallback {


    private final ShowMentionView mShowMentionsView;
    private final UploadFileView uploadFileView;
    /**
     * May be null; setBoardName then skips updating the label.
     */
    @Nullable private final TextView mBoardNameTextView;
    private Pulse mPulse;

    public PostDataView(AppCompatActivity activity, Pulse pulse, ShowMentionView showMentionView, UploadFileView uploadFileView, @Nullable final TextView boardNameTextView) {
        super(activity);

        mPulse = pulse;
        mShowMentionsView = showMentionView;
        this.uploadFileView = uploadFileView;
        mBoardNameTextView = boardNameTextView;
        // Fills the label right away, so it shows the pulse name or the default title as soon as
        // the view is built.
        setBoardName();

    }

    @Override
    protected boolean hasSavedDataInternal(@NonNull Bundle savedState) {
        // Returns true for every bundle without looking at its contents.
        return true;
    }

    @Override
    protected void restoreStateInternal(@NonNull Bundle savedState) {
        mShowMentionsView.restoreState(savedState);
    }

    @Override
    protected Bundle saveStateInternal(@NonNull Bundle outState) {
        mShowMentionsView.saveState(outState);
        return outState;
    }

    private void setBoardName() {
        // A null pulse or an empty name gives the default title string; a pulse named "General"
        // gives "General".
        String name = (mPulse == null || TextUtils.isEmpty(mPulse.name)) ? mContext.getString(R.string.write_an_update_post_in_default_board_title) : mPulse.name;
        if (mBoardNameTextView != null) {
            mBoardNameTextView.setText(name);
        }
    }

    @Override
    public void onEmptyData() {
        mShowMentionsView.onNoMentionsFound();
    }

    @Override
    public void onMentionsLoaded(List<MentionListItem> mentionsUsers) {
        mShowMentionsView.showMentions(mentionsUsers);
    }

    @Override
    public void clickedUser(String s, int userId) {

    }

    @Override
    public void imageReady(String uriString) {

    }

    @Override
    public void addData(String uriString, boolean isCamera) {

    }

    @Override
    public void fileIsWaiting() {

    }

    @Override
    public SendPostVIP.SendPostData getPostData() {
        // Reads the current body text and the attachment ids and paths at the moment of the call,
        // so the result matches what is on screen now.
        return new SendPostVIP.SendPostData(mPulse, mShowMentionsView.getPostBody(), uploadFileView.getAttachmentsId(), uploadFileView.getFilePaths());
    }

    public void removeUpload(String filePath) {
        uploadFileView.removeUpload(filePath);
    }

    public void resetState() {
        uploadFileView.clearState();
    }

    @Override
    public void setPulse(Pulse pulse) {
        mPulse = pulse;
        setBoardName();
    }

    @Override
    public void restoreData(UpdateDraftVIP.WriteUpdateDisplayObj data) {
        // The draft stores only the pulse id, name and parent id, so a new Pulse is built from
        // them; setPulse then updates the label.
        mPulse = new Pulse(data.pulseId, data.pulseName, data.parentId);
        setPulse(mPulse);
        mShowMentionsView.setTextBody(data.mDisplayBody);
        uploadFileView.restoreUploads(data.mFilePaths);
    }

    @Override
    public boolean isMentionShow() {
        return mShowMentionsView.isMentionShown();
    }

    @Override
    public void hideMentions() {
        mShowMentionsView.hide();
    }

    @Override
    public void onDestroy() {
        // Runs base destruction first and then releases the mention view.
        super.onDestroy();

        mShowMentionsView.onDestroy();
    }

}
