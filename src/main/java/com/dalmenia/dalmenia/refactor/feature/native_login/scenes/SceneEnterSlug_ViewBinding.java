/*
 * Looks up SceneEnterSlug's five view fields in the source on construction and sets them all back
 * to null on unbind, after which this binding cannot be used again.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.views.ProgressTextButton;

public class SceneEnterSlug_ViewBinding<T extends SceneEnterSlug> implements Unbinder {
  protected T target;

  public SceneEnterSlug_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class makes the lookup fail,
    // and the quoted field name goes into that error message.
    target.editText = finder.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.errorTextView = finder.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.divider = finder.findRequiredView(source, R.id.edit_text_divider, "field 'divider'");
    target.serverEnd = finder.findRequiredViewAsType(source, R.id.server_end, "field 'serverEnd'", TextView.class);
    target.nextBtn = finder.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", ProgressTextButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editText = null;
    target.errorTextView = null;
    target.divider = null;
    target.serverEnd = null;
    target.nextBtn = null;

    this.target = null;
  }
}
