/*
 * Contract for a progress scene that forwards login requests to a registered callback and can be
 * told SSO login is required.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts;

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;

import rx.functions.Action1;

public interface LoginRequestScene extends LoginProgressScene {
    void registerLoginAction(Action1<NativeLoginVIP.LoginRequest> action1);
    void onMustLoginWithSso();
}
