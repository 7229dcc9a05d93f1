/*
 * Drives the native login screen as a stack of scenes. The presenter calls the show and on methods
 * here: a show method takes a scene from sceneProvider and pushes it with showScene, and an on
 * method passes a result to the current scene when that scene implements the matching scene
 * interface. Callbacks the presenter registers are stored here and handed to each entering scene
 * in beforeSceneEnters, while slug, magic-link and SSO hooks go straight to sceneProvider. A
 * successful login loads user details and global config together, then starts the main activity
 * and finishes this one.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneMagicLinkSent;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneOtp;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.ForgotPasswordScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.GoogleSignInScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginMethodScreen;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginProgressScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginRequestScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginResultScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.SceneTransitioner;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.user_details.UserDetailsInteractor;
import com.dalmenia.dalmenia.refactor.services.StarterService;
import com.dalmenia.dalmenia.refactor.tools.base.scenes.BaseSceneManager;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

/**
 * Serves as the presenter's view and as the listener that SceneTransitioner scenes are given on
 * entry. Back-stack entries are the integer keys of LoginSceneProvider, which popBackToScene
 * compares against.
 */
public class NativeLoginView extends BaseSceneManager<BaseLoginScene> implements NativeLoginVIP.View, LoginScenesListener {

    private AppCompatActivity activity;
    private IntentLauncher intentLauncher;
    private ViewGroup container;
    /**
     * Also handed to the superclass, which builds scenes from it; slug details, the SSO helper and
     * the slug and magic-link actions are stored on it rather than here.
     */
    private final LoginSceneProvider sceneProvider;
    /**
     * The same instance goes to the superclass, is written into the saved-state bundle by
     * saveState and is returned by getLoginDataProvider.
     */
    public LoginDataProvider dataProvider;
    private CoolDownManager coolDownManager;
    private LoginAnalytics analytics;
    /**
     * Stays null until registerForgotPassword runs; a ForgotPasswordScene that enters before then
     * is handed null.
     */
    private Action1<String> forgotPasswordAction;
    /**
     * Stays null until registerLoginAction runs; a LoginRequestScene that enters earlier is handed
     * null.
     */
    private Action1<NativeLoginVIP.LoginRequest> loginRequestAction;
    /**
     * Handed to an OTP scene only as it enters, in beforeSceneEnters.
     */
    private SceneOtp.ResendOtpListener resendOtpListener;
    private UserDetailsInteractor userDetailsInteractor;
    private GlobalConf globalConf;

    public NativeLoginView(AppCompatActivity activity, IntentLauncher intentLauncher, ViewGroup container, LoginSceneProvider sceneProvider, LoginDataProvider dataProvider, CoolDownManager coolDownManager, LoginAnalytics analytics, GlobalConf globalConf) {
        super(activity, sceneProvider, dataProvider);
        this.activity = activity;
        this.intentLauncher = intentLauncher;
        this.container = container;
        this.sceneProvider = sceneProvider;
        this.dataProvider = dataProvider;
        this.coolDownManager = coolDownManager;
        this.analytics = analytics;
        // Built here rather than passed in, so onLoginSuccess always fetches user details through
        // this class's own interactor.
        this.userDetailsInteractor = new UserDetailsInteractor();
        this.globalConf = globalConf;
    }

    @Override
    @VisibleForTesting
    public void setSsoHelper(SsoHelper ssoHelper) {
        // Stored on sceneProvider, since this class never calls the helper itself.
        sceneProvider.setSsoHelper(ssoHelper);
    }

    @Override
    public void hideProgressDialog() {
        // getCurrentScene can be null before any scene is shown, so the dialog call is skipped
        // then.
        BaseLoginScene baseLoginScene = getCurrentScene();
        if (baseLoginScene != null) {
            baseLoginScene.hideProgressDialog();
        }
    }

    @Override
    public void showProgressDialog(String message) {
        BaseLoginScene baseLoginScene = getCurrentScene();
        if (baseLoginScene != null) {
            baseLoginScene.showProgressDialog(message);
        }
    }

    @Override
    @VisibleForTesting
    public void setAnalytics(LoginAnalytics analytics) {
        // Replaces the reporter used by every analytics call below, including the screen reports
        // in beforeSceneEnters.
        this.analytics = analytics;
    }

    @Override
    public void setSlugDetails(NativeLoginVIP.SlugDetails slugDetails, String slug) {
        sceneProvider.setSlugDetails(slugDetails, slug);
    }

    @Override
    public void saveState(Bundle outState) {
        // The shared login data goes into the bundle first, then the current scene adds its own
        // state.
        dataProvider.saveData(outState);
        BaseLoginScene baseLoginScene = getCurrentScene();
        if (baseLoginScene != null) {
            baseLoginScene.saveState(outState);
        }
    }

