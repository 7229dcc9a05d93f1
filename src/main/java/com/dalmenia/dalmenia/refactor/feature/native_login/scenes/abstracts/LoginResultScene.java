/*
 * Contract for scenes told of wrong credentials, or given a cooldown as optional text plus
 * seconds.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts;

import android.support.annotation.Nullable;

public interface LoginResultScene {
    void onLoginWrongCredentials();

    void showCoolDown(@Nullable String timeLeftInSecs, int seconds);
}
