/*
 * Reports the outcome of sending a post or reply on the compose screen and passes each outcome to
 * the PostListener given by the host. When data is missing, it marks the fields: the board label
 * animates to red, and the text field gets focus and a red hint. When pending uploads are the only
 * thing missing, it sets a one-shot finish callback on the upload adapter, which calls the
 * UploadFinishListener and then removes itself. A successful send sets the public isSent flag. A
 * post send also clears the upload previews and shows a toast. Either constructor binds the two
 * views through ButterKnife.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.send_post;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.ReplyObj;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui.CustomEditText;
import com.dalmenia.dalmenia.refactor.feature.write_post.ui.UploadPreviewAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.TextWatcherAdapter;

public class SendPostView extends BaseView implements SendPostVIP.View {

    @BindView(R.id.edit_text) CustomEditText mCustomEditText;
    /**
     * Bound as optional, so it stays null when the layout has no board_name_text_view.
     */
    @Nullable @BindView(R.id.board_name_text_view) TextView mSelectedPulseTextView;

    private final UploadPreviewAdapter mUploadPreviewAdapter;
    private final PostListener mPostListener;
    private final UploadPreviewAdapter.UploadFinishListener mUploadFinishListener;
    /**
     * Set to true by onPostSent and onReplaySent; nothing in this class sets it back to false.
     */
    public boolean isSent;

    /**
     * Looks up the bound views in the activity's own view hierarchy.
     */
    public SendPostView(AppCompatActivity context, UploadPreviewAdapter previewAdapter, UploadPreviewAdapter.UploadFinishListener uploadFinishListener, PostListener listener) {
        super(context);
        mUploadPreviewAdapter = previewAdapter;
        mUploadFinishListener = uploadFinishListener;
        mPostListener = listener;

        ButterKnife.bind(this, context);
    }

    /**
     * Looks up the bound views under rootView, for layouts that are not the activity's content.
     */
    public SendPostView(AppCompatActivity context, @NonNull View rootView, UploadPreviewAdapter previewAdapter, UploadPreviewAdapter.UploadFinishListener uploadFinishListener, PostListener listener) {
        super(context);
        mUploadPreviewAdapter = previewAdapter;
        mUploadFinishListener = uploadFinishListener;
        mPostListener = listener;

        ButterKnife.bind(this, rootView);
    }

    @Override
    public void onPostMissingData(Integer[] types) {
        // Each code from SendPostData is handled on its own, so one call can mark both the board
        // label and the body field.
        for (int type : types) {
            switch (type) {
                case SendPostVIP.SendPostData.NO_PULSE_ATTACHED:
                    setErrorOnField(mSelectedPulseTextView);
                    break;
                case SendPostVIP.SendPostData.NO_BODY_ATTACHED:
                    mCustomEditText.requestFocus();
                    mCustomEditText.setHintTextColor(ContextCompat.getColor(mContext, android.R.color.holo_red_light));
                    // A new watcher is added on every call with NO_BODY_ATTACHED, so repeated failures stack
                    // listeners; each one only resets the hint to black on the next edit.
                    mCustomEditText.addTextChangedListener(new TextWatcherAdapter() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            super.onTextChanged(s, start, before, count);

                            mCustomEditText.setHintTextColor(ContextCompat.getColor(mContext, android.R.color.black));
                        }
                    });
                    break;

                case SendPostVIP.SendPostData.WAITING_FOR_UPLOADS:
                    // Only uploads are missing: send automatically once they finish
                    if (types.length == 1) {
                        // For types {NO_BODY_ATTACHED, WAITING_FOR_UPLOADS} the length is 2, so no
                        // auto-send is set up and only the body error shows.
                        mPostListener.onWaitingForUploadsToFinish();
                        // The callback removes itself after it fires, so one registration leads to
                        // at most one automatic send.
                        mUploadPreviewAdapter.setOnUploadFinishListener(() -> {
                            mUploadFinishListener.onUploadsFinished();
                            cancelAutoSendAfterUploadCompletes();
                        });
                    }
            }
        }
    }

    @Override
    public void cancelAutoSendAfterUploadCompletes() {
        // Passing null drops the pending finish callback, so finished uploads no longer start a
        // send.
        mUploadPreviewAdapter.setOnUploadFinishListener(null);
    }

    @Override
    public void onPostSending() {
        mPostListener.onPostSending();

    }

    @Override
    public void onError(String localId) {
        // Reports the failure of the single upload identified by localId, not of the whole post.
        mPostListener.onUploadError(localId);
    }

    @Override
    public void onError() {
        // Runs the base class error handling before telling the listener that the post failed.
        super.onError();
        mPostListener.onPostFailed();
    }

    @Override
    public void onPostSent(PostObj postObj) {
        // Only posts clear the previews and show a toast; replies in onReplaySent do neither.
        mUploadPreviewAdapter.clearData();
        // Posts always report isLocal as false, while replies pass on the value they receive.
        mPostListener.onSentSuccess(postObj, false);
        Toast.makeText(mContext, mContext.getString(R.string.post_sent), Toast.LENGTH_SHORT).show();
        isSent = true;
    }

    @Override
    public void onReplaySent(ReplyObj replyObj, boolean isLocal) {
        mPostListener.onSentSuccess(replyObj, isLocal);
        isSent = true;
    }

    private void setErrorOnField(TextView textView) {
        // The platform's short animation duration in milliseconds.
        int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Animates the "textColor" property through setTextColor(int) from its current color to
        // red, and leaves it red afterwards.
        ObjectAnimator animator = ObjectAnimator.ofInt(textView, "textColor", Color.RED).setDuration(shortAnimTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // ArgbEvaluator blends each color channel separately, so the intermediate frames are real
        // colors rather than raw integer steps.
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();
    }

    @Override
    public boolean hasRunningUploads() {
        return mUploadPreviewAdapter.hasRunningUplods();
    }

    /**
     * Callbacks through which the host screen learns the send state, upload errors and waiting
     * periods.
     */
    public interface PostListener {
        void onSentSuccess(BasePostObj basePostObj, boolean isLocal);

        void onPostSending();
        void onPostFailed();

        void onUploadError(String localId);

        void onWaitingForUploadsToFinish();
    }
}
