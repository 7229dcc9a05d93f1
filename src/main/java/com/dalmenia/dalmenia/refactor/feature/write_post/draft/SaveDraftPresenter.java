/*
 * Presenter that saves, restores and deletes a post draft for its view by subscribing to the draft
 * interactor's observables. Their work runs on the computation scheduler and results are delivered
 * on the Android main thread. Saving reads the current send data from the view. Restoring hands
 * the view a display object or tells it there is no data. Errors from save and remove go to
 * reportError.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.draft;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SaveDraftPresenter extends BasePresenter implements UpdateDraftVIP.Presenter {
    public static final String TAG = "SaveDraftPresenter";
    private final UpdateDraftVIP.View view;
    private final UpdateDraftVIP.Interactor interactor;

    public SaveDraftPresenter(Context context, UpdateDraftVIP.View view) {
        // The public constructor builds its own interactor from the application's component, while
        // the private one takes both collaborators directly.
        this(view, new UpdateDraftInteractor(context, DalmeNiaApp.getAppComponent()));
    }

    private SaveDraftPresenter(UpdateDraftVIP.View view, UpdateDraftVIP.Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        // Wraps the one view with asRestoreView for BasePresenter.
        return asRestoreView(view);
    }

    @Override
    public void saveDraft(boolean shouldIndicate, String identifier) {
        SendPostVIP.SendPostData postData = view.getPostData();
        Timber.d("save file asset size %d", postData.mFilePaths.size());
        interactor.saveDraft(postData, identifier)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AuthSubscriber<Boolean>(TAG + "_save_draft") {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        reportError(e);
                    }

                    @Override
                    public void onNext(Boolean isSaved) {
                        // The interactor deletes an empty draft and reports true, so the view
                        // hears of neither a saved nor a failed draft when the data is empty.
                        // shouldIndicate is passed through unchanged.
                        if (!postData.isEmpty()) {
                            if (isSaved) {
                                view.onDraftSaved(shouldIndicate);
                            } else {
                                view.onDraftFailedToSave(shouldIndicate);
                            }
                        }
                    }
                });
    }

    @Override
    public void restoreDraftIfExists(String identifier, int postId) {
        Subscription subscription = interactor.getDraft(identifier, postId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(displayObj -> {
                    // The interactor's callable yields null when no draft is stored under the
                    // identifier, and that arrives here as a null item.
                    if (displayObj == null) {
                        view.onEmptyData();
                    } else {
                        Timber.d("restore file asset size %d", displayObj.mFilePaths.size());
                        view.onDraftRestored(displayObj);
                    }
                });
        // The restore subscription is registered through BasePresenter's addSubscription.
        addSubscription(subscription);
    }

    @Override
    public void removeDraft(String identifier) {
        interactor.removeDraft(identifier)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AuthSubscriber<Boolean>(TAG + "_remove_draft") {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        reportError(e);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        // The result is only logged, and the view is not told about the deletion.
                        Timber.d("delete draft %s: %b", identifier, value);
                    }
                });
    }
}
