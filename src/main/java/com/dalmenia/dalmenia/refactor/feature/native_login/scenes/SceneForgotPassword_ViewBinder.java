/*
 * Creates a SceneForgotPassword_ViewBinding that fills the target's annotated view fields from the
 * given source.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SceneForgotPassword_ViewBinder implements ViewBinder<SceneForgotPassword> {
    @Override public Unbinder bind(Finder finder, SceneForgotPassword target, Object source) {
        return new SceneForgotPassword_ViewBinding<>(target, finder, source);
    }
}