    @Override
    public void registerSlugAction(Action1<String> slugAction) {
        sceneProvider.registerSlugAction(slugAction);
    }

    @Override
    public void registerMagicLinkActions(Action2<String, String> action2) {
        sceneProvider.registerMagicLinkActions(action2);
    }

    @Override
    public void registerResendMagicLinkActions(Action2<String, String> action2) {
        sceneProvider.registerResendMagicLinkActions(action2);
    }

    @Override
    public void registerForgotPassword(Action1<String> forgotPasswordAction) {
        // Only scenes that enter after this call get the action, because beforeSceneEnters is the
        // only place it is handed over.
        this.forgotPasswordAction = forgotPasswordAction;
    }

    @Override
    public void registerLoginAction(Action1<NativeLoginVIP.LoginRequest> loginRequestAction) {
        this.loginRequestAction = loginRequestAction;
    }

    @Override
    public void registerResendOtpListener(SceneOtp.ResendOtpListener resendOtpListener) {
        this.resendOtpListener = resendOtpListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the scene on top is unregistered, after the superclass has done its own teardown.
        getCurrentScene().unregisterCallbacks();
    }

    @Override
    public void showEnterScene() {
        BaseLoginScene baseLoginScene = sceneProvider.get(LoginSceneProvider.ENTER_SLUG);
        // Passing true pushes the scene onto the back stack; beforeSceneEnters reports the
        // negation of that flag to analytics.
        showScene(baseLoginScene, true);
    }

    @Override
    public void showRequiredSSO() {
        BaseLoginScene baseLoginScene = sceneProvider.get(LoginSceneProvider.REQUIRED_SSO);
        showScene(baseLoginScene, true);
    }


    @Override
    public void showOtpScene(String maskedOtpPhone) {
        // If OTP is already showing, the scene is told about the success instead of a second OTP
        // scene being pushed; in that branch maskedOtpPhone is not stored.
        if (getCurrentScene() instanceof SceneOtp) {
            SceneOtp currentScene = (SceneOtp) getCurrentScene();
            currentScene.onResetPasswordSuccess();
        } else {
            // Stored before showScene so the masked phone is already in dataProvider when the OTP
            // scene enters.
            dataProvider.setMaskedOtpPhone(maskedOtpPhone);
            showScene(sceneProvider.get(LoginSceneProvider.OTP), true);
            analytics.reportScreen("login_otp", false);
        }
    }

    @Override
    public void showMustLoginWithSsoError() {
        // When the current scene is not a LoginRequestScene, nothing happens, and no analytics
        // event is sent either.
        if (getCurrentScene() instanceof LoginRequestScene) {
            analytics.reportSsoRequiredError();
            LoginRequestScene currentScene = (LoginRequestScene) getCurrentScene();
            currentScene.onMustLoginWithSso();
        }
    }

    @Override
    public void revokeGoogleAccess() {
        getCurrentScene().revokeGoogleAccess();
    }

    @Override
    public void onOtpResent() {
        // Same scene callback as the reuse branch of showOtpScene; ignored on any other scene.
        if (getCurrentScene() instanceof SceneOtp) {
            SceneOtp currentScene = (SceneOtp) getCurrentScene();
            currentScene.onResetPasswordSuccess();
        }
    }

    @Override
    public void showPartialSSO() {
        showScene(sceneProvider.get(LoginSceneProvider.PARTIAL_SSO), true);
    }

    @Override
    public void showNoSSo() {
        showScene(sceneProvider.get(LoginSceneProvider.NO_SSO), true);
    }

    @Override
    public void showOptionalSSO() {
        showScene(sceneProvider.get(LoginSceneProvider.OPTIONAL_SSO), true);
    }

    @Override
    public void onGuestSignInClicked() {
        showScene(sceneProvider.get(LoginSceneProvider.GUEST_SIGN_IN), true);
    }

    @Override
    public void showForgotPasswordSent() {
        analytics.reportScreen("forgot_password_email_sent", false);
        showScene(sceneProvider.get(LoginSceneProvider.RESET_PASSWORD_SENT), true);
    }

    @Override
    public void showForgotPassword() {
        analytics.reportScreen("forgot_password", false);
        showScene(sceneProvider.get(LoginSceneProvider.FORGOT_PASSWORD), true);
    }

    @Override
    public void showMagicOrLoginScene(String email) {
        showScene(sceneProvider.get(LoginSceneProvider.LOGIN_OR_MAGIC), true);
    }

    @Override
    public void showMagicLinkSentScene() {
        // Skips the push when the sent scene is already current, so a repeated send does not stack
        // a second copy.
        if (!(getCurrentScene() instanceof SceneMagicLinkSent)) {
            showScene(sceneProvider.get(LoginSceneProvider.MAGIC_LINK_SENT), true);
        }
    }

