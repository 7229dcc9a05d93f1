/*
 * Both calls take no arguments, so they act on the whole list rather than on one row.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view;

/**
 * Lets a label row pause the list's editing while it is dragged and allow it again after.
 */
public interface EditTextFocusListener {
    void stopEditMode();

    void resumeEditMode();
}
