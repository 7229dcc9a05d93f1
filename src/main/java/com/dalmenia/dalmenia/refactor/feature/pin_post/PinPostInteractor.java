/*
 * Turns pin and unpin requests for a post into server calls, each emitting a single success flag;
 * the API client is taken from the app component given at construction.
 */
package com.dalmenia.dalmenia.refactor.feature.pin_post;

import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import rx.Observable;

public class PinPostInteractor extends BaseInteractor implements PinPostVIP.Interactor {

    private final MobileServerApi mobileServerApi;

    public PinPostInteractor(AppComponent appComponent) {
        super(appComponent);
        mobileServerApi = appComponent.getMobileServerApi();
    }

    @Override
    public Observable<Boolean> pin(BasePostObj postObj) {
        // Only the post id is sent, and the map reduces the response to isSuccessful, so an
        // unsuccessful response arrives as onNext(false) rather than as onError.
        return mobileServerApi.pinPost(postObj.id).map(response -> response.isSuccessful());
    }

    @Override
    public Observable<Boolean> unpin(BasePostObj postObj) {
        return mobileServerApi.unpinPost(postObj.id).map(response -> response.isSuccessful());
    }
}
