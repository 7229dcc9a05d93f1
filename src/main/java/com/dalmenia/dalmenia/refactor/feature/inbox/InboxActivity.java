package com.dalmenia.dalmenia.refactor.feature.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.InboxFragment;
import com.dalmenia.dalmenia.refactor.ui.activities.base.DrawerPresenterActivity;

/**
 * The inbox as a drawer screen: the inbox page (InboxFragment) in posts_container, under the
 * toolbar whose title view the page writes "Inbox / N" into.
 */
public class InboxActivity extends DrawerPresenterActivity {

    private static final String INBOX_PAGE_TAG = "INBOX_PAGE";

    @BindView(R.id.inbox_activity_root)
    ViewGroup root;

    @BindView(R.id.inbox_activity_posts_recycle_view)
    RecyclerView postsRecycleView;

    @BindView(R.id.inbox_activity_fab)
    FloatingActionButton fab;

    @BindView(R.id.inbox_activity_boards_recycler_view)
    RecyclerView boardsRecyclerView;

    @BindView(R.id.inbox_activity_boards_container)
    ViewGroup boardsContainer;

    @BindView(R.id.posts_container)
    ViewGroup postsContainer;

    @BindView(R.id.inbox_activity_toolbar_title)
    View toolbarTitle;

    private InboxFragment inboxPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        setDrawerLayout();

        inboxPage = (InboxFragment) getSupportFragmentManager().findFragmentByTag(INBOX_PAGE_TAG);
        if (inboxPage == null) {
            inboxPage = new InboxFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.posts_container, inboxPage, INBOX_PAGE_TAG)
                    .commitNow();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The page's views exist by now; showing it loads its posts (at most once per reload
        // interval) and sets the title.
        inboxPage.onPageDisplay();
    }

    @Override
    public void onBackPressed() {
        // The page first closes its boards panel or goes back to the inbox feed.
        if (!inboxPage.consumeBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posts open from this activity (ShowPostEvent), so their results are the page's.
        if ((requestCode >> 16) == 0) {
            inboxPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected CharSequence getToolbarTitle() {
        // The page keeps its own title in toolbar_title.
        return "";
    }

    @Override
    public String getAnalyticsDes() {
        return "Inbox-Activity";
    }
}
