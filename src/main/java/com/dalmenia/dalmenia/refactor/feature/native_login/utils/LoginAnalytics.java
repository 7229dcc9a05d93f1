/*
 * Builds login-flow analytics events and sends each immediately through `AnalyticsHelper`.
 * `setData` stores the SSO type, the provider and a combined info string. Click, send and result
 * events attach the type as kind and the combined string as additional info. Callers pass the
 * screen, button and submit constants below, and the report methods append suffixes such as
 * `_pressed`, `_SENT` or `_OK` to form the event name. Screen views go out as page-view events,
 * and server errors are handed to the base helper's `reportServerError`.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.utils;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;

import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;
import com.dalmenia.dalmenia.refactor.tools.analytics.BaseAnalyticsHelper;

public class LoginAnalytics extends BaseAnalyticsHelper {

    //Events for entering screen
    public static final String SCREEN_ENTER_SLUG = "login_account_slug";
    public static final String SCREEN_ENTER_PASSWORD = "enter_password";
    public static final String SCREEN_FORGOT_PASSWORD = "forgot_password";
    public static final String SCREEN_OTP = "login_otp";
    public static final String SCREEN_FORGOT_PASSWORD_SENT = "forgot_password_email_sent";

    //Events for pressing buttons
    public static final String NEXT_BUTTON = "next_button";
    public static final String SSO_LOGIN_BUTTON = "sso_sign_in";
    public static final String FORGOT_PASSWORD_BUTTON = "forgot_password_button";
    public static final String LOGIN_BUTTON = "login_button";
    public static final String GUEST_LOGIN_BUTTON = "login_as_guest_button";
    public static final String RESEND_OTP_BUTTON = "resend_otp_button";

    //Events after submitting
    public static final String SUBMIT_SLUG = "slug_submit";
    /**
     * Same string as `SSO_LOGIN_BUTTON`, so only the suffix added by the report method separates
     * the click event from the submit event.
     */
    public static final String SUBMIT_SSO_SIGN_IN = "sso_sign_in";
    public static final String SUBMIT_CREDENTIALS = "check_credentials_submit";
    public static final String SUBMIT_LOGIN = "login_submit";
    public static final String SUBMIT_LOGIN_WITH_MAGIC_LINK = "login_magic_link_submit";
    public static final String SUBMIT_OTP = "otp_submit";
    public static final String FORGOT_PASSWORD_SUBMIT = "reset_password_submit";
    public static final String SUBMIT_RESEND_OTP = "resend_otp_submit";
    public static final String SUBMIT_SSO_TOKEN = "sso_token_submit";

    /**
     * Same instance given to the base class, kept here to build events directly.
     */
    private AnalyticsHelper helper;

    /**
     * Empty until `setData` runs, so earlier events carry empty kind and info.
     */
    private String info = "";
    private String ssoType = "";
    private String ssoProvider = "";

    public LoginAnalytics(AnalyticsHelper helper) {
        super(helper);
        this.helper = helper;
    }

    public void setData(String ssoType, String ssoProvider) {
        this.ssoType = ssoType;
        this.ssoProvider = ssoProvider;
        // Example: `setData("sso", "gapps")` gives info "sso_gapps".
        this.info = String.format("%s_%s", ssoType, ssoProvider);
    }

    /**
     * @param screenName The screen being entered
     * @param back is this back pressed
     */
    public void reportScreen(String screenName, boolean back) {
        reportLoginScreen(screenName, back);
    }

    public void reportClick(String eventName) {
        // Example: `NEXT_BUTTON` becomes "next_button_pressed", with kind set to the SSO type and
        // info attached.
        DaldeRexEventData event = helper.getEventBuilder(eventName + "_pressed").
                kind(ssoType).
                additionalInfo(info).get();
        helper.reportNow(event);
    }

    //Report with placement
    public void reportClick(String eventName, String placement) {
        // Same as the one-argument version but also records where the button sat.
        DaldeRexEventData event = helper.getEventBuilder(eventName + "_pressed").
                kind(ssoType).
                placement(placement).
                additionalInfo(info).get();
        helper.reportNow(event);
    }

    public void reportSend(String eventName) {
        // Suffix is uppercase "_SENT", unlike the lowercase "_pressed" used for clicks.
        DaldeRexEventData event = helper.getEventBuilder(eventName + "_SENT").kind(ssoType).
                additionalInfo(info).get();
        helper.reportNow(event);
    }

    public void reportSendResults(String eventName, boolean result) {
        // The outcome is encoded in the value, e.g. "SUCCESS:false", under the name with "_OK"
        // appended whatever the result.
        DaldeRexEventData event = helper.getEventBuilder(eventName + "_OK").kind(ssoType).
                value("SUCCESS:" + result).
                additionalInfo(info).get();
        helper.reportNow(event);
    }

    public void reportSlugNotExistError() {
        // Sent with no kind or info, so it does not depend on `setData`.
        DaldeRexEventData event = helper.getEventBuilder("login_slug_not_exists_error").get();
        helper.reportNow(event);
    }

    public void reportError(String eventName, Throwable ex) {
        // Delegated to the base helper's server-error reporting.
        reportServerError(eventName, ex);
    }

    public void reportWrongCreds() {
        // Tagged only with the SSO type; no info string is attached.
        DaldeRexEventData event = helper.getEventBuilder("login_wrong_creds_shown").kind(ssoType).get();
        helper.reportNow(event);
    }

    public void reportWrongOtp() {
        DaldeRexEventData event = helper.getEventBuilder("login_otp_incorrect_code_shown").kind(ssoType).get();
        helper.reportNow(event);
    }

    public void reportCooldownStarted(int numOfSec) {
        // Duration goes in the value as text, e.g. 30 becomes "30".
        DaldeRexEventData event = helper.getEventBuilder("login_cooldown_shown").kind(ssoType).value(String.valueOf(numOfSec)).get();
        helper.reportNow(event);
    }

    public void reportSsoInvalidDomain() {
        // Kind is the SSO provider here, not the SSO type used by most other events.
        DaldeRexEventData event = helper.getEventBuilder("sso_domain_not_valid_error_shown").kind(ssoProvider).get();
        helper.reportNow(event);
    }

    public void reportSsoRequiredError() {
        DaldeRexEventData event = helper.getEventBuilder("sso_required_error_shown").kind(ssoProvider).get();
        helper.reportNow(event);
    }

    private void reportLoginScreen(String eventName, boolean wasBack) {
        // Event name is the `mobile_page_view` action; the screen name goes in kind and the back
        // flag in value, e.g. "isBack:true".
        DaldeRexEventData event = helper.getEventBuilder(AppActions.mobile_page_view.name())
                .kind(eventName).additionalInfo(info).value("isBack:" + wasBack)
                .get();
        helper.reportNow(event);
    }
}
