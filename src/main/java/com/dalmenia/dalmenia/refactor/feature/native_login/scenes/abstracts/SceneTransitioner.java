/*
 * Contract for components that accept a `LoginScenesListener` through registration.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts;

import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginScenesListener;

public interface SceneTransitioner {
    void registerScenesListener(LoginScenesListener listener);
}
