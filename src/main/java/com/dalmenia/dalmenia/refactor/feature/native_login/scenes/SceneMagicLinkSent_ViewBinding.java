/*
 * Binds the resend, change-email and email text fields of SceneMagicLinkSent to views found by id
 * in source. Each view is required and must be a TextView, or binding fails. Unbind nulls the
 * fields again.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class SceneMagicLinkSent_ViewBinding<T extends SceneMagicLinkSent> implements Unbinder {
  protected T target;

  public SceneMagicLinkSent_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.resendMagicLink = finder.findRequiredViewAsType(source, R.id.resend_magic_link_btn, "field 'resendMagicLink'", TextView.class);
    target.changeEmail = finder.findRequiredViewAsType(source, R.id.change_magic_link_email_btn, "field 'changeEmail'", TextView.class);
    target.emailTv = finder.findRequiredViewAsType(source, R.id.sub_text, "field 'emailTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.resendMagicLink = null;
    target.changeEmail = null;
    target.emailTv = null;

    // Dropping the reference marks this binding as cleared and no longer holds the scene.
    this.target = null;
  }
}
