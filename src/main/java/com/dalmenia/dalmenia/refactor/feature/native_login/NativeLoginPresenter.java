/*
 * Drives the native login screens by reacting to view callbacks registered in the constructor:
 * slug verification, password reset, magic links, credential checks, OTP resend, Google sign-in
 * and magic-link sign-in. Each network action first checks connectivity, runs an interactor
 * observable on the IO scheduler, delivers the result on the Android main thread, reports
 * analytics, and hands the subscription to addSubscription. The presenter keeps the verified slug,
 * its details and the user id, and later calls depend on them. A slug must be verified or restored
 * before login, because login reads the account id from the slug details. saveState and
 * restoreState carry this state across recreation in a Bundle, together with the view's scene
 * stack and the cooldown state.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneOtp;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginErrorHandler;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.Request;

import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class NativeLoginPresenter extends BasePresenter implements NativeLoginVIP.Presenter, SceneOtp.ResendOtpListener {

    /**
     * Bundle keys used by saveState and restoreState; the cooldown manager and the view write
     * their own entries into the same Bundle, so their keys must not collide with these.
     */
    private static final String KEY_CURRENT_SLUG = "current_slug";
    private static final String KEY_SLUG_DETAILS = "slug_details";
    private static final String KEY_USER_ID = "user_id";

    public static final String KEY_SCENES_STACK = "scene_stack";

    private final NativeLoginVIP.Interactor interactor;
    private final NativeLoginVIP.View view;

    private ConnectivityChecker connectivityChecker;
    private CoolDownManager coolDownManager;
    private LoginAnalytics analytics;
    private LoginErrorHandler errorHandler;

    private final JsonParser jsonParser;
    /**
     * Stops a second slug lookup from starting while one is still running; the success, error and
     * completion handlers all reset it, and it is not saved with the instance state.
     */
    private boolean isVerifyingSlug;
    /**
     * Set from a valid credential check and sent with the OTP resend request; it stays 0 until a
     * check succeeds or a saved value is restored.
     */
    private int userId;

    /**
     * Replaced only when the server confirms the slug exists; login copies its accountId into
     * every request.
     */
    private NativeLoginVIP.SlugDetails currentSlugDetails;
    /**
     * The trimmed slug the user verified, sent with reset, resend, credential, login and Google
     * cookie requests; magic-link sign-in can fill it from the response host when it is still
     * null.
     */
    private String currentSlug;

    public NativeLoginPresenter(NativeLoginVIP.Interactor interactor, NativeLoginVIP.View view,
                                ConnectivityChecker connectivityChecker,
                                CoolDownManager coolDownManager,
                                LoginAnalytics analytics,
                                LoginErrorHandler errorHandler) {
        this.interactor = interactor;
        this.view = view;
        this.connectivityChecker = connectivityChecker;
        this.coolDownManager = coolDownManager;
        this.analytics = analytics;
        this.errorHandler = errorHandler;

        jsonParser = new JsonParser();
        // Both magic-link actions, the first send and the resend, go to the same sendMagicLink
        // method; OTP resend reaches this presenter through the ResendOtpListener interface.
        view.registerSlugAction(slug -> verifySlug(slug));
        view.registerForgotPassword(email -> forgotPassword(email));
        view.registerMagicLinkActions((slug, email) -> sendMagicLink(slug, email));
        view.registerResendMagicLinkActions((slug, email) -> sendMagicLink(slug, email));
        view.registerLoginAction(loginRequest -> login(loginRequest));
        view.registerResendOtpListener(this);
    }

    /**
     * Shows a progress dialog, then hides it on success or in doOnError on failure. The empty
     * error consumer is still needed, because an RxJava 1 subscription without an onError handler
     * turns a failure into OnErrorNotImplementedException.
     */
    final void sendMagicLink(String slug, String email) {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection();
            return;
        }

        view.showProgressDialog(DalmeNiaApp.getAppContext().getString(R.string.login_sending_link));
        Subscription sendMagicLink = interactor.sendMagicLink(slug, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> {
                    if (error != null) {
                        Timber.e(error, "Failed sending magic link");
                    }
                    view.hideProgressDialog();
                })
                .subscribe(response -> {
                    Log.i(NativeLoginInteractor.class.getSimpleName(), "MAGIC_LINK sendMagicLink success");
                    view.hideProgressDialog();
                    view.showMagicLinkSentScene();
                }, error -> {
                    // Logging and hiding the dialog are done in doOnError.
                });
        addSubscription(sendMagicLink);
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        // Declared @Nullable, so callers of getViews must handle a null list.
        return null;
    }

    @VisibleForTesting
    @Override
    public void setRetrofitCreator(RetrofitCreator moockCreator) {
        // Hands the creator to the interactor so tests can route its requests through a substitute
        // Retrofit setup.
        interactor.setRetrofitCreator(moockCreator);
    }

    @VisibleForTesting
    @Override
    public void setConnectivityChecker(ConnectivityChecker connectivityChecker) {
        // Replaces the checker consulted before every network action, including the cooldown check
        // in isCallBlockedOrNoConnection.
        this.connectivityChecker = connectivityChecker;
    }

    @Override
    public LoginDataProvider getLoginDataProvider() {
        return view.getLoginDataProvider();
    }

    @Override
    public void saveState(Bundle outState) {
        // The slug details may be null if no slug has been verified yet; restoreState handles that
        // case.
        outState.putParcelable(KEY_SLUG_DETAILS, currentSlugDetails);
        outState.putIntArray(KEY_SCENES_STACK, view.getScenesStack());
        outState.putString(KEY_CURRENT_SLUG, currentSlug);
        outState.putInt(KEY_USER_ID, userId);

        coolDownManager.saveState(outState);
        view.saveState(outState);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // The error handler gets the restored details before anything else runs; getInt gives 0
        // for the user id if the key is absent.
        currentSlugDetails = savedInstanceState.getParcelable(KEY_SLUG_DETAILS);
        errorHandler.setCurrentSlugDetails(currentSlugDetails);
        coolDownManager.restoreState(savedInstanceState);
        currentSlug = savedInstanceState.getString(KEY_CURRENT_SLUG);
        userId = savedInstanceState.getInt(KEY_USER_ID);

        view.restoreState(savedInstanceState);

        // Analytics context is restored only when details were saved, that is, after a successful
        // slug verification.
        if (currentSlugDetails != null) {
            analytics.setData(currentSlugDetails.restriction, currentSlugDetails.ssoProvider);
        }
    }

    @Override
    public void verifySlug(String slug) {
        // The slug is trimmed before use, so " acme " is looked up and stored as "acme".
        final String currentEnteredSlug = slug.trim();

        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection();
            return;
        }

        // A repeated submit during a lookup does nothing: no second progress indicator, analytics
        // event or request.
        if (!isVerifyingSlug) {
            view.showProgress();
            isVerifyingSlug = true;
            analytics.reportSend("slug_submit");

            Subscription getSlugSubscription = interactor.getSlugDetails(currentEnteredSlug)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(slugDetails -> {
                                analytics.reportSendResults("slug_submit", slugDetails.slugExists);
                                isVerifyingSlug = false;
                                view.hideProgress();
                                // When the slug does not exist, the previous currentSlug and
                                // details stay unchanged.
                                if (!slugDetails.slugExists) {
                                    view.onSlugNotExistsError();
                                } else {
                                    currentSlug = currentEnteredSlug;
                                    currentSlugDetails = slugDetails;
                                    errorHandler.setCurrentSlugDetails(slugDetails);
                                    view.setSlugDetails(slugDetails, currentEnteredSlug);
                                    analytics.setData(slugDetails.restriction, slugDetails.ssoProvider);
                                    // Chooses the login scene from the slug's SSO restriction; any
                                    // value other than the three listed shows the no-SSO scene.
                                    switch (slugDetails.restriction) {
                                        case "optional":
                                            view.showOptionalSSO();
                                            break;

                                        case "partial_required":
                                            view.showPartialSSO();
                                            break;

                                        case "required":
                                            view.showRequiredSSO();
                                            break;

                                        default:
                                            view.showNoSSo();
                                            break;
                                    }
                                }
                            }, throwable -> {
                                // The generic login error is shown only when the error handler did
                                // not already deal with the failure.
                                final boolean wasHandled =
                                        errorHandler.handleServerError("slug_submit", throwable);
                                view.hideProgress();
                                isVerifyingSlug = false;
                                if (!wasHandled) {
                                    view.onLoginError();
                                }
                            }, () -> isVerifyingSlug = false
                    );
            addSubscription(getSlugSubscription);
        }
    }

    @Override
    public void handleGoogleSignIn(String authCode) {
        // The sign-in result is reported as success exactly when an auth code is present.
        analytics.reportSendResults("sso_sign_in", !TextUtils.isEmpty(authCode));
        // The back stack is popped and Google access revoked before the branch, so both happen
        // whether or not an auth code arrived.
        view.popBackStack();
        view.revokeGoogleAccess();
        if (!TextUtils.isEmpty(authCode)) {
            requestTokenFromGoogleSignIn(authCode);
        } else {
            view.onReceiveTokenError();
        }
    }

    @Override
    public void onResendOtpPressed() {
        // The resend uses the currentSlug and userId captured by the last valid credential check.
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection();
            return;
        }

        analytics.reportSend("resend_otp_submit");
        // A false result and a failed request both end in the generic login error.
        Subscription resendOtp = interactor.resendOtp(currentSlug,
                new NativeLoginVIP.ResendOtpRequest(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resendOtpSuccessful -> {
                    analytics.reportSendResults("resend_otp_submit", resendOtpSuccessful);
                    if (resendOtpSuccessful) {
                        view.onOtpResent();
                    } else {
                        view.onLoginError();
                    }
                }, error -> {
                    analytics.reportError("resend_otp_submit", error);
                    view.onLoginError();
                });
        addSubscription(resendOtp);
    }

    @Override
    public void forgotPassword(String email) {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection();
            return;
        }

        analytics.reportSend("reset_password_submit");
        // A false result and a failed request both show the reset failure; success passes the
        // email back to the view.
        Subscription resetPassword = interactor.resetPassword(currentSlug,
                new NativeLoginVIP.ResetBodyRequest(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resetPasswordSuccessful -> {
                    analytics.reportSendResults("reset_password_submit", resetPasswordSuccessful);
                    if (resetPasswordSuccessful) {
                        view.onResetPasswordSuccess(email);
                    } else {
                        view.onResetPasswordFail();
                    }
                }, error -> {
                    analytics.reportError("reset_password_submit", error);
                    view.onResetPasswordFail();
                });
        addSubscription(resetPassword);
    }

    @Override
    public void login(NativeLoginVIP.LoginRequest loginRequest) {
        // Stops when offline or while a cooldown runs; the helper has already updated the view in
        // either case.
        if (isCallBlockedOrNoConnection()) {
            return;
        }

        // Requires currentSlugDetails to be set by a verified or restored slug.
        loginRequest.setAccountId(currentSlugDetails.accountId);
        // A request that already carries an OTP skips the credential check and goes straight to
        // login.
        if (loginRequest.hasOtp) {
            loginWithCredentials(loginRequest);
        } else {
            analytics.reportSend("check_credentials_submit");
            Subscription checkCredentials = interactor.checkCredentials(currentSlug, loginRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginCredentials -> {
                        analytics.reportSendResults("check_credentials_submit", loginCredentials.valid);
                        if (loginCredentials.valid) {
                            // Stored before branching so a later OTP resend can send it.
                            userId = loginCredentials.userId;
                            if (loginCredentials.otpRequiredForLogin) {
                                view.showOtpScene(loginCredentials.maskedOtpPhone);
                            } else {
                                loginWithCredentials(loginRequest);
                            }
                        } else if (loginCredentials.cooldownTimeLeftSeconds > 0) {
                            view.onLoginWrongCredentials();
                            coolDownManager.startCoolDown(loginCredentials.cooldownTimeLeftSeconds);
                            view.showCoolDown(loginCredentials.cooldownTimeLeftSeconds);
                        } else {
                            view.onLoginWrongCredentials();
                        }
                    }, error -> {
                        final boolean isServerErrorHandled =
                                errorHandler.handleServerError("check_credentials_submit", error);
                        if (!isServerErrorHandled) {
                            view.onLoginError();
                        }
                    });
            addSubscription(checkCredentials);
        }
    }

    /**
     * The check runs again because this method is reached after an asynchronous credential check,
     * during which the connection may have dropped or a cooldown may have started.
     */
    private void loginWithCredentials(NativeLoginVIP.LoginRequest loginRequest) {
        if (isCallBlockedOrNoConnection()) {
            return;
        }

        analytics.reportSend("login_submit");
        Subscription login = interactor.login(currentSlug, loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userCookie -> {
                    // An empty or null cookie counts as a failed login and is reported as wrong
                    // credentials, not as an error.
                    analytics.reportSendResults("login_submit", !TextUtils.isEmpty(userCookie));
                    if (TextUtils.isEmpty(userCookie)) {
                        view.onLoginWrongCredentials();
                    } else {
                        view.onLoginSuccess();
                    }
                }, error -> {
                    analytics.reportError("login_submit", error);
                    final boolean isServerErrorHandled =
                            errorHandler.handleServerError("login_submit", error);
                    if (!isServerErrorHandled) {
                        view.onLoginError();
                    }
                });
        addSubscription(login);
    }

    @Override
    public void handleMagicLinkSignIn(String token, final String slug) {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection();
            return;
        }

        analytics.reportSend("login_magic_link_submit");
        view.showProgressDialog(DalmeNiaApp.getAppContext().getString(R.string.login_signing_in));
        Subscription signInWithMagicLink = interactor.signInWithMagicLink(token, slug)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    view.hideProgressDialog();
                    if (throwable != null) {
                        Timber.e(throwable, "Failed to sign in with magic link");
                    }
                })
                .subscribe(response -> {
                    handleSignInResponse(response, "login_magic_link_submit");
                }, this::handleSignInError);
        addSubscription(signInWithMagicLink);
    }

    private void requestTokenFromGoogleSignIn(String authCode) {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection();
            return;
        }

        analytics.reportSend("sso_token_submit");
        // No progress dialog is shown here; handleSignInResponse still calls hideProgressDialog.
        Subscription getServerCookie = interactor.getServerCookie(currentSlug, authCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    handleSignInResponse(response, "sso_token_submit");
                }, this::handleSignInError);
        addSubscription(getServerCookie);
    }

    /**
     * Shared error path for magic-link and Google sign-in, reported under "login_submit" for both.
     * The handler's result is ignored, so the generic login error is shown even when the handler
     * has acted.
     */
    final void handleSignInError(Throwable error) {
        errorHandler.handleServerError("login_submit", error);
        view.onLoginError();
        view.hideProgressDialog();
    }

    /**
     * On a successful HTTP response, success is decided by the extracted cookie, and an empty
     * cookie shows the token error. On a failed response, the error handler is tried first. The
     * progress dialog is hidden on every path.
     */
    private void handleSignInResponse(Response<Void> response, String eventName) {
        analytics.reportSendResults(eventName, response.isSuccessful());
        if (response.isSuccessful()) {
            // The slug is filled in before extractCookie runs, because that call takes
            // currentSlug.
            if (null == currentSlug) {
                // we might have initialized this NativeLoginPresenter by sign in with magic link,
                // in that case we don't have a slug until now, and we can retrieve it from the url.
                setSlugFromUrl(response);
            }
            // according to the cookie we can decide if this authentication was success or not.
            final String cookie = interactor.extractCookie(currentSlug, response);
            if (TextUtils.isEmpty(cookie)) {
                view.onReceiveTokenError();
            } else {
                view.onLoginSuccess();
            }
        } else {
            final boolean wasHandled = (errorHandler.handleServerError("login_submit", response));
            if (!wasHandled) {
                view.onReceiveTokenError();
            }
        }
        view.hideProgressDialog();
    }

    /**
     * Takes the slug from the first label of the request host: "acme.example.com" gives "acme",
     * and a host with no dot is used whole. An empty first label leaves currentSlug unchanged.
     */
    private void setSlugFromUrl(Response<Void> response) {
        if (response != null) {
            okhttp3.Response rawResponse = response.raw();
            if (rawResponse != null) {
                Request request = rawResponse.request();
                if (request != null) {
                    HttpUrl httpUrl = request.url();
                    if (httpUrl != null) {
                        String url = httpUrl.host();
                        if (url != null) {
                            // The dot is escaped because String.split takes a regular expression.
                            String[] dots = url.split("\\.");
                            String slug = dots[0];
                            if (!TextUtils.isEmpty(slug)) {
                                currentSlug = slug;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the call must not proceed, after telling the view why. Connectivity is
     * checked first, so when the device is offline the no-connection message wins over the
     * cooldown display.
     */
    private boolean isCallBlockedOrNoConnection() {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection();
            return true;
        }

        if (coolDownManager.isCoolDownEnabled()) {
            view.showCoolDown(coolDownManager.getRemainingCoolDown());
            return true;
        }

        return false;
    }
}
