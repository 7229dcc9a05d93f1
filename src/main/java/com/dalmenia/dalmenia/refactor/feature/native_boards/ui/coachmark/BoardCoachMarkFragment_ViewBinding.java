/*
 * Looks up the got-it button and text view by id and stores them in the fragment's fields; unbind
 * clears them again.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class BoardCoachMarkFragment_ViewBinding<T extends BoardCoachMarkFragment> implements Unbinder {
    protected T target;

    public BoardCoachMarkFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredView throws if the id is missing from the source, naming the field in the
        // message.
        target.gotItBtn = finder.findRequiredView(source, R.id.got_it_btn, "field 'gotItBtn'");
        target.textView = finder.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is nulled after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gotItBtn = null;
        target.textView = null;

        this.target = null;
    }
}
