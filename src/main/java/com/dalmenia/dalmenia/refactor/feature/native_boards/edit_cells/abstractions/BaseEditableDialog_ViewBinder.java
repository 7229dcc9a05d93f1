/*
 * Butterknife entry point that binds the two text views of a BaseEditableDialog by creating its
 * ViewBinding.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseEditableDialog_ViewBinder implements ViewBinder<BaseEditableDialog> {
    @Override public Unbinder bind(Finder finder, BaseEditableDialog target, Object source) {
        return new BaseEditableDialog_ViewBinding<>(target, finder, source);
    }
}
