/*
 * Assigns the text holder's single TextView from the view tree when constructed and nulls it in
 * unbind, keeping a typed reference to the holder until then.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public final class TextCellBinder$TextViewHolder_ViewBinding implements Unbinder {
    private TextCellBinder.TextViewHolder target;

    @Override // butterknife.Unbinder
    public void unbind() {
        TextCellBinder.TextViewHolder textViewHolder = this.target;
        if (textViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The local reference still allows nulling textView after target is cleared, and the
        // cleared target makes a second unbind throw.
        this.target = null;
        textViewHolder.textView = null;
    }

    public TextCellBinder$TextViewHolder_ViewBinding(TextCellBinder.TextViewHolder textViewHolder, Finder finder, Object source) {
        this.target = textViewHolder;
        textViewHolder.textView = (TextView) finder.findRequiredViewAsType(source, R.id.cell_text_view, "field 'textView'", TextView.class);
    }
}
