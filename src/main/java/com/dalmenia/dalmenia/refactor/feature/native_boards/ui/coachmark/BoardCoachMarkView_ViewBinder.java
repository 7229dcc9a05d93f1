/*
 * Creates the binding that fills BoardCoachMarkView's five view fields from a source, returning it
 * so unbind can clear them.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardCoachMarkView_ViewBinder implements ViewBinder<BoardCoachMarkView> {
    @Override
    public Unbinder bind(Finder finder, BoardCoachMarkView target, Object source) {
        return new BoardCoachMarkView_ViewBinding<>(target, finder, source);
    }
}
