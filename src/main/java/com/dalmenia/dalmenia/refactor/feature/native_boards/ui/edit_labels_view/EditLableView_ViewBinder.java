/*
 * Creates the bindings for a label list view; the returned Unbinder clears them again.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife view binder that creates the bindings for the label list view.
 */
public final class EditLableView_ViewBinder implements ViewBinder<EditLableView> {
    @Override
    public Unbinder bind(Finder finder, EditLableView target, Object source) {
        // Each call makes a new binding object that holds the target.
        return new EditLableView_ViewBinding<>(target, finder, source);
    }
}
