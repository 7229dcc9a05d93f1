package com.dalmenia.dalmenia.refactor.feature.main_display;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.board_type_not_in_plan.PlanNotSupportedDialog;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.InboxFragment;
import com.dalmenia.dalmenia.refactor.feature.notifications.ui.NotificationsFragment;
import com.dalmenia.dalmenia.refactor.feature.settings.ui.SettingsFragment;
import com.dalmenia.dalmenia.refactor.feature.user_list.ui.UserListFragment;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui.BoardListFragment;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.ui.activities.base.DrawerPresenterActivity;
import com.dalmenia.dalmenia.refactor.ui.utils.BottomNavigationViewHelper;

/**
 * The home of a logged-in user: the MainFragment pages (inbox first) under a bottom navigation
 * bar, sharing this activity's toolbar, title, tabs and search view. Pages are added the first
 * time they are picked and then only shown or hidden, so each keeps its state. The toolbar opens
 * the navigation drawer, and a push that arrives while the screen shows is shown.
 */
public class MainActivity extends DrawerPresenterActivity implements PlanNotSupportedDialog.Listener {

    private static final String CURRENT_PAGE = "CURRENT_PAGE";

    /**
     * Bottom bar items in page order; index 0, the inbox, is the page the screen opens on.
     */
    private static final int[] PAGE_ITEMS = {
            R.id.navigation_inbox,
            R.id.navigation_boards,
            R.id.navigation_contacts,
            R.id.navigation_notifications,
            R.id.navigation_settings};

    private int currentPage;

    /**
     * The boards page while it is alive; it gets the result of a board moved to a plan that allows
     * it (PlanNotSupportedDialog reports to this activity).
     */
    @Nullable
    private PlanNotSupportedDialog.Listener planNotSupportListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setDrawerLayout();

        // The pages write their titles into toolbar_title, so the bar shows no title of its own.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (savedInstanceState == null) {
            currentPage = 0;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pager, createPage(currentPage), pageTag(currentPage))
                    .commit();
        } else {
            // The fragment manager restores the pages, shown or hidden as they were.
            currentPage = savedInstanceState.getInt(CURRENT_PAGE, 0);
        }

        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        BottomNavigationViewHelper.Companion.disableShiftMode(bottomNavigation);
        // Selected before the listener is set, so it only marks the item.
        bottomNavigation.setSelectedItemId(PAGE_ITEMS[currentPage]);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            showPage(pageIndexOf(item.getItemId()));
            return true;
        });

        // The trial, move and block screens, and the rate-us prompt, each open over this screen
        // when their conditions hold.
        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        appComponent.getRedirectToMonday().setup(this);
        appComponent.getAppRate().setup(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The page on screen is told it is displayed each time the screen comes back, so it can
        // reload what went stale meanwhile.
        MainFragment page = getPage(currentPage);
        if (page != null) {
            page.onPageDisplay();
        }
    }

    private void showPage(int index) {
        if (index == currentPage) {
            return;
        }
        MainFragment current = getPage(currentPage);
        MainFragment next = getPage(index);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            current.onPageGone();
            transaction.hide(current);
        }
        if (next == null) {
            next = createPage(index);
            transaction.add(R.id.pager, next, pageTag(index));
        } else {
            transaction.show(next);
        }
        // Committed at once, so a new page has its view before it is told it is displayed.
        transaction.commitNow();

        currentPage = index;
        next.onPageDisplay();
    }

    private MainFragment createPage(int index) {
        switch (index) {
            case 1:
                return new BoardListFragment();
            case 2:
                return new UserListFragment();
            case 3:
                return new NotificationsFragment();
            case 4:
                return new SettingsFragment();
            default:
                return new InboxFragment();
        }
    }

    @Nullable
    private MainFragment getPage(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return (MainFragment) fragmentManager.findFragmentByTag(pageTag(index));
    }

    private static String pageTag(int index) {
        return "page_" + index;
    }

    private static int pageIndexOf(int itemId) {
        for (int i = 0; i < PAGE_ITEMS.length; i++) {
            if (PAGE_ITEMS[i] == itemId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // The page first, e.g. to close its search or its boards panel.
        MainFragment page = getPage(currentPage);
        if (page == null || !page.consumeBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests a page made itself come back to it through the fragment manager (their code
        // carries the page's index above the low 16 bits).
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            // The others were started from this activity for the page on screen: the voice search
            // (9999) of its search view, a post it opened, a board it created.
            MainFragment page = getPage(currentPage);
            if (page != null) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_PAGE, currentPage);
    }

    public void setPlanNotSupportListener(@Nullable PlanNotSupportedDialog.Listener listener) {
        planNotSupportListener = listener;
    }

    @Override
    public void onBoardMoveSuccessfully() {
        if (planNotSupportListener != null) {
            planNotSupportListener.onBoardMoveSuccessfully();
        }
    }

    @Override
    protected CharSequence getToolbarTitle() {
        // The pages keep their own title in toolbar_title.
        return "";
    }

    @Override
    public String getAnalyticsDes() {
        return "Main-Activity";
    }
}
