/*
 * Carries out the settings presenter's requests on screen. It toasts a failed logout, and after a
 * successful one it sends the user to login and finishes the activity. Pages open through
 * IntentLauncher with the optional app bar. The push switch is set from the settings repository at
 * construction and may later be set back by revertPushSwitchState. While that runs the reverting
 * flag is true, so a change listener that checks isReverting can tell the programmatic change from
 * the user's.
 */
package com.dalmenia.dalmenia.refactor.feature.settings;

import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

/**
 * The settings screen's reactions: opens the privacy policy, about and user pages, leaves for the
 * login screens once logged out, and keeps the push switch on the state the server has.
 */
public class SettingsView extends BaseView implements SettingVIP.View {

    /**
     * Content type of a user page (1 is a team).
     */
    private static final int USER_PAGE_TYPE = 2;

    /**
     * May be null; it is passed as is to every IntentLauncher page call.
     */
    @Nullable
    private final AppBarLayout appBarLayout;
    private final CompoundButton pushSwitch;
    private final IntentLauncher intentLauncher;
    /**
     * True only for the span of revertPushSwitchState, false at all other times.
     */
    private boolean reverting;

    /**
     * The switch starts on the stored push setting; built before the screen listens to the switch,
     * so this does not count as a change.
     */
    public SettingsView(AppCompatActivity context, @Nullable AppBarLayout appBarLayout, CompoundButton pushSwitch) {
        super(context);
        this.appBarLayout = appBarLayout;
        this.pushSwitch = pushSwitch;
        // Fetched once and reused for every navigation from this screen.
        this.intentLauncher = DalmeNiaApp.getAppComponent().getIntentLauncher();
        pushSwitch.setChecked(DalmeNiaApp.getAppComponent().getSettingsRepo().isPushEnabled());
    }

    @Override
    public void onLogoutFailed() {
        Toast.makeText(mContext, R.string.settings_logout_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * The login screens open in a new task, so back cannot return to the logged-out screens.
     */
    @Override
    public void onLogoutSuccess() {
        intentLauncher.goToLogin(mContext);
        // Finishing removes the settings screen itself once the login screens have been started.
        mContext.finish();
    }

    /**
     * The switch goes back without that counting as the user's change (see isReverting).
     */
    @Override
    public void revertPushSwitchState(boolean newValue) {
        // The flag is raised before setChecked and lowered after it, because the switch's change
        // listener runs synchronously inside setChecked. If newValue equals the current state,
        // setChecked does not call the listener at all.
        reverting = true;
        pushSwitch.setChecked(newValue);
        reverting = false;
    }

    /**
     * True while the switch is put back, so its change listener does not send the old value to the
     * server again (which, refused again, would be put back again, and so on).
     */
    public boolean isReverting() {
        return reverting;
    }

    @Override
    public void showPrivacyPolicy() {
        intentLauncher.showPrivacyPolicy(mContext, appBarLayout);
    }

    @Override
    public void showAboutPage() {
        intentLauncher.showAboutVersion(mContext, appBarLayout);
    }

    /**
     * Opens the user's page, titled with the name given.
     */
    @Override
    public void showUserDetails(String userName, int userId) {
        // Example: userId 42 and name Ann open the page with id "42", title Ann and content type
        // 2.
        intentLauncher.showUserPage(mContext, appBarLayout, String.valueOf(userId), userName, USER_PAGE_TYPE);
    }
}
