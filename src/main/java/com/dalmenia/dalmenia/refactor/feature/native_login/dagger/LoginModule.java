/*
 * Supplies the native login screen's objects to a Dagger graph, and builds all of them around the
 * one AppCompatActivity it receives at construction. The presenter is put together from the
 * interactor, view, connectivity checker, cool-down manager, analytics and error handler. The view
 * and the scene provider in turn draw on the scene container, the data provider, the SSO helper
 * and analytics. Every binding is marked @ActivityScope, so a component of that scope hands the
 * same instance to each consumer. As a result, the presenter, the view and the error handler share
 * one CoolDownManager and one LoginAnalytics.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginInteractor;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginPresenter;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginErrorHandler;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.NativeLoginView;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.ActivityScope;
import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import dagger.Provides;

import javax.inject.Named;

import rx.subscriptions.CompositeSubscription;

@dagger.Module
public class LoginModule {

    /**
     * The screen's activity. It is passed to the interactor, view, scene provider and SsoHelper,
     * and it is returned as the activity-qualified Context.
     */
    private final AppCompatActivity activity;

    /**
     * The activity's layout must contain R.id.scene_container by the time the scene group is
     * requested, because provideSceneGroup looks the container up on this activity.
     */
    public LoginModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Exposes the activity under the "activity" qualifier, so only injection points that ask for a
     * Context named that way receive it.
     */
    @Provides
    @Named("activity")
    @ActivityScope
    Context provideActivityContext() {
        return activity;
    }

    /**
     * The error handler passed here also depends on the view. With the scope in place, the
     * presenter and its error handler therefore talk to the same view instance.
     */
    @Provides
    @ActivityScope
    NativeLoginVIP.Presenter getPresenter(NativeLoginVIP.Interactor interactor,
                                          NativeLoginVIP.View view,
                                          ConnectivityChecker connectivityChecker,
                                          CoolDownManager coolDownManager,
                                          LoginAnalytics analytics,
                                          LoginErrorHandler errorHandler) {
        return new NativeLoginPresenter(interactor, view, connectivityChecker, coolDownManager, analytics, errorHandler);
    }

    /**
     * Builds the interactor from the held activity plus the RetrofitCreator, UserRepo,
     * PusherComponent, SharedPreferences and SuperHeaderExtractor taken from the graph.
     */
    @Provides
    @ActivityScope
    NativeLoginVIP.Interactor provideInteractor(RetrofitCreator creator,
                                                UserRepo userRepo,
                                                PusherComponent pusherComponent,
                                                SharedPreferences prefs,
                                                SuperHeaderExtractor extractor) {

        return new NativeLoginInteractor(activity, creator, userRepo, pusherComponent, prefs, extractor);
    }

    /**
     * The view receives the same CoolDownManager and LoginAnalytics bindings as the presenter and
     * the error handler, so within one scope all three refer to the same objects.
     */
    @Provides
    @ActivityScope
    NativeLoginVIP.View provideView(IntentLauncher intentLauncher,
                                    ViewGroup sceneContainer,
                                    LoginSceneProvider sceneProvider,
                                    LoginDataProvider loginDataProvider,
                                    CoolDownManager coolDownManager,
                                    LoginAnalytics analytics,
                                    GlobalConf globalConf) {

        return new NativeLoginView(activity, intentLauncher, sceneContainer, sceneProvider, loginDataProvider, coolDownManager, analytics, globalConf);
    }

    /**
     * The scene provider and the view both take the scene container and the LoginDataProvider, so
     * with scoping they operate on one container and one data provider.
     */
    @Provides
    @ActivityScope
    LoginSceneProvider provideScenes(ViewGroup sceneContainer,
                                     LoginDataProvider loginDataProvider,
                                     SsoHelper ssoHelper,
                                     LoginAnalytics loginAnalytics) {
        return new LoginSceneProvider(activity, sceneContainer, loginDataProvider, ssoHelper, loginAnalytics);
    }

    /**
     * findViewById returns null when the activity's current layout has no scene_container, for
     * example before setContentView. The null check on this binding then throws a
     * NullPointerException, which blocks both the view and the scene provider.
     */
    @Provides
    @ActivityScope
    ViewGroup provideSceneGroup() {
        return activity.findViewById(R.id.scene_container);
    }

    @Provides
    @ActivityScope
    LoginAnalytics provideAnalytics(AnalyticsHelper analyticsHelper) {
        return new LoginAnalytics(analyticsHelper);
    }

    /**
     * Takes no inputs and returns a new CoolDownManager. Any sharing across consumers comes only
     * from the scope annotation.
     */
    @Provides
    @ActivityScope
    CoolDownManager provideCoolDownManager() {
        return new CoolDownManager();
    }

    /**
     * Returns a new CompositeSubscription that holds no subscriptions yet, one per scope instance.
     */
    @Provides
    @ActivityScope
    CompositeSubscription provideSubscription() {
        return new CompositeSubscription();
    }

    @Provides
    @ActivityScope
    LoginDataProvider provideDataProvider() {
        return new LoginDataProvider();
    }

    @Provides
    @ActivityScope
    SsoHelper provideGoogleSignIn() {
        // Built from the held activity alone.
        return new SsoHelper(activity);
    }

    /**
     * Resolving the presenter reaches the view twice: once directly and once through this
     * handler's parameter. With scoping, both resolve to one instance.
     */
    @Provides
    @ActivityScope
    LoginErrorHandler providerErrorHandler(LoginAnalytics analytics,
                                           NativeLoginVIP.View view,
                                           CoolDownManager coolDownManager) {
        return new LoginErrorHandler(analytics, view, coolDownManager);
    }
}
