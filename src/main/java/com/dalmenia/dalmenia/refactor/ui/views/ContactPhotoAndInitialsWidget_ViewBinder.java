/*
 * Lets ButterKnife bind a ContactPhotoAndInitialsWidget by returning a binding object that fills
 * its two view fields from the given source.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactPhotoAndInitialsWidget_ViewBinder implements ViewBinder<ContactPhotoAndInitialsWidget> {
  @Override
  public Unbinder bind(Finder finder, ContactPhotoAndInitialsWidget target, Object source) {
    return new ContactPhotoAndInitialsWidget_ViewBinding<>(target, finder, source);
  }
}
