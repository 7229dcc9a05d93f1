/*
 * Base activity that turns EventBus events into screen changes. Each @Subscribe handler unpacks
 * its event and calls the matching IntentLauncher method with this activity and its app bar. The
 * handlers for users, boards, pulses and posts also report the move to AnalyticsHelper under the
 * label the subclass returns from getAnalyticsDes. Collaborators are taken from the application's
 * AppComponent when the activity is constructed. appBarLayout is bound from onStart and is
 * optional, so launcher calls receive null when a layout has no app bar. Logout and relogin events
 * start the logout, call goToLogin and finish this activity.
 */
package com.dalmenia.dalmenia.refactor.ui.activities.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.BuildConfig;
import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.feature.ab_tests.events.SavePrefFailed;
import com.dalmenia.dalmenia.refactor.feature.settings.SettingsInteractor;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.events.HandleMentionEvent;
import com.dalmenia.dalmenia.refactor.tools.events.InvalidateActionBarEvent;
import com.dalmenia.dalmenia.refactor.tools.events.Logout;
import com.dalmenia.dalmenia.refactor.tools.events.ReloginEvent;
import com.dalmenia.dalmenia.refactor.tools.events.SendEmailEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowBoardEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowFullImageEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowPostByIdEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowPostEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowPulseEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowWebPageEvent;
import com.dalmenia.dalmenia.refactor.tools.events.WriteUpdateEvent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import org.greenrobot.eventbus.Subscribe;

import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Abstract class who holds all the navigation methods and provide them to the extending classes
 */
public abstract class NavigatePresenterActivity extends EventAwarePresenterActivity {
    /**
     * Request code handed to showWriteUpdate with every write request; any result check must
     * compare against this same value.
     */
    public static final int REQUEST_WRITE_UPDATE = 12;
    /**
     * Abstract method that implement by the extending classes and get the analytics name.
     */
    public abstract String getAnalyticsDes();

    public static final String EXTRA_BOARD_NAME = "boardName";

    private final IntentLauncher intentLauncher;
    private final AnalyticsHelper analytics;
    private final UserRepo userRepo;

    /**
     * Nullable because the binding uses an optional lookup; it stays null in layouts without
     * R.id.app_bar_layout.
     */
    @Nullable
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    /**
     * DalmeNiaApp.getAppComponent() must already return a component when the activity is
     * instantiated.
     */
    public NavigatePresenterActivity(){
        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        this.intentLauncher = appComponent.getIntentLauncher();
        this.analytics = appComponent.getAnalytics();
        this.userRepo = appComponent.getUserRepo();
    }

    /**
     * Binds the views; called from onStart().
     */
    protected void bindViews() {
        // Called on every onStart, so views are looked up again after each restart.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything and skips the superclass, so the menu holds only
        // what subclasses add.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Skips the superclass and always allows the menu to show.
        return true;
    }

