/*
 * Supplies the signup feature's objects, building each from the activity passed to the constructor
 * plus the dependencies handed in as parameters. Every binding is activity-scoped, so the
 * component builds each once and reuses it. The presenter sits on top, taking the interactor,
 * view, data provider, error handler, cool-down manager, analytics, A/B test manager and
 * preferences. The view needs the scene provider, which needs the scene container found in the
 * activity's layout.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.ab_tests.ABTestManager;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupInteractor;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupPresenter;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupVIP;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupView;
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupErrorHandler;
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.SignupSceneProvider;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.ActivityScope;
import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import dagger.Provides;

@dagger.Module
public class SignupModule {
    /**
     * Used as the Context binding, as the root for the scene container lookup, and as the first
     * argument to the presenter, scene provider and view constructors.
     */
    private final AppCompatActivity activity;

    public static String SIX_DIGITS_PREF = "six_digits_pref";

    public SignupModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Exposes the activity itself as the Context for this scope.
     */
    @Provides
    @ActivityScope
    Context provideActivityContext() {
        return activity;
    }

    /**
     * Passes the activity plus every parameter straight into NativeSignupPresenter, in the same
     * order as the parameters here.
     */
    @Provides
    @ActivityScope
    NativeSignupVIP.Presenter providePresenter(NativeSignupVIP.Interactor interactor,
                                               NativeSignupVIP.View view,
                                               SignupDataProvider dataProvider,
                                               SignupErrorHandler errorHandler,
                                               CoolDownManager coolDownManager,
                                               NativeSignupAnalytics analytics,
                                               ABTestManager abTestManager,
                                               SharedPreferences prefs) {
        return new NativeSignupPresenter(activity, interactor, view, dataProvider, errorHandler,
                coolDownManager, analytics, abTestManager, prefs);
    }

    /**
     * The constructor takes prefs before headerExtractor, the reverse of this method's parameter
     * order; keep them matched when editing.
     */
    @Provides
    @ActivityScope
    NativeSignupVIP.Interactor provideInteractor(RetrofitCreator retrofitCreator,
                                                 UserRepo userRepo,
                                                 PusherComponent pusher,
                                                 SuperHeaderExtractor headerExtractor,
                                                 SharedPreferences prefs) {
        return new NativeSignupInteractor(retrofitCreator, userRepo, pusher, prefs, headerExtractor);
    }

    /**
     * Through scoping, the scene provider gets the same data provider and analytics objects that
     * the presenter uses.
     */
    @Provides
    @ActivityScope
    SignupSceneProvider provideSceneProvider(ViewGroup sceneContainer,
                                             SignupDataProvider dataProvider,
                                             NativeSignupAnalytics analytics) {
        return new SignupSceneProvider(activity, sceneContainer, dataProvider, analytics);
    }

    /**
     * Receives the cached scene provider, so building the view also resolves the scene container.
     */
    @Provides
    @ActivityScope
    NativeSignupVIP.View provideView(IntentLauncher intentLauncher,
                                     SignupSceneProvider sceneProvider,
                                     CoolDownManager coolDownManager,
                                     GlobalConf globalConf) {
        return new NativeSignupView(activity, intentLauncher, sceneProvider, coolDownManager,
                globalConf);
    }

    /**
     * findViewById returns null when the current layout has no view with this id or no content
     * view has been set yet, so only request this after the activity's layout is in place.
     */
    @Provides
    @ActivityScope
    ViewGroup provideSceneGroup() {
        return activity.findViewById(R.id.scene_container);
    }

    /**
     * Depends on the view, while the view does not depend back on it; adding that link would form
     * a dependency cycle.
     */
    @Provides
    @ActivityScope
    SignupErrorHandler provideErrorHandler(NativeSignupVIP.View view,
                                           CoolDownManager coolDownManager,
                                           NativeSignupAnalytics analytics) {
        return new SignupErrorHandler(view,coolDownManager,analytics);
    }

    /**
     * No inputs; scoping makes exactly one per component, shared by the scene provider and the
     * presenter.
     */
    @Provides
    @ActivityScope
    SignupDataProvider provideDataProvider() {
        return new SignupDataProvider();
    }

    /**
     * No inputs; the single scoped instance is what the view, error handler and presenter all
     * share.
     */
    @Provides
    @ActivityScope
    CoolDownManager provideCoolDownManager() {
        return new CoolDownManager();
    }

    /**
     * Wraps the app-wide AnalyticsHelper in the signup-specific analytics object.
     */
    @Provides
    @ActivityScope
    NativeSignupAnalytics provideAnalyticsHelper(AnalyticsHelper analytics) {
        return new NativeSignupAnalytics(analytics);
    }
}
