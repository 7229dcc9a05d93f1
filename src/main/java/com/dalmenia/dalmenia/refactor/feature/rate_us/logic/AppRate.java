/*
 * Decides whether to show the rating screen and launches it after a short delay. The constructor
 * bumps the stored launch count each time an AppRate is built. When the config allows rating, or
 * in a dev build, setup turns on blur and debug, restricts the screen to portrait and sets
 * RateUsActivity as the target. It then records the install date on first launch and checks
 * eligibility. If eligible, it posts a delayed launch. The launch increments the show count,
 * reports analytics, and starts the activity with a blurred snapshot and a fade transition.
 * Persistent counters live in RatePreferenceHelper, and the eligibility rules live in
 * RateUsShowTracker.
 */
package com.dalmenia.dalmenia.refactor.feature.rate_us.logic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.dalmenia.dalmenia.BuildConfig;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RateUsConfig;
import com.dalmenia.dalmenia.refactor.feature.rate_us.RateUsVIP;
import com.dalmenia.dalmenia.refactor.feature.rate_us.ui.RateUsActivity;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.utils.BlurBuilder;

import java.lang.ref.WeakReference;
import java.util.Date;

public final class AppRate {

    /**
     * Delay in milliseconds before the rate screen is launched.
     */
    private static final long RATE_SHOW_DELAY = 1500;
    /**
     * Intent extra key under which the blurred background bitmap is passed to the launched
     * activity.
     */
    public static final String BACKGROUND_IMAGE_BYTES = "background_bytes";

    private final RatePreferenceHelper ratePreferenceHelper;
    private final RateUsConfig rateUsConfig;
    private final AnalyticsHelper analytics;
    private final RateUsShowTracker rateUsShowTracker;
    private Class<? extends Activity> clazz;

    private boolean isDebug = false;
    private int allowedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean shouldBlur;

    public AppRate(RatePreferenceHelper ratePreferenceHelper,
                   RateUsConfig rateUsConfig,
                   AnalyticsHelper analyticsHelper,
                   RateUsShowTracker rateUsShowTracker) {
        this.ratePreferenceHelper = ratePreferenceHelper;
        this.rateUsConfig = rateUsConfig;
        this.analytics = analyticsHelper;
        this.rateUsShowTracker = rateUsShowTracker;

        // Counts launches per construction: a stored 3 becomes 4, so creating extra instances
        // inflates the launch count.
        this.ratePreferenceHelper.setLaunchTimes(ratePreferenceHelper.getLaunchTimes() + 1);
    }

    public void setup(Activity activity) {
        // Dev builds enter here even when rating is off, but shouldShowRateDialog still needs
        // getShouldRate or FORCE_SHOW_RATE_US to return true.
        if (rateUsConfig.getShouldRate() || BuildConfig.IS_DEV) {
            this.setBlurredBackground()
                    .setDebug(BuildConfig.IS_DEV)
                    .setAllowedOrientation(Configuration.ORIENTATION_PORTRAIT)
                    .setActivity(RateUsActivity.class)
                    .monitor();

            showRateDialogIfMeetsConditions(activity.getWindow().getDecorView(), activity);
        }
    }

    public boolean didUserRate() {
        return ratePreferenceHelper.didUserRate();
    }

    public void setDidUserRate(boolean rated) {
        ratePreferenceHelper.setUserRate(rated);
    }

    public void setRemindInterval() {
        ratePreferenceHelper.setRemindInterval();
    }

    public void setUserAgree(boolean didAgree) {
        ratePreferenceHelper.setUserAgree(didAgree);
    }

    private boolean showRateDialogIfMeetsConditions(View view, Activity activity) {
        final boolean isMeetsConditions = shouldShowRateDialog();
        // The weak reference keeps the delayed task from holding the activity alive; the task
        // re-checks that it still exists and is not finishing.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);

        if (isMeetsConditions) {
            // Waits with showing the dialog for 1.5 sec
            view.postDelayed(() -> {
                if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
                    showRateDialog(activityWeakReference.get());
                }
            }, RATE_SHOW_DELAY);
        }

        return isMeetsConditions;
    }

    @VisibleForTesting
    void monitor() {
        // First launch means no install date is stored yet (read as 0). Until monitor stores one,
        // getInstallDate falls back to the current time.
        if (ratePreferenceHelper.isFirstLaunch()) {
            ratePreferenceHelper.setInstallDate(new Date().getTime());
        }
    }

    @VisibleForTesting
    void showRateDialog(final Activity activity) {
        // clazz stays null unless setActivity was called, in which case nothing is launched.
        if (activity == null || activity.isFinishing() || clazz == null) {
            return;
        }

        if (!meetsOrientationConstraints(activity)) {
            return;
        }

        // update times shown
        ratePreferenceHelper.setShowTimes(ratePreferenceHelper.getShownTimes() + 1);

        // launch from root window view and pass bytes for blurred background
        analytics.reportEvent(analytics.getEventBuilder("rate_us_dialog_shown").get());
        // The show count and analytics are updated before the intent is built, so each pass
        // through here counts as one show.
        Intent intent = new Intent(activity, clazz);

        if (shouldBlur) {
            View view = activity.getWindow().getDecorView().getRootView().findViewById(R.id.main_window);
            // A zero height means the main window has not been laid out, so no blur extra is
            // attached and the activity gets none.
            if (view.getHeight() != 0) {
                Bitmap bitmap = BlurBuilder.blur(view);
                intent.putExtra(BACKGROUND_IMAGE_BYTES, bitmap);
            }
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @VisibleForTesting
    boolean shouldShowRateDialog() {
        // FORCE_SHOW_RATE_US bypasses every check; otherwise both the remote flag and all tracker
        // rules must hold.
        return BuildConfig.FORCE_SHOW_RATE_US || (rateUsConfig.getShouldRate() && rateUsShowTracker.shouldShowRateDialog(rateUsConfig));
    }


    /**
     * Resets the counters so the minimum launches and install days must be reached again from now.
     * The remind interval and the agree flag are left as they are.
     */
    public void serverRetargetUser() {
        // reset all stats
        ratePreferenceHelper.setUserRate(false);
        ratePreferenceHelper.setShowTimes(0);
        ratePreferenceHelper.setLaunchTimes(0);
        ratePreferenceHelper.setInstallDate(new Date().getTime());
    }

    public void saveLastRateData(RateUsVIP.Payload payload) {
        ratePreferenceHelper.saveLastRate(payload);
    }

    @Nullable
    public RateUsVIP.Payload getLastRateData() {
        return ratePreferenceHelper.getLastRateData();
    }

    /**
     * The value SCREEN_ORIENTATION_UNSPECIFIED disables the check; any other value must equal the
     * current configuration orientation.
     */
    private boolean meetsOrientationConstraints(Activity activity) {
        return allowedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                ||
                activity.getResources().getConfiguration().orientation == allowedOrientation;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public AppRate setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public AppRate setActivity(Class<? extends Activity> activity) {
        this.clazz = activity;
        return this;
    }

    /**
     * Only setup calls this, and nothing sets shouldBlur back to false.
     */
    private AppRate setBlurredBackground() {
        this.shouldBlur = true;
        return this;
    }

    @VisibleForTesting
    AppRate setAllowedOrientation(int allowedOrientation) {
        this.allowedOrientation = allowedOrientation;
        return this;
    }
}
