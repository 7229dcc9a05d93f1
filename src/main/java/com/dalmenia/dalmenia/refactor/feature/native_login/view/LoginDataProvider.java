/*
 * Keeps the login flow's string state (slug, entered email, the email a reset was sent to, masked
 * OTP phone and password) alongside the cooldown data handled by CooldownDataProvider, and carries
 * it across recreation through a Bundle. saveData and restoreData each delegate to the superclass
 * first, then write or read these five values under fixed keys, so the inherited cooldown state
 * travels with them.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.view;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CooldownDataProvider;
import com.dalmenia.dalmenia.refactor.tools.base.scenes.BaseSceneDateProvider;

import org.jetbrains.annotations.NotNull;

public class LoginDataProvider extends CooldownDataProvider implements BaseSceneDateProvider {

    /**
     * These keys are shared by saveData and restoreData; a value round-trips only while both use
     * the same key.
     */
    private static final String CURRENT_EMAIL = "email";
    private static final String CURRENT_FORGOT_EMAIL = "forgot_email";
    private static final String CURRENT_SLUG = "slug";
    private static final String OTP_PHONE = "otp_phone";
    private static final String PASSWORD = "password";

    /**
     * Every field starts as an empty string, the same value restoreData falls back to.
     */
    private String currentSlug = "";
    private String currentEmail = "";
    private String forgotPasswordSentEmail = "";
    private String maskedOtpPhone = "";
    private String password = "";

    public String getCurrentSlug() {
        return currentSlug;
    }

    public void setCurrentSlug(@NonNull String currentSlug) {
        this.currentSlug = currentSlug;
    }

    public String getCurrentEmail() {
        return currentEmail;
    }

    public void setCurrentEmail(@NonNull String currentEmail) {
        this.currentEmail = currentEmail;
    }

    public String getForgotPasswordSentEmail() {
        return forgotPasswordSentEmail;
    }

    public void setForgotPasswordSentEmail(@NonNull String email) {
        this.forgotPasswordSentEmail = email;
    }

    public String getMaskedOtpPhone() {
        return maskedOtpPhone;
    }

    public void setMaskedOtpPhone(@NonNull String maskedOtpPhone) {
        this.maskedOtpPhone = maskedOtpPhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void restoreData(@NonNull Bundle savedInstanceState) {
        // Superclass first, so the inherited cooldown state is restored along with the fields
        // below.
        super.restoreData(savedInstanceState);
        // Each read defaults to an empty string, so a Bundle lacking a key resets that field
        // rather than leaving it null.
        currentEmail = savedInstanceState.getString(CURRENT_EMAIL, "");
        currentSlug = savedInstanceState.getString(CURRENT_SLUG, "");
        forgotPasswordSentEmail = savedInstanceState.getString(CURRENT_FORGOT_EMAIL, "");
        maskedOtpPhone = savedInstanceState.getString(OTP_PHONE, "");
        password = savedInstanceState.getString(PASSWORD, "");
    }

    @Override
    public void saveData(@NotNull Bundle outState) {
        // Superclass first, so the inherited cooldown data is saved in the same Bundle.
        super.saveData(outState);
        outState.putString(CURRENT_EMAIL, currentEmail);
        outState.putString(CURRENT_SLUG, currentSlug);
        outState.putString(CURRENT_FORGOT_EMAIL, forgotPasswordSentEmail);
        outState.putString(OTP_PHONE, maskedOtpPhone);
        outState.putString(PASSWORD, password);
    }
}
