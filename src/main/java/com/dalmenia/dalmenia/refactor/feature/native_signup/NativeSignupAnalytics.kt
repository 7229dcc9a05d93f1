/*
 * Turns signup-flow moments into analytics events that are sent straight away through the helper's
 * reportNow. Screen views go through reportScreenEvent. Next-button and cooldown events carry the
 * screen or cooldown kind as their placement. Every other event is name-only and goes through
 * reportSimpleEvent. The nested enums hold the event-name and placement strings these methods
 * send.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData

import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper
import com.dalmenia.dalmenia.refactor.tools.analytics.BaseAnalyticsHelper

class NativeSignupAnalytics(helper: AnalyticsHelper) : BaseAnalyticsHelper(helper) {

    fun reportScreen(screen: SignupScreen) {
        helper.reportScreenEvent(screen.screenName, true)
    }

    /**
     * The placement is the screen's screenName, so one event name covers all screens; for example,
     * pressing next on OTP sends "next_button_pressed" with placement "signup_otp".
     */
    fun nextButtonPressed(screen: SignupScreen) {
        val event: DaldeRexEventData = helper.getEventBuilder("next_button_pressed")
            .placement(screen.screenName)
            .get()
        helper.reportNow(event)
    }

    /**
     * The cooldown kind goes in as the placement, so OTP_SUBMIT sends
     * "signup_cooldown_error_shown" with placement "submit_otp".
     */
    fun onCooldownShown(kind: SignupCooldown) {
        val event: DaldeRexEventData = helper.getEventBuilder("signup_cooldown_error_shown")
            .placement(kind.kind)
            .get()
        helper.reportNow(event)
    }

    /**
     * The enum's kind string is itself the event name, with no placement.
     */
    fun errorShown(error: SignupErrors) {
        reportSimpleEvent(error.kind)
    }

    fun createAccountPressed() {
        reportSimpleEvent("create_account_button_pressed")
    }

    fun teamSizeSelected() {
        reportSimpleEvent("signup_team_size_selected")
    }

    fun accountCreated() {
        reportSimpleEvent("signup_account_created")
    }

    fun otpSubmit() {
        reportSimpleEvent("signup_otp_digits_entered")
    }

    fun resendOtpPressed() {
        reportSimpleEvent("signup_resend_otp_button_pressed")
    }

    /**
     * The event name is kind plus "_" plus the status enum's name, so CREATE_USER sends
     * "signup_create_user_SENT" here and "signup_create_user_OK" from reportRequestOK; the suffix
     * keeps the enum's upper case.
     */
    fun reportRequestSent(requests: SignupRequests) {
        val s: String = requests.kind.toString() + "_"
        reportSimpleEvent(s + SignupRequestsStatus.SENT.name)
    }

    fun reportRequestOK(requests: SignupRequests) {
        val s: String = requests.kind.toString() + "_"
        reportSimpleEvent(s + SignupRequestsStatus.OK.name)
    }

    /**
     * Builds an event with a name only and no placement, then reports it at once.
     */
    private fun reportSimpleEvent(name: String) {
        val event: DaldeRexEventData = helper.getEventBuilder(name).get()
        helper.reportNow(event)
    }

    enum class SignupRequestsStatus {
        SENT, OK
    }

    /**
     * screenName serves both as the screen event name and as the placement of next_button_pressed.
     */
    enum class SignupScreen(val screenName: String) {
        ENTER_EMAIL("signup_enter_user_email"),
        OTP("signup_otp"),
        PERSONAL_DETAILS("signup_personal_details"),
        TEAM_DETAILS("signup_team_details"),
        ENTER_SLUG("signup_slug")
    }

    enum class SignupRequests(val kind: String) {
        CREATE_USER("signup_create_user"),
        RESEND_OTP("signup_resend_otp"),
        VALIDATE_OTP("signup_validate_otp"),
        ACCEPT_OTP("signup_accept_otp"),
        SUGGEST_SLUG("signup_suggest_slug"),
        CREATE_ACCOUNT("signup_create_account");
    }

    enum class SignupCooldown(val kind: String) {
        OTP_SUBMIT("submit_otp"),
        RESEND_OTP("resend_otp")
    }

    enum class SignupErrors(val kind: String) {
        INVALID_PASSWORD("signup_invalid_password_error_shown"),
        SLUG_TAKEN("signup_slug_already_taken_error_shown"),
        INVALID_SLUG("signup_invalid_slug_error_shown")
    }
}
