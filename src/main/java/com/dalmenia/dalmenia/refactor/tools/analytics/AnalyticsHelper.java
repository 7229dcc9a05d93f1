/*
 * Turns UI actions, screen views, A/B points and upload steps into DaldeRex events and sends each
 * one to three sinks. Each report method builds its event with a builder stamped with the current
 * connection type. It then hands the event to reportEvent, which holds it until setUser has run,
 * or to reportNow, which sends it at once. setUser must run before buffered events can go out: the
 * tracker then calls onUserDataReady, which flushes the buffer. Installation reporting works at
 * most once per instance, and session-start events are spaced out by a timestamp kept in
 * SharedPreferences.
 */
package com.dalmenia.dalmenia.refactor.tools.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexMarketingData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexUserData;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.ReplyObj;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Fans each event out to the DaldeRex tracker, Answers and Firebase. Events arriving before a user
 * is set are buffered and flushed once the tracker reports user data.
 */
public class AnalyticsHelper implements DaldeRexTracker.UserSettingsObserver {
    public static final String SERVER_ERROR = "SERVER_ERROR";
    /**
     * Two minutes, 120000 ms: the smallest gap between two calls to reportSessionStartIfNeeded
     * that counts as a new session.
     */
    private static final long SESSION_MIN_TIME_INTERVAL = TimeUnit.MINUTES.toMillis(2);
    /**
     * SharedPreferences key for the wall-clock millis of the latest reportSessionStartIfNeeded
     * call.
     */
    private static final String LAST_SESSION_START_CHECK = "last_session_start";
    private final DaldeRexTracker daldeRexTracker;
    private final ConnectivityChecker connectivityChecker;
    private final Answers answers;
    private final FirebaseAnalytics firebaseAnalytics;
    private final SharedPreferences prefs;
    /**
     * Set to false on the first reportInstallation call; later calls just wrap whatever visitor id
     * the repo holds.
     */
    private boolean canReportInstall = true;
    /**
     * Holds events reported while userId is null; onUserDataReady sends them in one batch and then
     * clears it.
     */
    private final ArrayList<DaldeRexEventData> pendingEventsList = new ArrayList<>();
    /**
     * Stays null until setUser; reportEvent uses it to choose between sending and buffering.
     */
    private String userId;
    private Context context;
    /**
     * User JSON from the tracker, attached to each Answers and Firebase event; it stays null until
     * onUserDataReady.
     */
    private JSONObject userData;
    private UserRepo userRepo;

    /**
     * Takes connectivity, user repo and prefs from the app-wide component, so DalmeNiaApp must
     * have built that component before this runs.
     */
    public AnalyticsHelper(Context context, DaldeRexTracker daldeRexTracker) {
        this.context = context;
        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        this.daldeRexTracker = daldeRexTracker;
        this.connectivityChecker = appComponent.getConnectivityChecker();
        this.userRepo = appComponent.getUserRepo();
        this.answers = Answers.getInstance();
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.prefs = appComponent.getPrefs();
    }

    @VisibleForTesting
    AnalyticsHelper(Context context, DaldeRexTracker daldeRexTracker, ConnectivityChecker connectivityChecker, UserRepo userRepo, SharedPreferences prefs) {
        this.context = context;
        DalmeNiaApp.getAppComponent();
        this.daldeRexTracker = daldeRexTracker;
        this.connectivityChecker = connectivityChecker;
        this.userRepo = userRepo;
        this.answers = null;
        this.firebaseAnalytics = null;
        this.prefs = prefs;
    }

    @VisibleForTesting
    void setUserRepo(UserRepo userRepo) {
        this.userRepo = userRepo;
    }

    /**
     * Synchronized so two concurrent first calls can't both reach the tracker. Example: a stored
     * id "v1" with overrideExistingData false returns just("v1"). With no stored id, the tracker
     * is asked, and the emitted id is saved to the repo before it reaches the caller.
     */
    public synchronized Observable<String> reportInstallation(Context context, DaldeRexMarketingData marketingData, boolean overrideExistingData) {
        Observable<String> map;
        if (!canReportInstall) {
            map = Observable.just(userRepo.getVisitorId());
        } else {
            // Cleared before the stored-id check, so the early return below also uses up the
            // single chance to report.
            canReportInstall = false;
            String visitorId = userRepo.getVisitorId();
            // "dev_visitor_id" is treated like a missing id, which forces a fresh report.
            if (!overrideExistingData && !TextUtils.isEmpty(visitorId) && !"dev_visitor_id".equals(visitorId)) {
                return Observable.just(visitorId);
            }
            // The id is saved inside map, which is lazy, so it is stored only once someone
            // subscribes. The tracker work runs on the io scheduler and results come back on the
            // main thread.
            map = daldeRexTracker.reportInstallation(context, marketingData).
                    map(installData -> {
                        userRepo.setVisitorId(installData);
                        return installData;
                    }).
                    filter(installData -> installData != null).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread());
        }

