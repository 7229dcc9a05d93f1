/*
 * Sets the label view's recyclerView from the view found under R.id.recycler_view and clears it
 * again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

/**
 * Butter Knife bindings for the label list view; its list is required and looked up by id.
 */
public class EditLableView_ViewBinding<T extends EditLableView> implements Unbinder {
    protected T target;

    public EditLableView_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Fails at bind time if the id is missing or is not a RecyclerView; the quoted field name
        // goes into that error.
        target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        this.target = null;
    }
}
