/*
 * Contract for scenes that show or hide progress and react to failed requests.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts;

public interface LoginProgressScene {
    void showProgress();

    void hideProgress();

    void onRequestFailed();
}
