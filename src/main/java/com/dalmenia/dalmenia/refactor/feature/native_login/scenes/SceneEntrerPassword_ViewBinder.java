/*
 * Creates a SceneEntrerPassword_ViewBinding that fills the target's annotated view fields from the
 * given source.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SceneEntrerPassword_ViewBinder implements ViewBinder<SceneEntrerPassword> {
    @Override public Unbinder bind(Finder finder, SceneEntrerPassword target, Object source) {
        return new SceneEntrerPassword_ViewBinding<>(target, finder, source);
    }
}
