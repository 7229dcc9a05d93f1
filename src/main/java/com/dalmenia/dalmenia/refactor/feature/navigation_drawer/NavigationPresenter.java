/*
 * Fills the drawer's recent-boards submenu and opens a board after the drawer has fully closed.
 * Each refresh rebuilds the submenu from the boards repository and adds at most five entries. A
 * tap on an entry registers a one-shot drawer listener, then closes the drawer. When the close
 * finishes, the listener removes itself and hands the board's id, name and group to the intent
 * launcher, along with the stored activity and app bar. The presenter has no restorable views.
 */
package com.dalmenia.dalmenia.refactor.feature.navigation_drawer;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.DrawerListenerAdapter;

import java.util.ArrayList;

public class NavigationPresenter extends BasePresenter{
    
    private final NavigationView navigationView;
    private AppBarLayout appBarLayout;
    private DrawerLayout drawerLayout;
    private final IntentLauncher intentLauncher;
    private Activity activity;
    
    public NavigationPresenter(Activity activity, NavigationView navigationView
            , AppBarLayout appBarLayout, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.navigationView = navigationView;
        this.appBarLayout = appBarLayout;
        this.drawerLayout = drawerLayout;
        this.intentLauncher = DalmeNiaApp.getAppComponent().getIntentLauncher();
    }
    
    @Override
    @Nullable
    public ArrayList<RestoreBaseView> getViews() {
        // There are no views to save or restore, so callers must accept null here.
        return null;
    }
    
    public void refreshBoardsMenu() {
        MenuItem menuGroup = navigationView.getMenu().findItem(R.id.recent_boards_group);
        SubMenu subMenu = menuGroup.getSubMenu();
        // Clearing first means repeated refreshes replace the entries instead of piling up
        // duplicates.
        subMenu.clear();
        try {
            final ArrayList<BoardElement> recentBoards = DalmeNiaApp.getAppComponent()
                    .getBoardsRepo().getRecentBoards();
            if (recentBoards != null && !recentBoards.isEmpty()) {
                // Caps the entries at five from the start of the list: with 8 recent boards only
                // the first 5 are added, and with 3 all 3 are.
                final int maxSize = Math.min(5, recentBoards.size());
                for (int i = 0; i < maxSize; i++) {
                    final BoardElement element = recentBoards.get(i);
                    MenuItem item = subMenu.add(element.name);
                    item.setIcon(R.drawable.dalmenia_time_dark);
                    // The board is not launched here. A listener is attached first and the drawer
                    // is closed afterwards, so the launch waits for the close animation to finish.
                    item.setOnMenuItemClickListener(menuItem -> {
                        drawerLayout.addDrawerListener(new DrawerListenerAdapter() {
                            @Override
                            public void onDrawerClosed(View drawerView) {
                                // Removing itself keeps the listener one-shot, so later drawer
                                // closes do not reopen this board.
                                drawerLayout.removeDrawerListener(this);
                                intentLauncher.showBoard(activity, appBarLayout, element.id,
                                        element.name, element.boardGroup);
                            }
                        });
                        // Returning true marks the tap as handled.
                        drawerLayout.closeDrawers();
                        return true;
                    });
                }
            }
        } catch (Exception e) {
            // Any failure while reading the repository or adding items is only logged. The submenu
            // is then left empty or holding the entries added so far.
            Crashlytics.logException(new AuthSubscriber.GenericPresenterException(e
                    , "NavigationPresenter_refresh_boards_menu"));
        }
    }
    
    
}
