/*
 * Assigns the pulse name holder's name text, unread count text, unread container and color strip
 * from the view tree in the constructor, and nulls all four in unbind. The binding keeps the
 * holder only until unbind runs, after which it refuses a second call.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class PulseCellBinder$PulseNameViewHolder_ViewBinding<T extends PulseCellBinder.PulseNameViewHolder> implements Unbinder {
    protected T target;

    @Override // butterknife.Unbinder
    public void unbind() {
        T target = this.target;
        // A repeated unbind sees target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.pulseName = null;
        target.unreadCount = null;
        target.unreadContainer = null;
        target.pulseColorStrip = null;
        this.target = null;
    }

    public PulseCellBinder$PulseNameViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.pulseName = (TextView) finder.findRequiredViewAsType(source, R.id.cell_pulse_name, "field 'pulseName'", TextView.class);
        target.unreadCount = (TextView) finder.findRequiredViewAsType(source, R.id.unread_count, "field 'unreadCount'", TextView.class);
        // The container and strip are looked up as plain Views, since the binder only changes
        // their visibility, layout params and background.
        target.unreadContainer = finder.findRequiredView(source, R.id.unread_count_container, "field 'unreadContainer'");
        target.pulseColorStrip = finder.findRequiredView(source, R.id.pulse_name_color, "field 'pulseColorStrip'");
    }
}
