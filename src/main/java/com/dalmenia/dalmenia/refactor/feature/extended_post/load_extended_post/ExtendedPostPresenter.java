/*
 * Drives the extended-post screen: loading a post's extended data, refreshing it, preparing an
 * already-known main post, and wrapping arbitrary HTML in the template. Each load first checks
 * connectivity and, when offline, sends onNoConnection to the view instead of starting work. Loads
 * run the interactor on a background scheduler and deliver results on the Android main thread;
 * errors are reported, passed to handleAuthError and otherwise shown with onError, and each
 * subscription is registered with the base presenter. A loaded response is accepted only when it
 * has postExtended with a parent post; the initial load also derives a checklist Permission from
 * its flags, while a refresh passes the response on without one.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.load_extended_post;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.ExtendedPostResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.CheckListActivity.Permission;
import com.dalmenia.dalmenia.refactor.feature.extended_post.load_extended_post.ExtendedPostVIP.Interactor;
import com.dalmenia.dalmenia.refactor.feature.extended_post.load_extended_post.ExtendedPostVIP.View;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.CheckListActivity.Permission.EDIT_ALL;
import static com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.CheckListActivity.Permission.EDIT_CHECKED;
import static com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.CheckListActivity.Permission.VIEW_ONLY;

public class ExtendedPostPresenter extends BasePresenter implements
                                                        ExtendedPostVIP.Presenter {

    private static final String TAG = "ExtendedPostPresenter";

    private final View           view;
    private final Interactor interactor;

    /**
     * Default constructor creates an ExtendedPostInteractor with the screen's Context so posts and
     * replies are parsed against it.
     */
    public ExtendedPostPresenter(Context context, View view) {
        this(context, view, new ExtendedPostInteractor(context, DalmeNiaApp.getAppComponent()));
    }

    /**
     * Stores view and interactor; the Context argument is not kept.
     */
    @VisibleForTesting
    private ExtendedPostPresenter(Context context, View view, Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    /**
     * The permission comes from the view, not from the last loaded response.
     */
    public Permission getPermissionLevel() {
        return view.getPermissionLevel();
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(view);
    }


    @Override
    public void getExtendedInfo(final int postId, @Nullable PostObj mainPost) {
        if (isConnected()) {
            // The main-post parse starts before the network fetch and runs as its own
            // subscription, so onMainPostParsed and onExtendedDataLoaded can arrive in either
            // order.
            parseMainItemIfExists(mainPost);

            // Fetch on the IO scheduler; results are moved to the main thread because the
            // callbacks update the view.
            Subscription subscription = interactor.getExtendedData(postId)
                                                  .subscribeOn(Schedulers.io())
                                                  .observeOn(AndroidSchedulers.mainThread())
                                                  .subscribe(new AuthSubscriber<ExtendedPostResponse>("ExtendedPostPresenter_get_info") {

                                                      @Override
                                                      public void onCompleted() {
                                                      }

                                                      @Override
                                                      public void onError(Throwable e) {
                                                          // Errors are always reported; onError reaches the
                                                          // view only when handleAuthError returns false.
                                                          reportError(e);
                                                          if (!handleAuthError(e)) {
                                                              view.onError();
                                                          }
                                                      }

                                                      @Override
                                                      public void onNext(ExtendedPostResponse extendedPostResponse) {
                                                          // A missing response, postExtended or parent post is
                                                          // shown as an error rather than passed on.
                                                          if (extendedPostResponse != null &&
                                                                  extendedPostResponse.postExtended != null &&
                                                                  extendedPostResponse.postExtended.mParentPost != null) {

                                                              // Only the initial load computes a permission.
                                                              Permission permission = parsePermission(extendedPostResponse);

                                                              view.onExtendedDataLoaded(extendedPostResponse, permission);
                                                          } else {
                                                              view.onError();
                                                          }
                                                      }
                                                  });

            addSubscription(subscription);

        } else {
            view.onNoConnection();
        }
    }

    /**
     * Edit rights win over check rights: canEditChecklist true gives EDIT_ALL whatever
     * canCheckChecklist is; only canCheckChecklist true gives EDIT_CHECKED; both false give
     * VIEW_ONLY. Relies on postExtended being non-null, which onNext has already checked.
     */
    private Permission parsePermission(ExtendedPostResponse response) {
        ExtendedPostResponse.PostExtended postExtended = response.postExtended;
        if (postExtended.canEditChecklist) {
            return EDIT_ALL;
        }
        if (postExtended.canCheckChecklist) {
            return EDIT_CHECKED;
        }
        return VIEW_ONLY;
    }

    /**
     * Same request and error handling as getExtendedInfo, but without parsing a main post or
     * computing a permission; success goes to onDataRefreshed.
     */
    @Override
    public void refreshData(final int postId) {
        if (isConnected()) {
            Subscription subscription = interactor.getExtendedData(postId)
                                                  .subscribeOn(Schedulers.io())
                                                  .observeOn(AndroidSchedulers.mainThread())
                                                  .subscribe(new AuthSubscriber<ExtendedPostResponse>("ExtendedPostPresenter_refresh_data") {

                                                      @Override
                                                      public void onCompleted() {
                                                      }

                                                      @Override
                                                      public void onError(Throwable e) {
                                                          reportError(e);
                                                          if (!handleAuthError(e)) {
                                                              view.onError();
                                                          }
                                                      }

                                                      @Override
                                                      public void onNext(ExtendedPostResponse extendedPostResponse) {
                                                          // Uses the same null checks as the initial load.
                                                          if (extendedPostResponse != null &&
                                                                  extendedPostResponse.postExtended != null &&
                                                                  extendedPostResponse.postExtended.mParentPost != null) {
                                                              view.onDataRefreshed(extendedPostResponse);
                                                          } else {
                                                              view.onError();
                                                          }
                                                      }
                                                  });

            addSubscription(subscription);

        } else {
            view.onNoConnection();
        }
    }

    /**
     * Wraps the caller's PostObj in the HTML template and hands it to the view via
     * onMainPostParsed; with a null mainPost nothing is started. The interactor modifies that
     * PostObj in place, and this stream subscribes on the computation scheduler rather than the IO
     * one.
     */
    private void parseMainItemIfExists(@Nullable PostObj mainPost) {
        if (isConnected()) {
            if (mainPost != null) {
                Subscription subscription = interactor.parseWithHtmlTemplate(mainPost)
                                                      .subscribeOn(Schedulers.computation())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(new AuthSubscriber<PostObj>("ExtendedPostPresenter_parse_main_item") {
                                                          @Override
                                                          public void onCompleted() {
                                                          }

                                                          @Override
                                                          public void onError(Throwable e) {
                                                              reportError(e);
                                                              if (!handleAuthError(e)) {
                                                                  view.onError();
                                                              }
                                                          }

                                                          @Override
                                                          public void onNext(PostObj postObj) {
                                                              // A null post is ignored silently rather than shown
                                                              // as an error.
                                                              if (postObj != null) {
                                                                  view.onMainPostParsed(postObj);
                                                              }
                                                          }
                                                      });
                addSubscription(subscription);
            }
        } else {
            view.onNoConnection();
        }
    }

    /**
     * Returns a cold Observable: nothing is fetched until the caller subscribes, and the
     * subscription is not passed to addSubscription, so the caller owns it. Emits the wrapped
     * string on the main thread, or the body unchanged when the template is empty.
     */
    public Observable<String> wrapInHtmlTemplate(String bodyHtml) {
        return interactor.parseWithHtmlTemplate(bodyHtml)
                         .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread());
    }
}
