/*
 * Checks and sends posts and replies from the writing screen. Interactor calls run on the io
 * scheduler and their results are delivered to the view on the main thread. Both send paths share
 * one isSending flag, so a second request made while one is running is ignored; the subscriber
 * callbacks clear the flag. Between onStart and onStop the presenter is registered on the default
 * EventBus, so a RetrySendReplyEvent can re-enter the reply path. Failures are wrapped in a
 * private exception that carries the send data for reporting, and handleAuthError gets the first
 * chance at each error before the view shows a generic one.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.send_post;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.widget.Toast;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.events.RetrySendReplyEvent;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendPostPresenter extends BasePresenter implements SendPostVIP.Presenter {

    public static final String TAG = "SendPostPresenter";

    private final Context context;
    private final SendPostVIP.View view;
    private final SendPostVIP.Interactor interactor;
    /**
     * Guards against sends running at the same time. It is set before subscribing and cleared in
     * onNext, in onError, and, for posts, in onCompleted. Because posts and replies share it, a
     * pending post blocks a reply and the reverse.
     */
    private boolean isSending;

    /**
     * The production constructor builds its own interactor from the app-wide component; tests use
     * the protected one to inject a fake.
     */
    public SendPostPresenter(Context appContext, SendPostVIP.View view) {
        this(appContext, view, new SendPostInteractor(appContext, DalmeNiaApp.getAppComponent()));
    }

    @VisibleForTesting
    protected SendPostPresenter(Context context, SendPostVIP.View view, SendPostVIP.Interactor interactor) {
        this.context = context;
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must stay paired with the unregister in onStop, or the bus keeps this presenter and
        // delivers retries after the screen stops.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void retrySendReply(RetrySendReplyEvent replyEvent) {
        // A retry goes through the same checks and isSending guard as a first send, so it is
        // silently dropped while another send is running.
        sendReplay(replyEvent.sendData);
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(view);
    }

    @Override
    public void sendUpdate(SendPostVIP.SendPostData sendData) {
        // Missing data is checked before connectivity. hasRunningUploads is passed on so that
        // pending uploads are reported: with a valid pulse, a body and an upload in progress, the
        // view gets [3].
        if (!sendData.hasAllData() || view.hasRunningUploads()) {
            view.onPostMissingData(sendData.getMissingElementsId(view.hasRunningUploads()));
        } else {
            if (!isConnected()) {
                view.onNoConnection();
            } else if (!isSending) {
                isSending = true;
                view.onPostSending();
                Subscription subscription = interactor.sendPost(sendData)
                                                      .subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(new AuthSubscriber<PostObj>("SendPostPresenter_send_update") {
                                                          @Override
                                                          public void onCompleted() {
                                                              // For posts, onCompleted also clears the flag, which
                                                              // covers a stream that completes without emitting.
                                                              isSending = false;
                                                          }

                                                          @Override
                                                          public void onError(Throwable throwable) {
                                                              Throwable sendPostException = new SendPostException(String.format(Locale
                                                                                                                                        .US, "error sending reply: %s", sendData.toString()), throwable);
                                                              // The report message includes the send data's
                                                              // toString: body, ids, pulse name, mentions and
                                                              // attachment ids.
                                                              reportError(sendPostException);

                                                              if (!handleAuthError(throwable)) {
                                                                  view.onError();
                                                              }

                                                              isSending = false;
                                                          }

                                                          @Override
                                                          public void onNext(PostObj post) {
                                                              isSending = false;

                                                              // A null post from the server is treated as a
                                                              // failure.
                                                              if (post != null) {
                                                                  view.onPostSent(post);
                                                              } else {
                                                                  view.onError();
                                                              }
                                                          }

                                                          @Override
                                                          protected void showForbiddenMessage() {
                                                              Toast.makeText(context, "You are not authorized to add new updates to this board", Toast.LENGTH_SHORT).show();
                                                          }
                                                      });
                addSubscription(subscription);
            }
        }
    }

    @Override
    public void sendReplay(SendPostVIP.SendPostData sendData) {
        if (!sendData.hasAllData() || view.hasRunningUploads()) {
            view.onPostMissingData(sendData.getMissingElementsId(view.hasRunningUploads()));
        } else {
            if (!isConnected()) {
                view.onNoConnection();
            } else if (!isSending) {
                isSending = true;
                view.onPostSending();
                Subscription subscription = interactor.sendReplay(sendData)
                                                      .subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(new AuthSubscriber<SendPostVIP.SendReplyResponse>("SendPostPresenter_send_reply") {
                                                          // Left empty because onNext already clears the flag,
                                                          // and the interactor emits at least one item before
                                                          // it completes.
                                                          @Override
                                                          public void onCompleted() {

                                                          }

                                                          @Override
                                                          public void onError(Throwable throwable) {
                                                              Throwable sendReplyException = new SendReplyException(String.format(Locale
                                                                                                                                          .US, "error sending reply: %s", sendData.toString()), throwable);
                                                              reportError(sendReplyException);

                                                              if (!handleAuthError(throwable)) {
                                                                  view.onError();
                                                              }

                                                              isSending = false;
                                                          }

                                                          @Override
                                                          public void onNext(SendPostVIP.SendReplyResponse sendPostResponse) {
                                                              // The first item is the local reply, so the flag
                                                              // clears as soon as the placeholder arrives, not
                                                              // when the server answers; later items still reach
                                                              // this method.
                                                              isSending = false;

                                                              // There are three cases. A null response is a
                                                              // generic error. A reply object, local or from the
                                                              // server, is shown with its own isLocal flag. A null
                                                              // reply with a local id marks that placeholder as
                                                              // failed.
                                                              if (sendPostResponse == null) {
                                                                  view.onError();
                                                              } else if (sendPostResponse.replyObj != null) {
                                                                  view.onReplaySent(sendPostResponse.replyObj, sendPostResponse.replyObj.isLocal);
                                                              } else {
                                                                  view.onError(sendPostResponse.localId);
                                                              }
                                                          }

                                                          @Override
                                                          protected void showForbiddenMessage() {
                                                              Toast.makeText(context, "You are not authorized to reply to this board", Toast.LENGTH_SHORT).show();
                                                          }
                                                      });
                addSubscription(subscription);
            }
        }
    }

    /**
     * These wrappers carry a readable message with the send data to reportError; they extend
     * Throwable directly.
     */
    private class SendReplyException extends Throwable {
        SendReplyException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private class SendPostException extends Throwable {
        SendPostException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
