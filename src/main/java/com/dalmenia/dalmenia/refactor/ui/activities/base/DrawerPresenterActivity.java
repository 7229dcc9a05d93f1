/*
 * Adds a navigation drawer to a presenter-based activity. Subclasses call setDrawerLayout once
 * their layout is in place; it binds the drawer, navigation view and toolbar, registers a
 * NavigationPresenter, routes menu items to IntentLauncher screens and hooks the toolbar hamburger
 * toggle. Each menu pick first closes the drawer, and the target screen is launched only after the
 * close finishes. The drawer header shows the user's company name and email from UserRepo, read at
 * setup and again on each UserDetailsSetEvent. navigationPresenter and actionBarDrawerToggle exist
 * only after setDrawerLayout, so onResume and onOptionsItemSelected depend on it having run.
 */
package com.dalmenia.dalmenia.refactor.ui.activities.base;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxActivity;
import com.dalmenia.dalmenia.refactor.feature.navigation_drawer.NavigationPresenter;
import com.dalmenia.dalmenia.refactor.services.UserDetailsSetEvent;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.DrawerListenerAdapter;

import org.greenrobot.eventbus.Subscribe;

public abstract class DrawerPresenterActivity extends
        PushEnablesNavigationActivity {
    /**
     * Same key and value as NavigatePresenterActivity.EXTRA_BOARD_NAME; this one hides that one
     * for code referring through this class.
     */
    public static final String EXTRA_BOARD_NAME = "boardName";

    private final IntentLauncher intentLauncher;
    private final UserRepo userRepo;

    /**
     * Deferred navigation step that closeDrawerAndNavigate runs once the drawer has closed.
     */
    private interface NavigationAction {
        void call();
    }
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    private NavigationPresenter navigationPresenter;
    private ActionBarDrawerToggle actionBarDrawerToggle;


    /**
     * Both collaborators come from the application's AppComponent, so
     * DalmeNiaApp.getAppComponent() must already return a component when the activity is
     * instantiated.
     */
    public DrawerPresenterActivity(){
        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        this.intentLauncher = appComponent.getIntentLauncher();
        this.userRepo = appComponent.getUserRepo();
    }

    protected abstract CharSequence getToolbarTitle();

    /**
     * Refreshes the drawer header when user details are set elsewhere.
     */
    @Subscribe
    public void onUserDetailsSet(UserDetailsSetEvent event){
        loadUserData();
    }


    /**
     * Registers a one-shot listener and then closes the drawer. The action runs from
     * onDrawerClosed, so the new screen opens after the close animation, and the listener removes
     * itself so each action runs once and listeners do not pile up across picks.
     */
    protected void closeDrawerAndNavigate(NavigationAction action) {
        mDrawerLayout.addDrawerListener(new DrawerListenerAdapter() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                action.call();
                mDrawerLayout.removeDrawerListener(this);
            }
        });
        // Closing comes after registration so the close event cannot be missed.
        mDrawerLayout.closeDrawers();
    }

    /**
     * Must run before onResume, which calls navigationPresenter.refreshBoardsMenu and would
     * otherwise hit a null presenter.
     */
    protected void setDrawerLayout(){
        // Binding must come before the presenter and listener setup below, which read
        // navigationView and mDrawerLayout.
        ButterKnife.bind(this);
        // appBarLayout is the inherited optional field from NavigatePresenterActivity and may be
        // null here.
        navigationPresenter = new NavigationPresenter(this,
                navigationView,
                appBarLayout,
                mDrawerLayout);
        addPresenter(navigationPresenter);

        //////////////////
        // Navigation Part
        ///////////////

        // set item tint list to null to display the icons' original colors
        navigationView.setItemIconTintList(null);
        // set listener for navigation view
        navigationView.setNavigationItemSelectedListener(item -> {
            boolean result;
            switch (item.getItemId()){
                // Choosing inbox while already in InboxActivity only closes the drawer, so no
                // second inbox is launched on top.
                case R.id.navigation_inbox:
                    // Check if activity is inbox
                    if(this instanceof InboxActivity){
                        // user is in inbox no need to re-launch it
                        mDrawerLayout.closeDrawers();
                    } else {
                        closeDrawerAndNavigate(()->intentLauncher.showInbox(this,appBarLayout));
                    }
                    // Returning true marks the item as handled, so the navigation view shows it as
                    // selected.
                    result = true;
                    break;
                case R.id.navigation_boards:

                    closeDrawerAndNavigate(()->intentLauncher.showAAllBoardsView(this,appBarLayout));
                    result = true;
                    break;
                case R.id.navigation_contacts:
                    closeDrawerAndNavigate(()->intentLauncher.showContactList(this,appBarLayout));
                    result = true;
                    break;
                case R.id.navigation_notifications:
                    closeDrawerAndNavigate(()->intentLauncher.showNotifications(this,appBarLayout));
                    result = true;
                    break;
                case R.id.navigation_settings:
                    closeDrawerAndNavigate(()->intentLauncher.showSettings(this,appBarLayout));

                    result = true;

                    break;
                default:
                    // Unknown ids are unchecked and reported as unhandled, so the view does not
                    // mark them selected.
                    item.setChecked(false);
                    result = false;
            }
            return result;
        });

        //////////////////
        // ActionBar+Drawer Part
        ///////////////

         /*Setup Drawer Toggle of the Toolbar*/
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name);
        // The toggle must listen to the drawer to animate the hamburger icon as the drawer slides;
        // syncState then matches the icon to the drawer's current open or closed state.
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // Load user data needed for display on navigation view
        loadUserData();
    }

    private void loadUserData() {
        // Blocks the calling thread until getUserDetails emits its first item; with RxJava's
        // first(), an observable that completes empty throws instead of returning.
        UserData userDetails = userRepo.getUserDetails().toBlocking().first();
        // A null result leaves the header text as laid out.
        if(userDetails != null){
            // Index 0 is the navigation view's first header view.
            View headerView = navigationView.getHeaderView(0);
            TextView userName = headerView.findViewById(R.id.company_name);
            TextView userMail = headerView.findViewById(R.id.user_mail);
            userMail.setText(userDetails.email);
            userName.setText(userDetails.companyName);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so the subclass title is applied once mToolbar has been bound.
        setToolbar(mToolbar, getToolbarTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the presenter to refresh its boards menu on every resume.
        navigationPresenter.refreshBoardsMenu();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open start-side drawer; back leaves the activity only when the
        // drawer is already closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toggle consumes the toolbar home tap to open or close the drawer; other items fall
        // through to the parent handling, such as the contact list icon.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
