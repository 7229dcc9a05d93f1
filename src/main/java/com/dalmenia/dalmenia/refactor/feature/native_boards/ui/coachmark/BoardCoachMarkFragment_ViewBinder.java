/*
 * Creates the binding that fills BoardCoachMarkFragment's button and text fields from a source,
 * returning it so the fields can be cleared later.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardCoachMarkFragment_ViewBinder implements ViewBinder<BoardCoachMarkFragment> {
    @Override
    public Unbinder bind(Finder finder, BoardCoachMarkFragment target, Object source) {
        return new BoardCoachMarkFragment_ViewBinding<>(target, finder, source);
    }
}
