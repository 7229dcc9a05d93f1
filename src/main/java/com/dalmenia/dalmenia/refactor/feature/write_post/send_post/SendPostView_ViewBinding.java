/*
 * Fills SendPostView's two bound view fields from a source view or activity, and clears them again
 * on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.send_post;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui.CustomEditText;

public class SendPostView_ViewBinding<T extends SendPostView> implements Unbinder {
  protected T target;

  public SendPostView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The optional lookup leaves the field null when the id is absent, while the required lookup
    // below throws instead.
    target.mSelectedPulseTextView = finder.findOptionalViewAsType(source, R.id.board_name_text_view, "field 'mSelectedPulseTextView'", TextView.class);
    target.mCustomEditText = finder.findRequiredViewAsType(source, R.id.edit_text, "field 'mCustomEditText'", CustomEditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSelectedPulseTextView = null;
    target.mCustomEditText = null;

    this.target = null;
  }
}
