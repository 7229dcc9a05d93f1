/*
 * Fills a NewPlaceHolderView's view fields by id from the source and clears them on unbind. Only
 * error_layout is looked up as optional and may stay null; the others are required lookups.
 */
package com.dalmenia.dalmenia.refactor.tools.base.views;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class NewPlaceHolderView_ViewBinding<T extends NewPlaceHolderView> implements Unbinder {
  protected T target;

  public NewPlaceHolderView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The optional lookup matches the @Nullable field, which NewPlaceHolderView checks before
    // wiring the retry tap.
    target.errorLayoutContainer = finder.findOptionalViewAsType(source, R.id.error_layout, "field 'errorLayoutContainer'", ViewGroup.class);
    target.errorImage = finder.findRequiredViewAsType(source, R.id.error_image, "field 'errorImage'", ImageView.class);
    target.errorText = finder.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.tapToRefreshView = finder.findRequiredView(source, R.id.tap_to_refresh_container, "field 'tapToRefreshView'");
    target.refreshIcon = finder.findRequiredViewAsType(source, R.id.refresh_image, "field 'refreshIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.errorLayoutContainer = null;
    target.errorImage = null;
    target.errorText = null;
    target.tapToRefreshView = null;
    target.refreshIcon = null;

    this.target = null;
  }
}
