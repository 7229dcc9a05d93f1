/*
 * Brings the app's local data up to date with the server whenever the service is started.
 * onHandleIntent runs either the full refresh or only the user-details reload, depending on the
 * intent's action. The full refresh starts independent RxJava chains for the push token, user
 * details, users and teams, boards and notifications. It also starts PushService and reloads the
 * global configuration. Each chain saves its result to a repository inside the stream, then hands
 * off to the main thread, where its subscriber only logs, posts an event or does nothing. Each
 * chain handles its own error, so one failing does not stop the others.
 */
package com.dalmenia.dalmenia.refactor.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexUserData;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;
import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.intro_activity.UserDetailsConverter;
import com.dalmenia.dalmenia.refactor.feature.notifications.data.NotificationsRepo;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.BoardInteractor;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.events.ReloginEvent;
import com.dalmenia.dalmenia.refactor.tools.network.ExponentialBackoffOperator;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.param.ParamProvider;
import com.dalmenia.dalmenia.refactor.tools.push.PushService;
import com.dalmenia.dalmenia.refactor.tools.repo.SettingsRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.google.android.gms.iid.InstanceID;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Helper class for communicating with the top-level DalmeNia server to make initial calls/registrations.
 */
public class StarterService extends IntentService {
    /**
     * Action that reloads only the user details; a null or empty action, or any other action, runs
     * the full refresh instead.
     */
    public static final String REFRESH_USER_DATA = "REFRESH_USER_DATA";
    private final UserRepo userRepo;
    private final GlobalConf globalConfig;
    private final MobileServerApi mobileApi;
    private final EntitiesRealmRepo entitiesRepo;
    private final EventBus eventBus;
    private final NotificationsRepo notificationRepo;
    private final AnalyticsHelper analytics;
    private final SettingsRepo settingsRepo;
    /**
     * Holds the GCM token last accepted by the server and the server time passed to the
     * incremental user load.
     */
    private final SharedPreferences prefs;


    /**
     * Needs a no-argument constructor so the system can create the service, so dependencies are
     * pulled from the application's component here rather than passed in.
     */
    public StarterService() {
        super("StarterService");
        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        mobileApi = appComponent.getRetrofitCreator().getMobileApi();
        userRepo = appComponent.getUserRepo();
        entitiesRepo = appComponent.getEntitiesRepo();
        eventBus = appComponent.getEventBus();
        notificationRepo = appComponent.getNotificationRepo();
        analytics = appComponent.getAnalytics();
        prefs = appComponent.getPrefs();
        settingsRepo = appComponent.getSettingsRepo();
        globalConfig = appComponent.getGlobalConfig();
    }


    /**
     * IntentService calls this on its single worker thread, handling queued intents one at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            // default case
            refreshData();
        } else {
            // by argument
            switch (intent.getAction()) {
                case REFRESH_USER_DATA:
                    getUserDetails();
                    break;
                default:
                    refreshData();
                    break;
            }
        }
    }

    /**
     * The steps are subscribed in this order but not chained, so nothing here waits for one step
     * to finish before the next begins.
     */
    private void refreshData() {
        // notify the server on the user's GCM tokenID
        updateTokenIfNeeded();
        // listen for the pushes the server now sends this device
        startService(new Intent(this, PushService.class));
        // get user details (private user data).
        // we get it from the server to verify we have the latest information
        getUserDetails();
        // get public user entities (users, teams)
        getEntities();
        // update global configuration
        globalConfig.loadGlobalConfig();
        // load boards
        getBoards();
        // load existing notifications
        getNotifications();
    }

