/*
 * Contract for a progress scene that registers a String callback and learns of reset success.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts;

import rx.functions.Action1;

public interface ForgotPasswordScene extends LoginProgressScene {
    void registerForgotPassword(Action1<String> action1);

    void onResetPasswordSuccess();
}
