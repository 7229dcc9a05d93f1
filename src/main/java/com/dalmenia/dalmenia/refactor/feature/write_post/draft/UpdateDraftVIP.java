/*
 * Declares the contract for the draft feature. The View supplies current send data and receives
 * save and restore results. The Presenter exposes save, restore and remove by identifier, and the
 * Interactor returns Observables for the same three operations. WriteUpdateDisplayObj carries a
 * restored draft to the view together with its display body.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.draft;

import com.dalmenia.dalmenia.refactor.data.MentionItem;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import java.util.ArrayList;

import rx.Observable;

public interface UpdateDraftVIP {
    interface View extends ViewInterface {
        SendPostVIP.SendPostData getPostData();

        void onDraftSaved(boolean shouldNotify);

        void onDraftFailedToSave(boolean shouldNotify);

        void onDraftRestored(WriteUpdateDisplayObj draftData);
    }

    interface Presenter {
        void saveDraft(boolean shouldNotify, String id);

        void restoreDraftIfExists(String identifier, int postId);

        void removeDraft(String identifier);
    }

    interface Interactor {
        Observable<Boolean> saveDraft(SendPostVIP.SendPostData postData, String identifier);

        Observable<UpdateDraftVIP.WriteUpdateDisplayObj> getDraft(String identifier, int postId);

        Observable<Boolean> removeDraft(String identifier);
    }

    /**
     * Holds the restored send data with a spanned body for display. The other fields are the send
     * data's own values and references, so the lists and the array are shared with it rather than
     * copied.
     */
    class WriteUpdateDisplayObj {
        public final SendPostVIP.SendPostData sendPostData;
        public final CharSequence mDisplayBody;
        public final ArrayList<String> mFilePaths;
        public final String pulseName;
        public final int[] attachmentIds;
        public final ArrayList<MentionItem> mMentionedUsers;
        public final int parentId;
        public final int pulseId;

        public WriteUpdateDisplayObj(SendPostVIP.SendPostData sendPostData, CharSequence mDisplayBody) {
            this.sendPostData = sendPostData;
            this.mDisplayBody = ((mDisplayBody));
            this.mFilePaths = sendPostData.mFilePaths;
            this.pulseName = sendPostData.pulseName;
            this.attachmentIds = sendPostData.attachmentIds;
            this.mMentionedUsers = sendPostData.mMentionedUsers;
            this.parentId = sendPostData.parentId;
            this.pulseId = sendPostData.pulseId;
        }

        /**
         * Delegates to the send data, passing on whether uploads are still running.
         */
        public Integer[] getMissingElementsId(boolean hasRunningUploads) {
            return sendPostData.getMissingElementsId(hasRunningUploads);
        }
    }
}