    private void getNotifications() {
        // The repository is updated inside map, before the switch to the main thread, so onNext
        // has nothing left to do.
        mobileApi.getNotifications().map(notificationsResponse -> {
            notificationRepo.setNotifications(notificationsResponse);
            return notificationsResponse;
        })
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Subscriber<NotificationsResponse>() {
                     @Override
                     public void onCompleted() {

                     }


                     @Override
                     public void onError(Throwable e) {
                         // An HTTP 401 is treated as a lost session and a ReloginEvent is posted;
                         // every other error is only logged.
                         if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                             EventBus.getDefault().post(new ReloginEvent());
                         } else Timber.e(e, "error loading notifications!");
                     }


                     @Override
                     public void onNext(NotificationsResponse notificationsResponse) {

                     }
                 });
    }

    private void getBoards() {
        // BoardInteractor does the loading and storing; the Boolean result is ignored here and
        // only errors are logged.
        new BoardInteractor(this).loadFromServer()
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(new Subscriber<Boolean>() {
                                     @Override
                                     public void onCompleted() {

                                     }


                                     @Override
                                     public void onError(Throwable e) {
                                         Timber.e(e, "error loading boards!");
                                     }


                                     @Override
                                     public void onNext(Boolean success) {

                                     }
                                 });
    }

    private void getEntities() {
        // Defaults to 0 when the key has never been stored; this class reads the key but never
        // writes it.
        long lastUpdated = prefs.getLong("LAST_USER_RESPONSE_SERVER_TIME", 0);
        // zip waits for one item from each call before combining, and an error from either call
        // fails the whole stream.
        Observable.zip(mobileApi.loadUsers(GlobalConf.Companion.getMAX_LOAD_USER(), 1, "", lastUpdated),
                mobileApi.getTeams(),
                (usersResponse, teamsData) -> {
                    // Blocks until the save finishes, so true is emitted only after both users and
                    // teams are stored.
                    entitiesRepo.saveEntitiesData(usersResponse, teamsData).toBlocking().first();
                    return true;
                })
                  .doOnError(throwable -> Timber.e(throwable, "error getting entities"))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<Boolean>() {
                      @Override
                      public void onCompleted() {

                      }


                      @Override
                      public void onError(Throwable e) {
                          Timber.e(e, "error getting user entities!");
                      }


                      @Override
                      public void onNext(Boolean success) {

                      }
                  });
    }

    /**
     * Sends the current GCM token to the server only when it differs from the last one the server
     * accepted.
     */
    private void updateTokenIfNeeded() {
        // subscribeOn(Schedulers.io()) also moves the blocking token fetch and the blocking
        // registration off the worker and main threads.
        getGcmToken().map(token -> {
            boolean success = true;
            String lastReportedToken = prefs.getString("LAST_REPORTED_GCM_TOKEN", "");
            // An empty token, or one equal to the stored value, skips registration and leaves
            // success true. For example, stored "abc" and fetched "abc" makes no call and logs
            // "token updated".
            if (!lastReportedToken.equals(token) && !TextUtils.isEmpty(token)) {
                Timber.d("Gcm token changed, updating server:");
                ParamProvider paramProvider = DalmeNiaApp.getAppComponent().getParamProvider();
                ParamProvider.RegistrationParams registrationParams = paramProvider.registrationParams;
                // Blocks until registration completes, retrying on error with exponential backoff;
                // the first emitted value becomes this step's result.
                success = mobileApi.registerUser("", "android", "prod", registrationParams.timezoneOffset,
                        registrationParams.deviceId, token)
                                   .map(response -> {
                                       // The token is saved locally only after a successful
                                       // response, so a rejected registration is tried again on
                                       // the next refresh.
                                       if (response.isSuccessful()) {
                                           settingsRepo.setGcmToken(token);
                                           prefs.edit().putString("LAST_REPORTED_GCM_TOKEN", token).apply();
                                       }
                                       return response.isSuccessful();
                                   }).retryWhen(ExponentialBackoffOperator.get())
                                   .toBlocking()
                                   .first();
            }
            return success;
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<Boolean>() {
              @Override
              public void onCompleted() {

              }


              @Override
              public void onError(Throwable e) {
                  Timber.e(e, "error updating gcm token");
              }


              @Override
              public void onNext(Boolean success) {
                  // false here means the server answered but rejected the registration; thrown
                  // errors arrive in onError instead.
                  if (success) Timber.d("token updated");
                  else Timber.e("updating gcm token failed with server");
              }
          });
    }


    /**
     * Get the GCM token ID for this app. Cannot be called from UI thread as it (blocking)
     * downloads the token from the server.
     *
     * @return The gcm token (if any).
     */
    private Observable<String> getGcmToken() {
        // fromCallable defers the blocking token request until subscription, so it runs on
        // whatever thread the caller subscribes on. An exception from getToken reaches the
        // subscriber's onError.
        return Observable.fromCallable(() -> InstanceID.getInstance(getApplicationContext()).getToken("YOUR_GCM_SENDER_ID", "GCM", null));
    }

    /**
     * Stores the user's details and registers the user with analytics, then announces completion
     * on the injected event bus.
     */
    private void getUserDetails() {
        mobileApi.getUserDetails()
                 .filter(userDetailsResponse -> userDetailsResponse != null)
                 .map(userDetailsResponse -> {
                     // Blocks so the repository holds the details before the conversion and before
                     // the event is posted.
                     userRepo.setUserDetails(userDetailsResponse).toBlocking().first();
                     UserDetailsConverter userDetailsConverter = new UserDetailsConverter();
                     DaldeRexUserData userData = userDetailsConverter.convertTo(userDetailsResponse);
                     // The converted data supplies the pulse user id passed to analytics alongside
                     // the raw response.
                     analytics.setUser(userDetailsResponse, userData.pulseUserId, userData);
                     return userDetailsResponse;
                 })
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Subscriber<UserDetailsResponse>() {
                     @Override
                     public void onCompleted() {
                     }


                     // An error posts no event and logs nothing, so listeners waiting for
                     // UserDetailsSetEvent get no signal.
                     @Override
                     public void onError(Throwable e) {
                     }


                     @Override
                     public void onNext(UserDetailsResponse userDetailsResponse) {
                         // Posted only after the blocking save in map has finished, so listeners
                         // can read the stored details.
                         eventBus.post(new UserDetailsSetEvent());
                     }
                 });
    }


}
