/*
 * Runs the delete-reply request off the main thread and turns its outcome into view callbacks.
 * When connected, the interactor's observable is subscribed on the IO scheduler, observed on the
 * Android main thread, and its subscription is handed to the base presenter; when offline no
 * request is made and the view gets onNoConnection. A true result calls onReplayDeleted with the
 * same post id, which DeleteReplayView passes to the list adapter, while false or an error that
 * handleAuthError does not handle calls onError.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.delete_replay;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.extended_post.delete_replay.DeleteReplayVIP.Interactor;
import com.dalmenia.dalmenia.refactor.feature.extended_post.delete_replay.DeleteReplayVIP.View;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteReplayPresenter extends BasePresenter implements
                                                        DeleteReplayVIP.Presenter {

    public static final String TAG = "DeleteReplayPresenter";

    private final View           view;
    private final Interactor interactor;

    public DeleteReplayPresenter(Context context, View view) {
        // Default wiring builds a DeleteReplayInteractor from the application component; the other
        // constructor accepts any Interactor.
        this(context, view, new DeleteReplayInteractor(DalmeNiaApp.getAppComponent()));
    }

    public DeleteReplayPresenter(Context context, View view, Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(view);
    }

    @Override
    public void deleteReplay(final int postId) {
        if (isConnected()) {
            // Observing on the main thread lets the callbacks below touch the view directly.
            Subscription subscription = interactor.deleteReplay(postId)
                                                  .subscribeOn(Schedulers.io())
                                                  .observeOn(AndroidSchedulers.mainThread())
                                                  .subscribe(new AuthSubscriber<Boolean>(
                                                          "DeleteReplayPresenter_delete_reply") {

                                                      @Override
                                                      public void onCompleted() {
                                                      }

                                                      @Override
                                                      public void onError(Throwable e) {
                                                          // Every error is reported first; the view shows a
                                                          // generic error only when handleAuthError returns
                                                          // false.
                                                          reportError(e);
                                                          if (!handleAuthError(e)) {
                                                              view.onError();
                                                          }
                                                      }

                                                      @Override
                                                      public void onNext(Boolean replyDeleted) {
                                                          // A false flag means the server answered but not
                                                          // successfully, and it is shown through the same
                                                          // onError as a failed request.
                                                          if (replyDeleted) {
                                                              view.onReplayDeleted(postId);
                                                          } else {
                                                              view.onError();
                                                          }
                                                      }
                                                  });
            // The handle is kept only through addSubscription; this class stores no other
            // reference to it.
            addSubscription(subscription);
        } else {
            view.onNoConnection();
        }
    }
}
