/*
 * Contract letting Google sign-in code dismiss a scene's progress dialog.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts;

public interface GoogleSignInScene {
    void hideProgressDialog();
}
