/*
 * Builds the login flow's scenes on demand and caches them by integer key, so each key yields one
 * scene per provider. The constructor wraps every scene constructor in a lambda that captures the
 * shared activity, container, data provider and analytics. createScene maps a key to its lambda,
 * and get stores the result in a SparseArray. The register methods reach their scene through get,
 * which creates it if needed, and hand it callbacks. The SsoHelper is shared state: slug details
 * set on it directly or restored from a Bundle go to that helper, which the optional, partial and
 * required SSO scenes receive when they are created.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneEnterSlug;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneEntrerPassword;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneForgotPassword;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneGuestSignIn;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneLoginOrMagicLink;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneMagicLinkSent;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneNoSSO;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneOptionalSSO;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneOtp;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.ScenePartialSSO;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.ScenePasswordResetSent;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneRequiredSSO;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.tools.base.scenes.BaseSceneProvider;

import dagger.Lazy;

import org.jetbrains.annotations.Nullable;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Hands out scenes for the login view by key, building each one only when it is first requested.
 */
public class LoginSceneProvider implements BaseSceneProvider<BaseLoginScene> {

    /**
     * Keys 1 through 12 each match exactly one case in createScene; any other value, including 0,
     * makes createScene throw.
     */
    public static final int ENTER_SLUG = 1;
    public static final int PARTIAL_SSO = 2;
    public static final int GUEST_SIGN_IN = 3;
    public static final int OPTIONAL_SSO = 4;
    public static final int FORGOT_PASSWORD = 5;
    public static final int NO_SSO = 6;
    public static final int LOGIN_OR_MAGIC = 7;
    public static final int RESET_PASSWORD_SENT = 8;
    public static final int REQUIRED_SSO = 9;
    public static final int OTP = 10;
    public static final int ENTER_PASSWORD = 11;
    public static final int MAGIC_LINK_SENT = 12;

    /**
     * Filled only by get and never cleared, so a scene built for a key is reused for the
     * provider's lifetime.
     */
    private SparseArray<BaseLoginScene> sceneMap = new SparseArray<>();

    /**
     * These are plain lambdas, so each call to get() on them builds a new scene; reuse comes only
     * from sceneMap.
     */
    private final Lazy<SceneEnterSlug> enterSlugLazy;
    private final Lazy<SceneLoginOrMagicLink> sceneLoginOrMagicLinkLazy;
    private final Lazy<SceneMagicLinkSent> sceneMagicLinkSentLazy;
    private final Lazy<SceneEntrerPassword> sceneEnterPasswordLazy;
    private final Lazy<SceneForgotPassword> forgotPasswordLazy;
    private final Lazy<SceneGuestSignIn> sceneGuestSignInLazy;
    private final Lazy<SceneNoSSO> sceneNoSSOLazy;
    private final Lazy<SceneOptionalSSO> sceneOptionalSSOLazy;
    private final Lazy<ScenePartialSSO> scenePartialSSOLazy;
    private final Lazy<ScenePasswordResetSent> scenePasswordResetSentLazy;
    private final Lazy<SceneRequiredSSO> sceneRequiredSSOLazy;
    private final Lazy<SceneOtp> sceneOtpLazy;

    /**
     * Not final so setSsoHelper can replace it; restoreData allows it to be null, while
     * setSlugDetails requires it to be set.
     */
    private SsoHelper ssoHelper;

    public LoginSceneProvider(AppCompatActivity activity,
                              ViewGroup container,
                              LoginDataProvider loginDataProvider,
                              SsoHelper ssoHelper,
                              LoginAnalytics loginAnalytics) {
        this.ssoHelper = ssoHelper;
        enterSlugLazy = () -> new SceneEnterSlug(activity, container, loginDataProvider, loginAnalytics, null);
        sceneLoginOrMagicLinkLazy = () -> new SceneLoginOrMagicLink(activity, container, loginDataProvider, loginAnalytics, null);
        sceneMagicLinkSentLazy = () -> new SceneMagicLinkSent(activity, container, loginDataProvider, loginAnalytics, null);
        sceneEnterPasswordLazy = () -> new SceneEntrerPassword(activity, container, loginDataProvider, loginAnalytics, null);
        forgotPasswordLazy = () -> new SceneForgotPassword(activity, container, loginDataProvider, loginAnalytics, null);
        sceneGuestSignInLazy = () -> new SceneGuestSignIn(activity, container, loginDataProvider, loginAnalytics, null);
        sceneNoSSOLazy = () -> new SceneNoSSO(activity, container, loginDataProvider, loginAnalytics, null);
        // SSO scenes read the current helper when created, so a helper set later is used
        sceneOptionalSSOLazy = () ->  new SceneOptionalSSO(activity, container, loginDataProvider, loginAnalytics, this.ssoHelper);
        scenePartialSSOLazy = () -> new ScenePartialSSO(activity, container, loginDataProvider, loginAnalytics, this.ssoHelper);
        // This scene's constructor takes the analytics before the data provider, unlike the other
        // scenes here.
        scenePasswordResetSentLazy = () -> new ScenePasswordResetSent(activity, container, loginAnalytics, loginDataProvider, null);
        sceneRequiredSSOLazy = () -> new SceneRequiredSSO(activity, container, loginDataProvider, loginAnalytics, this.ssoHelper);
        sceneOtpLazy = () -> new SceneOtp(activity, container, loginDataProvider, loginAnalytics, null);
    }

