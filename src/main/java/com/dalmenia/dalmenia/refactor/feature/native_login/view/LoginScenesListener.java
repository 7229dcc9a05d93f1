/*
 * Callbacks a login scene uses to make its host switch scenes or start guest sign-in.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.view;

public interface LoginScenesListener {

    void onGuestSignInClicked();

    void showMagicOrLoginScene(String email);

    void showForgotPassword();

    void showForgotPasswordSent();

    void showEnterPasswordScene(String email);

    void popBackToEnterEmailScene();
}
