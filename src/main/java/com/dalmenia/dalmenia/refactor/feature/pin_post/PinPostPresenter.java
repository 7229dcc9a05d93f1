/*
 * Handles a pin button press on a post: it checks connectivity, sends a pin or unpin request on an
 * IO thread, and delivers the outcome on the main thread. The post's isPinned flag is read as the
 * target state, so true sends pin and false sends unpin. A false result and any error that
 * handleAuthError does not consume both end in view.onOperationFailed for that post. Each
 * subscription is handed to the base presenter through addSubscription.
 */
package com.dalmenia.dalmenia.refactor.feature.pin_post;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PinPostPresenter extends BasePresenter implements PinPostVIP.Presenter {

    public static final String TAG = "PinPostPresenter";

    private final PinPostVIP.View view;
    private final PinPostVIP.Interactor interactor;

    /**
     * The production constructor builds its own interactor from the app-wide component, while
     * tests use the package-private constructor to supply a fake.
     */
    public PinPostPresenter(PinPostVIP.View view) {
        this(view, new PinPostInteractor(DalmeNiaApp.getAppComponent()));
    }

    @VisibleForTesting
    PinPostPresenter(PinPostVIP.View view, PinPostVIP.Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(view);
    }

    @Override
    public void onPinButtonClicked(BasePostObj basePostObj) {
        // When offline, no request is made and the view receives the post so it can react for that
        // specific post.
        if (!isConnected()) view.onNoConnection(basePostObj);
        else {
            // For example, a post with isPinned=true calls interactor.pin, and one with
            // isPinned=false calls interactor.unpin.
            Subscription subscribe = (basePostObj.isPinned ? interactor.pin(basePostObj) : interactor.unpin(basePostObj))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<Boolean>("PinPostPresenter_onPinButtonClicked") {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every error is reported; when handleAuthError handles it, the
                            // failure callback is skipped.
                            reportError(e);
                            if (!handleAuthError(e)) {
                                view.onOperationFailed(basePostObj);
                            }
                        }

                        @Override
                        public void onNext(Boolean isSuccess) {
                            if (!isSuccess) view.onOperationFailed(basePostObj);
                        }
                    });
            // Keeps the subscription with the base presenter instead of dropping the only
            // reference to it.
            addSubscription(subscribe);
        }
    }
}