        return map;
    }

    /**
     * userId is set first, so events reported from now on skip the buffer, although userData stays
     * null until the tracker calls back. Passing this as the observer is what later triggers
     * onUserDataReady. userResponse must not be null.
     */
    public void setUser(UserDetailsResponse userResponse, String rawUserId, DaldeRexUserData userDaldeRexData) {
        userId = rawUserId;
        daldeRexTracker.setUser(userId, userDaldeRexData, this).subscribe();
        Crashlytics.setUserIdentifier(rawUserId);
        Crashlytics.setUserName(userResponse.name);
        Crashlytics.setUserEmail(userResponse.email);
    }

    /**
     * Callback from the tracker after setUser. The buffered events go to DaldeRex in one batch.
     * They are never logged to Answers or Firebase.
     */
    @Override
    public void onUserDataReady(JSONObject data) {
        // Replaced even when data is null. optString yields an empty plan_id when the key is
        // absent.
        userData = data;
        if (userData != null) {
            String plan_id = userData.optString("plan_id");
            firebaseAnalytics.setUserProperty("plan_id", plan_id);
        }

        // Buffered events are sent as one batch through writeEvents and are not sent one by one.
        if (pendingEventsList.size() > 0) {
            daldeRexTracker.writeEvents(pendingEventsList);
            pendingEventsList.clear();
        }
    }

    /**
     * Skips the userId check, so this sends right away even before setUser, with whatever userData
     * holds at that moment.
     */
    public void reportNow(DaldeRexEventData daldeRexEvent) {
        daldeRexTracker.writeEvent(daldeRexEvent);
        answers.logCustom(new FabricEventWrapper(daldeRexEvent.name, daldeRexEvent,userData));
        firebaseAnalytics.logEvent(daldeRexEvent.name, new FirebaseEventWrapper(daldeRexEvent, userData).toBundle());
        Timber.d("analytics: reporting event:\n %s", daldeRexEvent.asJson());
    }

    @Nullable
    public JSONObject getUserJson() {
        return userData;
    }

    public Observable<JSONObject> getDeviceData(String visitorId) {
        return daldeRexTracker.getDeviceJson(visitorId);
    }

    /**
     * Asks the tracker to send the events it has queued; reportEvent and reportNow only write
     * them.
     */
    public void dispatch() {
        daldeRexTracker.sendEvents();
    }

    /**
     * don't pass the action name to this method
     *
     * @param screenName - the screen you navigate to
     */
    public void reportScreenEvent(AppScreen screenName) {
        reportScreenEvent(screenName, false);
    }

    /**
     * report=true sends at once through reportNow; otherwise the event goes through reportEvent
     * and may be buffered.
     */
    public void reportScreenEvent(AppScreen screenName, boolean report) {
        final String simpleName = AppActions.mobile_page_view.name();
        DaldeRexEventData eventData = getScreenEventData(screenName, simpleName);
        if (report) {
            reportNow(eventData);
        } else {
            reportEvent(eventData);
        }
    }

    /**
     * For screens outside AppScreen: the raw string becomes the kind of a mobile_page_view event.
     */
    public void reportScreenEvent(String screenName, boolean report) {
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(AppActions.mobile_page_view.name(), connectivityChecker.getConnectionType()).kind(screenName).additionalInfo(getOrientation()).get();
        if (report) {
            reportNow(eventData);
        } else {
            reportEvent(eventData);
        }
    }

    /**
     * The screen goes in kind and the current orientation in additionalInfo; simpleName is the
     * event name.
     */
    public DaldeRexEventData getScreenEventData(AppScreen screenName, String simpleName) {
        return new DaldeRexEventData.Builder(simpleName, connectivityChecker.getConnectionType()).kind(screenName.name()).
                additionalInfo(getOrientation()).get();
    }

    /**
     * The A/B point name is the event name itself, and the chosen variant is carried in abTest.
     */
    public void reportAbTest(String abPointName, String abValue, boolean reportNow) {
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(abPointName, connectivityChecker.getConnectionType()).abTest(abValue).get();
        if (reportNow) {
            reportNow(eventData);
        } else {
            reportEvent(eventData);
        }
    }

    public void reportAction(AppActions name, String kind) {
        final String simpleName = name.name();
        DaldeRexEventData event = getDaldeRexEventData(simpleName, kind);
        reportEvent(event);
    }

    public DaldeRexEventData getDaldeRexEventData(AppActions action, String kind) {
        return getDaldeRexEventData(action.name(), kind);
    }

    /**
     * kind may be null; reportSessionStartIfNeeded passes null here.
     */
    private DaldeRexEventData getDaldeRexEventData(String simpleName, String kind) {
        return new DaldeRexEventData.Builder(simpleName, connectivityChecker.getConnectionType()).kind(kind).get();
    }

    /**
     * kind, and object with it, comes from the concrete item class; unlisted subclasses use their
     * simple class name. Example: a PostObj whose isLiked is true gives the event "like" with kind
     * "post" and objectId from getId().
     */
    public void reportLike(String placement, BasePostObj item) {
        String kind;
        if (item instanceof PostObj) {
            kind = "post";
        } else if (item instanceof ReplyObj) {
            kind = "replay";
        } else {
            kind = item.getClass().getSimpleName();
        }
        // Reads isLiked as the item holds it when this is called to pick like or unlike.
        String name = (item.isLiked ? AppActions.like : AppActions.unlike).name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType())
                .kind(kind).objectId(String.valueOf(item.getId())).object(kind).placement(placement).get();
        reportEvent(eventData);
    }

    /**
     * Same class-based kind as reportLike, with the fixed event name posted.
     */
    public void reportPost(BasePostObj item) {
        String kind;
        if (item instanceof PostObj) {
            kind = "post";
        } else if (item instanceof ReplyObj) {
            kind = "reply";
        } else {
            kind = item.getClass().getSimpleName();
        }
        String name = AppActions.posted.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType())
                .kind(kind).object(kind).objectId(String.valueOf(item.getId())).get();
        reportEvent(eventData);
    }

    public void reportWriteUpdateTapped(String placement) {
        String name = AppActions.tapped_write_update.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).placement(placement).get();
        reportEvent(eventData);
    }

    public void reportInviteContactsTapped(String placement) {
        String name = AppActions.invite_contacts_tapped.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).placement(placement).get();
        reportEvent(eventData);
    }

    public void reportShowFromNotification(String kind, String objectId) {
        String name = AppActions.opened_from_push_notification.name();

        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                object(kind).
                objectId(objectId).
                get();
        reportEvent(eventData);
    }

    public void reportPushNotificationRegistrationFailed() {
        String name = AppActions.failed_receive_push_token.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).get();
        reportEvent(eventData);
    }

    public void reportPushTokenReceived() {
        String name = AppActions.received_push_token.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).get();
        reportEvent(eventData);
    }

    public void reportNavigateToBoard(String placement, String boardId) {
        String name = AppActions.tapped_board.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(placement).
                object("board").
                objectId(boardId).
                get();
        reportEvent(eventData);
    }

    /**
     * The connection type is read when the builder is made, not when the event is sent.
     */
    public DaldeRexEventData.Builder getEventBuilder(String name) {
        return new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType());
    }

    public void reportNavigateToPulse(String placement, String pulseId) {
        String name = AppActions.tapped_pulse.name();
        DaldeRexEventData eventData = getEventBuilder(name)
                .placement(placement)
                .object("pulse")
                .objectId(pulseId)
                .get();
        reportEvent(eventData);
    }

    public void reportNavigateToPost(String analyticsDes, boolean reply) {
        AppActions action = reply ? AppActions.tapped_reply : AppActions.tapped_post;
        String name = action.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(analyticsDes).
                get();
        reportEvent(eventData);
    }

    public void reportTappedUser(String placement, String userId) {
        String name = AppActions.tapped_user.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(placement).
                object("user").
                objectId(userId).
                get();
        reportEvent(eventData);
    }

    public void reportAddAttachmentEvent(String placement) {
        String name = AppActions.tapped_add_attachment.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(placement).
                get();
        reportEvent(eventData);
    }

    public void reportPostReplyAction(String placement) {
        String name = AppActions.tapped_post_reply.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(placement).
                get();
        reportEvent(eventData);
    }

    public void reportTakePhotoEvent(String placement) {
        String name = AppActions.tapped_open_native_photos.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(placement).
                get();
        reportEvent(eventData);
    }

    public void reportBrowseFileEvent(String placement) {
        String name = AppActions.tapped_browse_files.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(placement).
                get();
        reportEvent(eventData);
    }

    public void reportNativeGalleryEvent(String placement) {
        String name = AppActions.tapped_open_native_photos.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(placement).
                get();
        reportEvent(eventData);
    }

    /**
     * The file count travels as text in additionalInfo; for example, 3 files become "3".
     */
    public void reportAttachmentAdded(String kind, String placement, int numberOfFiles) {
        String name = AppActions.attachment_added.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(placement).
                kind(kind).
                additionalInfo(String.valueOf(numberOfFiles)).
                get();
        reportEvent(eventData);
    }

    public void reportOpenImageEvent(String placement) {
        String name = AppActions.tapped_open_image.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                placement(placement).
                get();
        reportEvent(eventData);
    }

    public void reportUploadStarted(String kind) {
        String name = AppActions.upload_started.name();
        DaldeRexEventData eventData = getDaldeRexEventData(name, kind);
        reportEvent(eventData);
    }

    public void reportUploadCanceled() {
        String name = AppActions.upload_canceled.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).get();
        reportEvent(eventData);
    }

    /**
     * The result is sent as the string "success" or "fail" in additionalInfo.
     */
    public void reportUploadFinished(boolean success) {
        String name = AppActions.upload_finished.name();
        DaldeRexEventData eventData = new DaldeRexEventData.Builder(name, connectivityChecker.getConnectionType()).
                additionalInfo(success ? "success" : "fail").
                get();
        reportEvent(eventData);
    }

    /**
     * Maps the current configuration orientation to a label; any value other than landscape or
     * portrait, including undefined, gives "unknown".
     */
    private String getOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;
        String name = "unknown";
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                name = "landscape";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                name = "portrait";
                break;
        }
        return name;
    }

    /**
     * Logs every event, then sends it to all three sinks once setUser has run, or buffers it until
     * onUserDataReady.
     */
    public void reportEvent(DaldeRexEventData event) {
        Timber.d("analytics: got event event:\n %s", event.asJson());
        if (userId != null) {
            daldeRexTracker.writeEvent(event);
            answers.logCustom(new FabricEventWrapper(event.name, event, userData));
            firebaseAnalytics.logEvent(event.name, new FirebaseEventWrapper(event, userData).toBundle());
        } else {
            pendingEventsList.add(event);
        }
    }

    public void reportSessionStartIfNeeded() {
        // A default of 0 means the first run always counts as a new session.
        long lastCheck = prefs.getLong(LAST_SESSION_START_CHECK, 0);
        // The new time is written before the check, so every call resets the window. Calls at 0 s
        // and 90 s send one event; a third call at 220 s sends another, because 130 s have passed
        // since the 90 s call.
        prefs.edit().putLong(LAST_SESSION_START_CHECK, System.currentTimeMillis()).apply();
        // A stored time in the future, as after the clock is set back, also counts as a new
        // session.
        if (System.currentTimeMillis() - lastCheck > SESSION_MIN_TIME_INTERVAL
                || lastCheck > System.currentTimeMillis()) {
            // Goes through reportNow so the session start is not held back waiting for setUser.
            reportNow(getDaldeRexEventData(AppActions.app_session_start, null));
        }
    }

    public void reportDownloadError(String description) {
        reportEvent(new DaldeRexEventData.Builder(AppActions.download_error.name(), connectivityChecker.getConnectionType()).
                additionalInfo(description).
                get());
    }

    /**
     * Only checks for a non-empty string, so "dev_visitor_id" counts as present here.
     */
    public boolean hasVisitorId() {
        return !TextUtils.isEmpty(userRepo.getVisitorId());
    }
}
