/*
 * Keeps the time of the last SMS resend and derives whether a new resend is allowed after a
 * 60-second window, and how many seconds remain. The timestamp survives recreation through a
 * Bundle under the `BaseSceneDateProvider` contract.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.refactor.tools.base.scenes.BaseSceneDateProvider;

import org.jetbrains.annotations.NotNull;

public class CooldownDataProvider implements BaseSceneDateProvider {

    /**
     * Window length in milliseconds: 60 × 1000 = 60,000.
     */
    private static final int SMS_RESEND_COOLDOWN = 60 * 1000;
    private static final String RESEND_SMS_LAST_TIMESTAMP = "resend_sms";
    protected long resendSmsTimestamp;

    public void setResendSmsTimestamp(long resendSmsTimestamp) {
        this.resendSmsTimestamp = resendSmsTimestamp;
    }

    public boolean canResendSms() {
        // Strictly greater: exactly 60,000 ms after the last send still returns false.
        return (System.currentTimeMillis() - resendSmsTimestamp) > SMS_RESEND_COOLDOWN;
    }

    public int getResendSmsCoolDownSecs() {
        // Example: 45,300 ms after sending, (60,000 − 45,300) / 1000 = 14.7, which the int cast
        // truncates to 14. The value is negative once the window has passed.
        return (int) ((resendSmsTimestamp + SMS_RESEND_COOLDOWN - System.currentTimeMillis()) / 1000f);
    }

    @Override
    public void restoreData(@NonNull Bundle sessionData) {
        // Defaults to 0 when absent, so elapsed time is huge and `canResendSms` returns true.
        resendSmsTimestamp = sessionData.getLong(RESEND_SMS_LAST_TIMESTAMP, 0);
    }

    @Override
    public void saveData(@NotNull Bundle sessionData) {
        sessionData.putLong(RESEND_SMS_LAST_TIMESTAMP, resendSmsTimestamp);
    }
}
