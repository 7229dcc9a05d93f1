/*
 * Defines the contract between the view, presenter and interactor of the send-post feature, plus
 * the data passed between them. SendPostData is the editor's payload: the target pulse, an
 * optional parent id, a body with mention spans, attachment ids and local file paths. It also
 * decides whether a send is complete and, if not, which error codes to report. SendReplyResponse
 * pairs a reply with the local id that links optimistic replies to server results.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.send_post;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.data.MentionItem;
import com.dalmenia.dalmenia.refactor.data.Pulse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.ReplyObj;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;
import com.dalmenia.dalmenia.refactor.ui.utils.Spannables;

import java.util.ArrayList;
import java.util.Locale;

import rx.Observable;

public interface SendPostVIP {

    interface View extends ViewInterface {
        boolean hasRunningUploads();
        void onPostSending();
        void onPostSent(PostObj postObj);
        void onReplaySent(ReplyObj replyObj, boolean isLocal);
        void onError(String localId);
        void onPostMissingData(Integer[] missingItems);

        void cancelAutoSendAfterUploadCompletes();
    }

    interface Presenter {
        void sendUpdate(SendPostData postData);
        void sendReplay(SendPostData replayData);
    }

    interface Interactor {
        Observable<PostObj> sendPost(SendPostData postData);
        Observable<SendReplyResponse> sendReplay(SendPostData postData);
    }

    class SendPostData {
        /**
         * Zero means no pulse; hasAllData requires a positive id.
         */
        public final int pulseId;
        /**
         * Mutable, unlike pulseId. The four-argument pulse constructor takes it from
         * pulse.getParentId(); the five-argument one leaves it at 0.
         */
        public int parentId;
        public final String pulseName;
        public ArrayList<MentionItem> mMentionedUsers;
        public ArrayList<String > mFilePaths;
        public int[] attachmentIds;
        /**
         * Fields marked transient are skipped by Java serialization and by serializers that honor
         * the modifier.
         */
        public transient SpannableStringBuilder spannedBody;
        public transient boolean isRetrying;
        public transient String localId;

        @Override
        public String toString() {
            // Used in error reports. The helpers return an empty string for null or empty input,
            // and each entry ends with a comma and a space; attachment ids 4 and 7 give "id: 4,
            // id: 7, ".
            return String.format(Locale.US, "body: %s, pulseId: %d, parentId: %d, pulseName: %s, mentionedUsers: %s, with attachments: %s", spannedBody, pulseId, parentId, pulseName, getMentionsString(mMentionedUsers), getAttachmentsString(attachmentIds));
        }

        private String getAttachmentsString(int[] attachmentIds) {
            StringBuilder builder = new StringBuilder();
            if(attachmentIds != null && attachmentIds.length > 0) {
                for (int attachmentId: attachmentIds) {
                    builder.append("id: ").append(attachmentId).append(", ");
                }
            }
            return builder.toString();
        }

        private String getMentionsString(ArrayList<MentionItem> mMentionedUsers) {
            StringBuilder builder = new StringBuilder();
            if(mMentionedUsers != null) {
                for(MentionItem user: mMentionedUsers) {
                    builder.append("type:").append(user.getType()).append(" id:").append(user.getId()).append(" name:").append(user.getName()).append(", ");
                }
            }
            return builder.toString();
        }

        /**
         * Keeps the given spanned body as it is and leaves mMentionedUsers null; getMentionsString
         * handles null.
         */
        public SendPostData(int pulseId, int parentId, String pulseName, int[] attachmentIds, SpannableStringBuilder spannedBody, ArrayList<String> filesToUpload) {
            this.pulseId = pulseId;
            this.pulseName = pulseName;
            this.attachmentIds = attachmentIds;
            this.spannedBody = spannedBody;
            this.mFilePaths = filesToUpload;
            this.parentId = parentId;
        }

        public SendPostData(@Nullable Pulse pulse,
                            CharSequence stringBody,
                            int[] attachmentIds, ArrayList<String> filesToUpload,
                            ArrayList<MentionItem> mentionedUsers) {

            // A null pulse gives id 0 and an empty name, which then fails hasAllData and reports
            // NO_PULSE_ATTACHED.
            this.pulseId = pulse != null ? pulse.getId() : 0;
            this.pulseName = pulse != null ? pulse.getName() : "";
            this.mFilePaths = filesToUpload;
            this.mMentionedUsers = mentionedUsers;
            // Wraps the body in a new builder. Mentions come from the caller's list, not from
            // spans in the body, and parentId stays 0.
            this.spannedBody = new SpannableStringBuilder(stringBody);
            this.attachmentIds = attachmentIds;
        }

        public SendPostData(@Nullable Pulse pulse,
                            CharSequence stringBody,
                            int[] attachmentIds, ArrayList<String> filesToUpload) {

            this.pulseId = pulse != null ? pulse.getId() : 0;
            this.pulseName = pulse != null ? pulse.getName() : "";
            this.mFilePaths = filesToUpload;
            this.parentId = pulse != null ? pulse.getParentId() : 0;

            this.mMentionedUsers = new ArrayList<>();
            this.spannedBody = new SpannableStringBuilder(stringBody);
            this.attachmentIds = attachmentIds;

            // Mentions are rebuilt from the MentionSpans in the copied body; a body with no such
            // spans gives an empty list.
            Spannables.MentionSpan[] mentionSpans = spannedBody.getSpans(
                    0, stringBody.length(), Spannables.MentionSpan.class);
            if (mentionSpans.length > 0) {
                for (Spannables.MentionSpan span : mentionSpans) {
                    MentionItem mentionedUser = span.getUser();
                    mMentionedUsers.add(mentionedUser);
                }
            }
        }

        /**
         * Error codes returned by getMissingElementsId and passed to the view's onPostMissingData.
         */
        static final int NO_PULSE_ATTACHED = 1;
        static final int NO_BODY_ATTACHED = 2;
        static final int WAITING_FOR_UPLOADS = 3;

        /**
         * Complete means a positive pulse id plus either a non-empty body or at least one
         * attachment id; local file paths alone do not count.
         */
        boolean hasAllData() {
            return this.pulseId > 0 && hasUploadData();
        }

        private boolean hasUploadData() {
            return !TextUtils.isEmpty(this.spannedBody) || (this.attachmentIds != null && this.attachmentIds.length > 0);
        }

        public Integer[] getMissingElementsId(boolean isAttachmentsRunning) {
            ArrayList<Integer> errorList = new ArrayList<>();

            if (this.pulseId <= 0) {
                errorList.add(NO_PULSE_ATTACHED);
            }

            // Pending uploads take precedence over a missing body, so at most one of
            // WAITING_FOR_UPLOADS and NO_BODY_ATTACHED appears. For example, pulseId 0 with no
            // body and no uploads gives [1, 2].
            if (isAttachmentsRunning) {
                errorList.add(WAITING_FOR_UPLOADS);
            } else if (!hasUploadData()) {
                errorList.add(NO_BODY_ATTACHED);
            }

            return errorList.toArray(new Integer[errorList.size()]);
        }

        /**
         * Unlike hasUploadData, this also checks local file paths and ignores the pulse, so data
         * with queued files but no text is not empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(this.spannedBody) && (this.attachmentIds == null || this.attachmentIds.length == 0) &&
            (this.mFilePaths == null || this.mFilePaths.isEmpty());
        }
    }

    /**
     * replyObj is null when the server send failed or returned nothing; localId still identifies
     * the placeholder.
     */
    class SendReplyResponse {
        public ReplyObj replyObj;
        public String localId;

        public SendReplyResponse(String localId, ReplyObj replyObj) {
            this.replyObj = replyObj;
            this.localId = localId;
        }
    }
}
