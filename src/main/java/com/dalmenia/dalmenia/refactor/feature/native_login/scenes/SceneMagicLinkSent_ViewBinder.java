/*
 * ButterKnife entry point for SceneMagicLinkSent: each bind call returns a new binding that looks
 * up the scene's three text views in source.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SceneMagicLinkSent_ViewBinder implements ViewBinder<SceneMagicLinkSent> {
  @Override public Unbinder bind(Finder finder, SceneMagicLinkSent target, Object source) {
    return new SceneMagicLinkSent_ViewBinding<>(target, finder, source);
  }
}
