/*
 * Fills the number footer holder's two TextView fields from the view tree in its constructor and
 * nulls them again in unbind, holding a reference to the holder only between those two calls.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class NumberFooterCellBinder$NumberFooterViewHolder_ViewBinding<T extends NumberFooterCellBinder.NumberFooterViewHolder> implements Unbinder {
    protected T target;

    @Override // butterknife.Unbinder
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.numberTextView = null;
        target.functionName = null;
        this.target = null;
    }

    public NumberFooterCellBinder$NumberFooterViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is absent or is not a TextView, so the layout
        // must contain both cell_number_view and cell_function_view.
        target.numberTextView = (TextView) finder.findRequiredViewAsType(source, R.id.cell_number_view, "field 'numberTextView'", TextView.class);
        target.functionName = (TextView) finder.findRequiredViewAsType(source, R.id.cell_function_view, "field 'functionName'", TextView.class);
    }
}
