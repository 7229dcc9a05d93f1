/*
 * Runs mention searches for the compose screen and routes the results to the view. The public
 * constructor builds a ShowMentionInteractor from the app component, while the protected one
 * accepts any interactor. searchMentions checks connectivity, subscribes to the interactor's gated
 * stream with the work on io and the results on the main thread, and hands the subscription to the
 * base presenter. onBackPress closes a shown mention list and reports that it handled the press.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShowMentionPresenter extends BasePresenter implements WritePostVIP.Presenter {
    public static final String TAG = "ShowMentionPresenter";
    private final WritePostVIP.View mView;
    private final WritePostVIP.Interactor interactor;


    /**
     * The interactor takes boardGroup before pulseId, the reverse of this constructor's parameter
     * order.
     */
    public ShowMentionPresenter(WritePostVIP.View mView, int pulseId, BoardKind boardGroup) {
        this(mView, new ShowMentionInteractor(DalmeNiaApp.getAppComponent(), boardGroup, pulseId));
    }

    protected ShowMentionPresenter(WritePostVIP.View view, WritePostVIP.Interactor interactor) {
        this.mView = view;
        this.interactor = interactor;
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        // Exposes the single view to the base presenter for state saving and restoring.
        return asRestoreView(mView);
    }

    @Override
    public void searchMentions(String query, BoardKind boardGroup) {

        if (!isConnected()) {
            // Without a connection no query is made; only the view is told.
            mView.onNoConnection();
        } else {
            final Subscription subscription = interactor.getMentions(query).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<List<MentionListItem>>(TAG + "_search") {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable t) {
                            reportError(t);

                            // Auth errors are left to the base handling, and any other error
                            // reaches the view's onError.
                            if (!handleAuthError(t)) {
                                mView.onError();
                            }
                        }

                        @Override
                        public void onNext(List<MentionListItem> data) {
                            // A null or empty result is reported as no matches instead of being
                            // passed to onMentionsLoaded.
                            if (data == null || data.isEmpty()) {
                                mView.onEmptyData();
                            } else {
                                mView.onMentionsLoaded(data);
                            }
                        }
                    });
            // Registers the subscription with the base presenter, which keeps track of it.
            addSubscription(subscription);
        }

    }

    @Override
    public boolean onBackPress() {
        // Returns true only when the mention list was shown and has just been hidden; otherwise
        // the back press is left to the caller.
        boolean isBackPressed = false;
        if (mView.isMentionShow()) {
            isBackPressed = true;
            mView.hideMentions();
        }

        return isBackPressed;
    }
}
