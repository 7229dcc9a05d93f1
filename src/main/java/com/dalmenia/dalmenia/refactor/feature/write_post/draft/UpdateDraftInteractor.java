/*
 * Implements draft storage on top of the DraftFileRepo taken from the app component. Each repo
 * call is wrapped in Observable.fromCallable, so the work runs only when subscribed and on
 * whatever scheduler the caller picks. A restored draft has its stored body run through
 * PostLinksConverter.convertTo to rebuild mention and asset spans for display.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.draft;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.files.DraftFileRepo;

import rx.Observable;

class UpdateDraftInteractor extends BaseInteractor implements UpdateDraftVIP.Interactor {

    private final DraftFileRepo mDraftsRepo;
    private final PostLinksConverter mentionsStringConverter;


    UpdateDraftInteractor(Context context, AppComponent appComponent) {
        super(appComponent);

        this.mDraftsRepo = appComponent.getDraftsRepo();
        mentionsStringConverter = new PostLinksConverter(context);
    }

    @Override
    public Observable<Boolean> saveDraft(SendPostVIP.SendPostData postData, String identifier) {
        return Observable.fromCallable(() -> {
            // Saving empty data removes any draft stored under the identifier and reports success,
            // instead of storing an empty entry.
            if (postData.isEmpty()) {
                mDraftsRepo.removeItem(identifier);
                return true;
            } else {
                return mDraftsRepo.insertOrUpdate(postData, identifier);
            }
        });
    }

    @Override
    public Observable<UpdateDraftVIP.WriteUpdateDisplayObj> getDraft(String identifier, int postId) {
        return Observable.fromCallable(() -> {
            SendPostVIP.SendPostData restoredData = mDraftsRepo.getItem(identifier);
            // The post id is passed to the converter so that asset spans link to the right post. A
            // missing draft yields null.
            return restoredData == null ? (null) : new UpdateDraftVIP.WriteUpdateDisplayObj(restoredData, mentionsStringConverter.convertTo(postId, restoredData.spannedBody));
        });
    }

    @Override
    public Observable<Boolean> removeDraft(String identifier) {
        return Observable.fromCallable(() -> mDraftsRepo.removeItem(identifier));
    }


}
