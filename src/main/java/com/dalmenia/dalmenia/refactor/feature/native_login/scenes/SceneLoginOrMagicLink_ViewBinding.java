/*
 * Fills the two ViewGroup button fields of a SceneLoginOrMagicLink with views looked up by id in
 * the source, with an error naming the field if an id is missing. unbind sets both fields to null,
 * then drops the target, so calling it twice throws IllegalStateException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class SceneLoginOrMagicLink_ViewBinding<T extends SceneLoginOrMagicLink> implements Unbinder {
  protected T target;

  public SceneLoginOrMagicLink_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.magicLinkButton = finder.findRequiredViewAsType(source, R.id.magic_link_button, "field 'magicLinkButton'", ViewGroup.class);
    target.passwordButton = finder.findRequiredViewAsType(source, R.id.password_button, "field 'passwordButton'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.magicLinkButton = null;
    target.passwordButton = null;

    this.target = null;
  }
}
