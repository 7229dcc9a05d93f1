/*
 * Contract for scenes that name their login method as a string.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts;

public interface LoginMethodScreen {
    String getLoginMethodName();
}
