/*
 * Sends a delete request for a post by id through the mobile server API and reduces the response
 * to one success flag for the presenter.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.delete_replay;

import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import rx.Observable;

public class DeleteReplayInteractor extends BaseInteractor implements
                                                          DeleteReplayVIP.Interactor {
    private final MobileServerApi mobileServerApi;

    public DeleteReplayInteractor(AppComponent appComponent) {
        super(appComponent);
        this.mobileServerApi = appComponent.getMobileServerApi();
    }


    @Override
    public Observable<Boolean> deleteReplay(int postId) {
        // A null response or an unsuccessful one both emit false; a failed request is not mapped
        // here and reaches the subscriber as onError.
        return mobileServerApi.deleteItem(postId)
                              .map(response -> response != null && response.isSuccessful());
    }
}