    @Override
    public void showEnterPasswordScene(String email) {
        analytics.reportScreen("enter_password", false);
        showScene(sceneProvider.get(LoginSceneProvider.ENTER_PASSWORD), true);
    }

    @Override
    public void popBackToEnterEmailScene() {
        // Popping stops at whichever of the two is nearest the top.
        Set<Integer> scenesToShow = new HashSet<>();
        scenesToShow.add(LoginSceneProvider.NO_SSO);
        scenesToShow.add(LoginSceneProvider.OPTIONAL_SSO);
        popBackToScene(scenesToShow);
    }

    /**
     * Walks the back stack from the top and counts the entries above the nearest key in
     * sceneTypes. For example, with a stack of NO_SSO, LOGIN_OR_MAGIC, ENTER_PASSWORD it counts
     * ENTER_PASSWORD and LOGIN_OR_MAGIC, stops at NO_SSO with popCount 2, and then pops twice.
     */
    private void popBackToScene(Set<Integer> sceneTypes) {
        Stack<Integer> stack = getStack();
        boolean sceneFound = false;
        int popCount = 0;
        // The top of the stack is the highest index, so the scan runs downward.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Integer sceneKey = stack.get(i);
            if (sceneTypes.contains(sceneKey)) {
                sceneFound = true;
                break;
            } else {
                popCount++;
            }
        }
        Log.i(NativeLoginView.class.getSimpleName(), "popBackToEnterEmailScene popCount " + popCount + " found " + sceneFound);
        // When no key matches, nothing is popped and consumeBackPress is not called, so the stack
        // is left unchanged.
        if (sceneFound) {
            for (int i = 0; i < popCount; i++) {
                popBackStack();
            }
            consumeBackPress();
        }
    }

    @Override
    public void onLoginSuccess() {

        // The dialog is shown on the current scene and stays up until both loads finish or one
        // fails.
        showProgressDialog(DalmeNiaApp.getAppContext().getString(R.string.login_signing_in));
        Observable<UserDetailsResponse> userDetailsObservable = userDetailsInteractor.getUserDetails();
        Observable<JsonObject> globalConfigObservable = globalConf.loadGlobalConfig();
        globalConf.resetAbTests();
        // zip emits once each source has emitted. The combiner drops both values and returns null,
        // so only the fact that both arrived is used.
        Observable<?> combinedObservables = Observable.zip(userDetailsObservable, globalConfigObservable, (userDetailsResponse, jsonObject) -> null);
        combinedObservables.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    hideProgressDialog();
                    return null;
                })
                .subscribe(response -> {
                    // The service starts before the main activity is launched with this activity's
                    // own intent; the dialog is hidden before finish.
                    activity.startService(new Intent(activity, StarterService.class));
                    intentLauncher.startMainActivity(activity, true, activity.getIntent());
                    hideProgressDialog();
                    activity.finish();
                });
    }

    @Override
    public void onLoginWrongCredentials() {
        // The wrong-credentials report is sent only when the current scene can show the result.
        if (getCurrentScene() instanceof LoginResultScene) {
            analytics.reportWrongCreds();
            LoginResultScene currentScene = (LoginResultScene) getCurrentScene();
            currentScene.onLoginWrongCredentials();
        }
    }

    @Override
    public void onLoginError() {
        if (getCurrentScene() instanceof LoginRequestScene) {
            LoginRequestScene currentScene = (LoginRequestScene) getCurrentScene();
            currentScene.onRequestFailed();
        }
    }

    @Override
    public void showCoolDown(int remainingSec) {
        if (getCurrentScene() instanceof LoginResultScene) {
            // The same remaining-seconds value is shown again from coolDownManager by
            // afterSceneEnters whenever another result scene enters.
            analytics.reportCooldownStarted(remainingSec);
            LoginResultScene currentScene = (LoginResultScene) getCurrentScene();
            currentScene.showCoolDown("", remainingSec);
        }
    }

    @Override
    public void onNoConnection() {
        // The snackbar appears whatever the current scene is, but progress is hidden only on a
        // LoginProgressScene.
        Snackbar.make(container, activity.getString(R.string.no_connection_error), Snackbar.LENGTH_LONG).show();
        if (getCurrentScene() instanceof LoginProgressScene) {
            LoginProgressScene loginProgressScene = (LoginProgressScene) getCurrentScene();
            loginProgressScene.hideProgress();
        }
    }

    @Override
    public void onResetPasswordSuccess(String email) {
        // Progress is hidden before the success callback, and only if the scene supports progress.
        hideProgress();
        if (getCurrentScene() instanceof ForgotPasswordScene) {
            ForgotPasswordScene forgotPasswordScene = (ForgotPasswordScene) getCurrentScene();
            forgotPasswordScene.onResetPasswordSuccess();
        }
    }

    @Override
    public void onResetPasswordFail() {
        // As on success, progress is hidden first; the scene is then told the request failed.
        hideProgress();
        if (getCurrentScene() instanceof LoginProgressScene) {
            LoginProgressScene loginProgressScene = (LoginProgressScene) getCurrentScene();
            loginProgressScene.onRequestFailed();
        }
    }

    @Override
    public void onSlugNotExistsError() {
        // The slug error is reported and shown only on a progress-capable scene; otherwise it is
        // dropped.
        if(getCurrentScene() instanceof LoginProgressScene) {
            analytics.reportSlugNotExistError();
            LoginProgressScene loginProgressScene = (LoginProgressScene) getCurrentScene();
            loginProgressScene.onRequestFailed();
        }
    }

    @Override
    public void onReceiveTokenError() {
        // Only a Google sign-in scene has its dialog hidden, but the general error snackbar is
        // always shown.
        if (getCurrentScene() instanceof GoogleSignInScene) {
            getCurrentScene().hideProgressDialog();
        }
        Snackbar.make(container, activity.getString(R.string.login_general_error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onSsoDomainError(String ssoDomain) {
        if (getCurrentScene() instanceof GoogleSignInScene) {
            getCurrentScene().hideProgressDialog();
            analytics.reportSsoInvalidDomain();
            Snackbar.make(container,
                    activity.getString(R.string.login_wrong_sso_error, ssoDomain), Snackbar.LENGTH_LONG)
                    .setAction(activity.getString(R.string.login_switch_account), view -> {
                        // The current scene is looked up again when the action is tapped, not
                        // captured when the snackbar was shown.
                        getCurrentScene().startSsoSignIn();
                    }).show();
        }
    }

    @Override
    public void showProgress() {
        if (getCurrentScene() instanceof LoginProgressScene) {
            LoginProgressScene loginProgressScene = (LoginProgressScene) getCurrentScene();
            loginProgressScene.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (getCurrentScene() instanceof LoginProgressScene) {
            LoginProgressScene loginProgressScene = (LoginProgressScene) getCurrentScene();
            loginProgressScene.hideProgress();
        }
    }

    @Override
    public LoginDataProvider getLoginDataProvider() {
        return dataProvider;
    }

    @Override
    public void beforeSceneEnters(@NotNull BaseLoginScene baseLoginScene, boolean addToBackStack) {
        // These checks are independent, so a scene that implements several interfaces gets every
        // matching callback.
        if (baseLoginScene instanceof LoginMethodScreen) {
            LoginMethodScreen loginMethodScreen = (LoginMethodScreen) baseLoginScene;
            String analyticsScreenName = loginMethodScreen.getLoginMethodName();
            // The screen is reported as replacing when it was not added to the back stack: a scene
            // shown with true reports false.
            analytics.reportScreen(analyticsScreenName, !addToBackStack);
        }
        if (baseLoginScene instanceof SceneTransitioner) {
            SceneTransitioner sceneTransitioner = ((SceneTransitioner) baseLoginScene);
            sceneTransitioner.registerScenesListener(this);
        }
        if (baseLoginScene instanceof LoginRequestScene) {
            LoginRequestScene loginRequestScene = (LoginRequestScene) baseLoginScene;
            loginRequestScene.registerLoginAction(loginRequestAction);
        }
        if (baseLoginScene instanceof ForgotPasswordScene) {
            ForgotPasswordScene forgotPasswordScene = (ForgotPasswordScene) baseLoginScene;
            forgotPasswordScene.registerForgotPassword(forgotPasswordAction);
        }
        // showScene makes the entering scene current before this call, so an OTP scene gets its
        // resend listener as it is shown.
        if (getCurrentScene() instanceof SceneOtp) {
            SceneOtp sceneOtpScene = (SceneOtp) getCurrentScene();
            sceneOtpScene.registerResendOtpListener(resendOtpListener);
        }
    }

    @Override
    public void afterSceneEnters(@NotNull BaseLoginScene baseLoginScene, boolean addToBackStack) {
        if (baseLoginScene instanceof LoginResultScene) {
            // Checked on every result-scene entry, so a running cooldown carries across scene
            // changes. For example, 30 seconds remaining leads to showCoolDown with 30, and 0
            // leads to nothing.
            int remainingCoolDownSup = coolDownManager.getRemainingCoolDown();
            if (remainingCoolDownSup > 0) {
                LoginResultScene loginResultScene = (LoginResultScene) baseLoginScene;
                loginResultScene.showCoolDown("", remainingCoolDownSup);
            }
        }
    }
}
