/*
 * Routes user actions from inbox post rows to the presenters that carry them out. The constructor
 * builds the like, seen-by and pin presenters around views bound to the given activity and
 * adapter. It adds a delete presenter only when the adapter is an ExtendedPostAdapter. Each
 * callback then forwards the tapped post, or its id, to one presenter. Likes are also reported to
 * analytics, and image taps open the full-screen viewer tagged with the description given at
 * construction.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.feature.extended_post.delete_replay.DeleteReplayPresenter;
import com.dalmenia.dalmenia.refactor.feature.extended_post.delete_replay.DeleteReplayView;
import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.ExtendedPostAdapter;
import com.dalmenia.dalmenia.refactor.feature.full_screen_image_view.ImageActivity;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter;
import com.dalmenia.dalmenia.refactor.feature.like.LikeAdapterView;
import com.dalmenia.dalmenia.refactor.feature.like.LikePresenter;
import com.dalmenia.dalmenia.refactor.feature.pin_post.PinPostAdapterView;
import com.dalmenia.dalmenia.refactor.feature.pin_post.PinPostPresenter;
import com.dalmenia.dalmenia.refactor.feature.seen_by.SeenByPresenter;
import com.dalmenia.dalmenia.refactor.feature.seen_by.SeenByView;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.ui.fragments.AlertDialogFragment;

import java.util.ArrayList;

import timber.log.Timber;

public class InboxActionListener implements InboxPostsAdapter.ActionListener {
    private FragmentActivity context;
    private final LikePresenter mLikePresenter;
    private final SeenByPresenter seenByPresenter;
    private final PinPostPresenter mPinPresenter;
    private final AnalyticsHelper analytics;
    private final IntentLauncher intentLauncher;
    private final String analyticsDes;
    /**
     * Stays null unless the adapter passed to the constructor is an ExtendedPostAdapter, so
     * onDeleteClicked must check it before use.
     */
    @Nullable
    private DeleteReplayPresenter deletePresenter;

    /**
     * The adapter is shared by the like and pin views, so their results update the same list this
     * listener serves; analyticsDes is used only for image launches, while likes use a fixed
     * "inbox" label.
     */
    public InboxActionListener(AppCompatActivity context, InboxPostsAdapter inboxPostsAdapter, String analyticsDes) {
        this.context = context;
        this.analyticsDes = analyticsDes;

        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        analytics = appComponent.getAnalytics();
        intentLauncher = appComponent.getIntentLauncher();

        LikeAdapterView likeAdapterView = new LikeAdapterView(context,inboxPostsAdapter);
        mLikePresenter = new LikePresenter(likeAdapterView);

        SeenByView seenByView = new SeenByView(context);
        seenByPresenter = new SeenByPresenter(seenByView);

        PinPostAdapterView pinPostAdapterView = new PinPostAdapterView(context,inboxPostsAdapter);
        mPinPresenter = new PinPostPresenter(pinPostAdapterView);

        // Only an ExtendedPostAdapter can back a DeleteReplayView, so with any other adapter
        // delete clicks are just logged as a warning.
        if(inboxPostsAdapter instanceof ExtendedPostAdapter) {
            DeleteReplayView deleteReplayView = new DeleteReplayView(context, (ExtendedPostAdapter)inboxPostsAdapter);
            deletePresenter = new DeleteReplayPresenter(context,deleteReplayView);
        }
    }

    @Override
    public void onLikeClicked(BasePostObj postObj) {
        // Reported before the presenter call, so the event is sent whatever the presenter does
        // next.
        analytics.reportLike("inbox", postObj);
        mLikePresenter.onLikeBtnClicked(postObj);
    }

    @Override
    public void onDeleteClicked(final BasePostObj feedItem) {
        if(deletePresenter != null) {
            // Any exception while building or showing the confirmation dialog is logged and the
            // click ignored, rather than crashing the screen.
            try {
                AlertDialogFragment.get(new AlertDialogFragment.AlertDialogInfo() {
                    @Override
                    public String getTitle() {
                        return context.getString(R.string.delete_dialog_title);
                    }

                    @Override
                    public void onPositiveClick() {
                        // The delete request is sent only after the user confirms; feedItem is
                        // final so this anonymous callback can capture it.
                        deletePresenter.deleteReplay(feedItem.getId());
                    }

                    // Cancelling leaves the post untouched.
                    @Override
                    public void onNegativeClick() {
                    }
                }).show(context.getSupportFragmentManager(), "alert");
            } catch (Exception e) {
                Timber.e(e, "error showing delete confirm dialog");
            }
        }else {
            Timber.w("delete click called but delete replies presenter is not attached");
        }
    }

    @Override
    public void onShowViewedList(BasePostObj feedItem) {
        // The watcher list and the like list both go through the same SeenByPresenter, which shows
        // them through the SeenByView built on this activity.
        seenByPresenter.getWatchers(feedItem.id);
    }

    @Override
    public void onShowLikeList(BasePostObj feedItem) {
        seenByPresenter.getLikeList(feedItem.id);
    }

    @Override
    public void onImageClicked(View view, ImageActivity.ImageParams imageParams,ArrayList<Attachment> images) {
        // The activity is the launch context, and the tapped view and imageParams are passed along
        // with the attachment list.
        intentLauncher.showFullImageActivity(context,images,view,imageParams,analyticsDes);
    }

    @Override
    public void onPinClicked(BasePostObj postObj) {
        // The pin presenter reports back through the PinPostAdapterView bound to the same inbox
        // adapter.
        mPinPresenter.onPinButtonClicked(postObj);
    }
}