    protected void showNotifications(){

        intentLauncher.showNotifications(this, this.appBarLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the contact list icon is handled here; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.ab_contact_list_icon:
                intentLauncher.showContactList(this, this.appBarLayout);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * invalidateOptionsMenu makes Android rebuild the menu, which runs the create and prepare
     * methods again.
     */
    @Subscribe
    public void onInavlidateActionBar(InvalidateActionBarEvent event) {
        // Redraw the Tool Bar Buttons
        invalidateOptionsMenu();
    }

    @Subscribe
    public void navigateToUserPage(HandleMentionEvent event){
        // The same event.id is both reported and passed as the user page id.
        analytics.reportTappedUser(getAnalyticsDes(), event.id);

        intentLauncher.showUserPage(this, this.appBarLayout, event.id, event.name, event.type);
    }

    @Subscribe
    public void logout(Logout event) {
        logout();
    }

    private void logout() {
        // Logout runs on an io thread and its result is ignored; failures are only logged. Login
        // is opened and this activity finished at once, without waiting for the logout to
        // complete.
        new SettingsInteractor(this,DalmeNiaApp.getAppComponent()).logout()
                .subscribeOn(Schedulers.io())
                .subscribe(done -> { }, e -> Timber.e(e, "logout failed"));
        intentLauncher.goToLogin(this);
        finish();
    }

    @Subscribe
    public void relogin(ReloginEvent event){
        // Shows the reason first, then takes the same path as a Logout event.
        Toast.makeText(this, "You are not authorized to preform this action.\nPlease re-login.", Toast.LENGTH_LONG).show();
        logout();
    }

    @Subscribe
    public void navigateToBoardPage(ShowBoardEvent event){
        // boardId is converted to a string only for analytics; the launcher gets it unchanged.
        analytics.reportNavigateToBoard(getAnalyticsDes(), String.valueOf(event.boardId));

        intentLauncher.showBoard(this,appBarLayout,event.boardId,event.boardName,event.boardGroup);
    }

    @Subscribe
    public void navigateToPulsePage(ShowPulseEvent event){
        analytics.reportNavigateToPulse(getAnalyticsDes(),String.valueOf(event.pulseId));

        intentLauncher.showPulseFeed(this,appBarLayout,event.boardName,
                event.pulseName,
                event.pulseId,
                event.boardKind);
    }



    @Subscribe
    public void navigateToPostPage(ShowPostEvent event){
        analytics.reportNavigateToPost(getAnalyticsDes(),event.fromReply);

        intentLauncher.showSinglePostActivity(this, this.appBarLayout,
                event.postObj,event.focusEditText);

    }

    @Subscribe
    public void navigateToPostById(ShowPostByIdEvent event){
        // A postId of -1 means there is no post, so nothing is reported or opened.
        if (event.postId == -1) {
            return;
        }
        analytics.reportNavigateToPost(getAnalyticsDes(), false);

        // The post screen loads the post and its replies by id.
        PostObj post = new PostObj();
        // Only id is set and the other PostObj fields keep their defaults; false goes in the slot
        // that navigateToPostPage fills with event.focusEditText.
        post.id = event.postId;
        intentLauncher.showSinglePostActivity(this, this.appBarLayout, post, false);
    }

    @Subscribe
    public void navigateToWritePage(WriteUpdateEvent event) {
        // REQUEST_WRITE_UPDATE goes last so the write screen is tagged with this activity's
        // request code.
        intentLauncher.showWriteUpdate(this, this.appBarLayout, event.boardGroup,
                event.boardId,
                event.pulseId,
                event.pulseName,
                REQUEST_WRITE_UPDATE);
    }

    @Subscribe
    public void showWebPage(ShowWebPageEvent event) {
        Uri uri = event.uri;
        // if no scheme, prepend http:// and parse the new uri
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + uri.toString());
        }
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // ACTION_VIEW throws ActivityNotFoundException when no installed app can show the uri; in
        // that case a short toast is shown instead of crashing.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No app found to open this link", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void savePrefFailed(SavePrefFailed event) {
        // The toast appears only in dev builds and is skipped once the activity is finishing.
        if (BuildConfig.IS_DEV) {
            if (!this.isFinishing()) {
                Toast.makeText(this, "Failed to store ab tests", Toast.LENGTH_SHORT).show();
            }
        }
        // Any exception from the Crashlytics log call is swallowed, so this handler itself never
        // fails.
        try {
            Crashlytics.log("Failed to save shared preference of onboarding abtestd");
        } catch (Exception e) {
            // ignore
        }
    }

    @Subscribe
    public void showFullImage(ShowFullImageEvent event){
        // getAnalyticsDes is forwarded so the image screen reports under this activity's label.
        intentLauncher.showFullImageActivity(this,event.imageAssets,event.imageView,
                event.imageParams, getAnalyticsDes());
    }

    @Subscribe
    public void directToEmail(SendEmailEvent event){
        intentLauncher.sendEmail(this, event.email, "");
    }
}
