/*
 * Shows a paged, pull-to-refresh list of feed posts for one feed type, optionally tied to a pulse.
 * onCreate reads the type, pulse id and names from the arguments. onCreateView then builds the
 * adapter, error view, FeedView and FeedPresenter, so it needs those values to be set already.
 * Pull-to-refresh, endless-scroll paging and ReloadUnreadPostsEvent all end in
 * FeedPresenter.loadFeed with the same type and pulse id; only the page changes. The EventBus
 * subscription lasts from onStart to onStop, so events arrive only while the fragment is started.
 */
package com.dalmenia.dalmenia.refactor.feature.feed.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.feed.FeedPresenter;
import com.dalmenia.dalmenia.refactor.feature.feed.FeedView;
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxActionListener;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsErrorView;
import com.dalmenia.dalmenia.refactor.feature.like.LikePresenter;
import com.dalmenia.dalmenia.refactor.feature.seen_by.SeenByPresenter;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.events.ReloadUnreadPostsEvent;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.fragments.base.PresenterFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewPostsFragment extends PresenterFragment implements EndlessRecyclerAdapter.MoreDataLoader, SwipeRefreshLayout.OnRefreshListener {

    private final static String ARGS_BOARD_NAME = "board_name";

    private final static String ARG_PULSE_ID = "pulse_id";
    private final static String ARG_PULSE_NAME = "ARG_PULSE_NAME";
    public static final String ARG_FEED_TYPE = "type";

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private AnalyticsHelper analytics;
    private InboxPostsErrorView errorView;

    public static final String FEED = "feed";
    public static final String UNREAD_FEED = "unread_feed";
    public static final String MY_FEED = "my_feed";

    private int mPulseId;
    @Nullable
    private String mPulseName;
    private FeedType mFeedType;
    @Nullable
    private String mBoardName;

    private FeedPresenter mLoadPostsPresenter;
    /**
     * Set in onCreateView; a subclass reloads the list through it.
     */
    protected FeedView feedView;
    private InboxPostsAdapter feedPostsAdapter;
    private LikePresenter mLikePresenter;

    private IntentLauncher intentLauncher;
    private SeenByPresenter seenByPresenter;

    /**
     * The factory always sets ALL_UPDATES and stores the type by ordinal. A null pulseName is
     * stored as null and becomes "" when read back in onCreate.
     */
    public static NewPostsFragment newPulseFeedFragment(int pulseId, @NonNull String boardName, @Nullable String pulseName) {
        Bundle args = new Bundle();

        NewPostsFragment fragment = new NewPostsFragment();
        args.putInt(ARG_FEED_TYPE, FeedType.ALL_UPDATES.ordinal());
        args.putInt(ARG_PULSE_ID, pulseId);
        args.putString(ARGS_BOARD_NAME, boardName);
        args.putString(ARG_PULSE_NAME, pulseName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // -1 marks a missing type key. An index at or past FeedType.values().length leaves
            // mFeedType unassigned instead of throwing.
            int type = args.getInt(ARG_FEED_TYPE, -1);
            if (type == -1) {
                throw new IllegalStateException("this fragment must be called by the newMainFeedFragment() method");
            }
            if (type < FeedType.values().length) {
                mFeedType = FeedType.values()[type];
            }

            // A missing pulse id reads as -1, and only ids above 0 show the write-update entry in
            // onCreateView.
            mPulseId = args.getInt(ARG_PULSE_ID, -1);
            // Bundle.getString with a default returns "" both when the key is absent and when it
            // maps to null, so the nullable factory argument arrives here as "".
            mPulseName = args.getString(ARG_PULSE_NAME, "");
            mBoardName = args.getString(ARGS_BOARD_NAME, "");
        }

        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        intentLauncher = appComponent.getIntentLauncher();
        analytics = appComponent.getAnalytics();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 0.
        mLoadPostsPresenter.loadFeed(mFeedType, 0, mPulseId);
    }

    /**
     * Arguments hold the ordinal, so reordering these constants changes which feed a stored
     * argument selects. NOT_RELEVANT has no analytics label.
     */
    public enum FeedType {
        UNREAD, MY_UPDATES, ALL_UPDATES, NOT_RELEVANT
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_list_layout, container, false);

        ButterKnife.bind(this, view);

        feedPostsAdapter = new InboxPostsAdapter(getContext(), null);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // getAnalyticsDes switches on mFeedType, so this depends on onCreate having already set
        // the type.
        InboxActionListener inboxActionListener = new InboxActionListener(activity, feedPostsAdapter, getAnalyticsDes());
        feedPostsAdapter.setActionlListener(inboxActionListener);

        errorView = new InboxPostsErrorView(activity, view, recyclerView);
        // The fragment is passed twice because it implements both
        // EndlessRecyclerAdapter.MoreDataLoader and SwipeRefreshLayout.OnRefreshListener.
        feedView = new FeedView(activity, view, errorView, feedPostsAdapter, this, this, mFeedType);
        feedView.init();
        if (mPulseId > 0) {
            feedView.showWriteUpdate(mPulseId, mBoardName, mPulseName);
        }
        mLoadPostsPresenter = new FeedPresenter(activity, feedView);
        addPresenter(mLoadPostsPresenter);
        // A fresh creation always loads page 0. A restore skips the load only when feedView
        // reports that the saved state already holds data.
        if (savedInstanceState == null || !feedView.hasSavedData(savedInstanceState)) {
            mLoadPostsPresenter.loadFeed(mFeedType, 0, mPulseId);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop; registering twice without it
        // would make EventBus throw.
        EventBus.getDefault().register(this);
        feedPostsAdapter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        feedPostsAdapter.onStop();
    }

    @Subscribe
    public void reloadUnreadNotifications(ReloadUnreadPostsEvent event) {
        // Only the unread feed reacts, and it reloads from page 0. Other feed types ignore the
        // event.
        if (mFeedType == FeedType.UNREAD) {
            mLoadPostsPresenter.loadFeed(mFeedType, 0, mPulseId);
        }
    }

    /**
     * Maps ALL_UPDATES to "feed", UNREAD to "unread_feed" and MY_UPDATES to "my_feed".
     * NOT_RELEVANT falls through and yields "".
     */
    public String getAnalyticsDes() {
        String analyticsDes = "";
        switch (mFeedType) {
            case ALL_UPDATES:
                analyticsDes = FEED;
                break;
            case UNREAD:
                analyticsDes = UNREAD_FEED;
                break;
            case MY_UPDATES:
                analyticsDes = MY_FEED;
                break;
        }
        return analyticsDes;
    }

    @Override
    public void onLoadMoreData(int page) {
        // The page number comes from the endless adapter and goes straight to the presenter, with
        // the same type and pulse as the first load.
        mLoadPostsPresenter.loadFeed(mFeedType, page, mPulseId);
    }
}