    /**
     * Replacing the helper affects only SSO scenes created afterwards; an SSO scene already cached
     * in sceneMap keeps the helper it was built with.
     */
    @VisibleForTesting
    void setSsoHelper(SsoHelper ssoHelper) {
        this.ssoHelper = ssoHelper;
    }

    /**
     * For example, key 4 builds a SceneOptionalSSO with the current helper, and key 13 throws
     * IllegalArgumentException, which leaves get before anything is stored.
     */
    private BaseLoginScene createScene(int sceneKey) {
        switch (sceneKey) {
            case ENTER_SLUG:
                return enterSlugLazy.get();
            case PARTIAL_SSO:
                return scenePartialSSOLazy.get();
            case GUEST_SIGN_IN:
                return sceneGuestSignInLazy.get();
            case OPTIONAL_SSO:
                return sceneOptionalSSOLazy.get();
            case FORGOT_PASSWORD:
                return forgotPasswordLazy.get();
            case NO_SSO:
                    return sceneNoSSOLazy.get();
            case LOGIN_OR_MAGIC:
                return sceneLoginOrMagicLinkLazy.get();
            case RESET_PASSWORD_SENT:
                return scenePasswordResetSentLazy.get();
            case REQUIRED_SSO:
                return sceneRequiredSSOLazy.get();
            case OTP:
                return sceneOtpLazy.get();
            case ENTER_PASSWORD:
                return sceneEnterPasswordLazy.get();
            case MAGIC_LINK_SENT:
                return sceneMagicLinkSentLazy.get();
            default:
                throw new IllegalArgumentException("unknown scene key");
        }
    }

    /**
     * Going through get means the slug scene is created if it does not exist yet, so the action
     * can be registered before the scene is shown.
     */
    void registerSlugAction(Action1<String> slugAction) {
        SceneEnterSlug scene = (SceneEnterSlug) get(ENTER_SLUG);
        if (scene != null) {
            scene.registerSlugAction(slugAction);
        }
    }

    @Nullable
    @Override
    public BaseLoginScene get(int sceneKey) {
        // A missing key reads as null, so the first get(1) builds and stores the slug scene and a
        // second get(1) returns that same instance.
        if (sceneMap.get(sceneKey) == null) {
            sceneMap.put(sceneKey, createScene(sceneKey));
        }
        return sceneMap.get(sceneKey);
    }

    /**
     * Writes straight through to the helper with no null check, so this must only be called once a
     * helper has been supplied.
     */
    public void setSlugDetails(NativeLoginVIP.SlugDetails slugDetails, String slug) {
        ssoHelper.setSlugDetails(slugDetails, slug);
    }

    @Override
    public void restoreData(@NonNull Bundle data) {
        // With no helper, the bundle is ignored and nothing is restored.
        if (ssoHelper != null) {
            // If the bundle lacks either key, the missing value comes back as null and is passed
            // to the helper as is.
            NativeLoginVIP.SlugDetails slugDetails = data.getParcelable("slug_details");
            String slug = data.getString("slug");
            ssoHelper.setSlugDetails(slugDetails, slug);
        }
    }

    /**
     * The two-string action is given to the login-or-magic-link scene, creating that scene first
     * if it is not cached.
     */
    public void registerMagicLinkActions(Action2<String, String> sendMagicLinkAction) {
        SceneLoginOrMagicLink scene = (SceneLoginOrMagicLink) get(LOGIN_OR_MAGIC);
        if (scene != null) {
            scene.registerMagicLinkActions(sendMagicLinkAction);
        }
    }

    /**
     * Same pattern as registerMagicLinkActions, but the action goes to the magic-link-sent scene,
     * where it is registered as the resend action.
     */
    public void registerResendMagicLinkActions(Action2<String, String> sendMagicLinkAction) {
        SceneMagicLinkSent scene = (SceneMagicLinkSent) get(MAGIC_LINK_SENT);
        if (scene != null) {
            scene.registerResendMagicLinkActions(sendMagicLinkAction);
        }
    }
}
