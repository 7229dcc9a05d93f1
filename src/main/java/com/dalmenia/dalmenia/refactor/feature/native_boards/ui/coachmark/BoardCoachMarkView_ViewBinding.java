/*
 * Assigns the coach-mark view's gesture image, coach-mark box, pager, radio group and container
 * fields from their layout ids, and clears them again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class BoardCoachMarkView_ViewBinding<T extends BoardCoachMarkView> implements Unbinder {
    protected T target;

    public BoardCoachMarkView_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup throws if its id is absent; the typed variant also requires the found view
        // to be of the given class.
        target.imageView = finder.findRequiredViewAsType(source, R.id.gesture_imageView, "field 'imageView'", ImageView.class);
        target.coachMark = finder.findRequiredView(source, R.id.coachmark_box, "field 'coachMark'");
        target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.radioGroup = finder.findRequiredViewAsType(source, R.id.board_coachmark_radio_group, "field 'radioGroup'", RadioGroup.class);
        target.container = finder.findRequiredView(source, R.id.container, "field 'container'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once; the target nulled below makes a second call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageView = null;
        target.coachMark = null;
        target.viewPager = null;
        target.radioGroup = null;
        target.container = null;

        // Clearing target is what the check above relies on to detect a repeated unbind.
        this.target = null;
    }
}
