package com.dalmenia.dalmenia.refactor.feature.like;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import retrofit2.Response;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a like or an unlike of a post to the server.
 */
public class LikePresenter extends BasePresenter {

    public static final String TAG = "LikePresenter";

    private final LikeAdapterView view;
    private final MobileServerApi mobileServerApi;

    public LikePresenter(LikeAdapterView view) {
        this(view, DalmeNiaApp.getAppComponent().getMobileServerApi());
    }

    @VisibleForTesting
    LikePresenter(LikeAdapterView view, MobileServerApi mobileServerApi) {
        this.view = view;
        this.mobileServerApi = mobileServerApi;
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(view);
    }

    /**
     * isLiked already holds the new state when the click arrives, so true sends a like and false
     * an unlike. A failed or unsuccessful request, or no connection, reverts the indication.
     */
    public void onLikeBtnClicked(BasePostObj basePostObj) {
        if (!isConnected()) {
            view.onNoConnection(basePostObj);
        } else {
            Observable<Response<Void>> request = basePostObj.isLiked
                    ? mobileServerApi.preformLike(basePostObj.id)
                    : mobileServerApi.unlike(basePostObj.id);

            Subscription subscription = request.map(Response::isSuccessful)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<Boolean>(TAG + "_onLikeBtnClicked") {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            reportError(e);
                            if (!handleAuthError(e)) {
                                view.onOperationFailed(basePostObj);
                            }
                        }

                        @Override
                        public void onNext(Boolean isSuccess) {
                            if (!isSuccess) {
                                view.onOperationFailed(basePostObj);
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }
}
