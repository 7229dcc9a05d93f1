/*
 * Chooses and builds the dialog for editing a date cell, and posts a DateChangeEvent when a date
 * is picked. getDialog shows EditDateDialog when the cell already has display text and the picker
 * was not forced, and DatePickerFragment otherwise. DatePickerFragment stores the current date as
 * epoch milliseconds, the icon and the position in its arguments. It restores them in
 * onCreateDialog to seed the platform DatePickerDialog and reports the chosen day through
 * onDateSet on the default EventBus.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData;
import com.dalmenia.dalmenia.refactor.ui.fragments.EditDateDialog;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class EditDateCell implements EditableCell {
    private DateCellEditEvent event;


    public EditDateCell(DateCellEditEvent event) {
        this.event = event;
    }

    @Override
    public DialogFragment getDialog() {
        // Example: values present with non-empty display text and openDatePicker false give
        // EditDateDialog; null values, empty text or openDatePicker true each give the picker.
        return event.dateColumnValues != null && !TextUtils.isEmpty(event.dateColumnValues.displayData) && !event.openDatePicker
                ? EditDateDialog.getInstance(event)
                : DatePickerFragment.getInstance(event);
    }

    public static class DatePickerFragment extends BaseEditableDialog implements DatePickerDialog.OnDateSetListener {
        private static final String DATE = "date";
        private static final String ICON = "icon";

        /**
         * Set from the arguments in onCreateDialog and passed back unchanged in the posted event,
         * so picking a date keeps the cell's icon.
         */
        private IconData icon;


        public static DatePickerFragment getInstance(DateCellEditEvent event) {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            Bundle args = new Bundle();
            if (event.dateColumnValues != null) {
                if (event.dateColumnValues.date != null) {
                    // Stored as a long of epoch milliseconds; leaving the key out means there is
                    // no date, which onCreateDialog checks with containsKey.
                    args.putLong(DATE, event.dateColumnValues.date.getTime());
                }
                if (event.dateColumnValues.iconData != null) {
                    args.putParcelable(ICON, event.dateColumnValues.iconData);
                }
            }
            args.putInt("binder", event.position);
            datePickerFragment.setArguments(args);
            return datePickerFragment;
        }


        @Override
        protected boolean useFixedWidth() {
            return false;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c;
            Bundle arguments = getArguments();
            // Without a stored date the picker opens on the current date.
            if (arguments != null && arguments.containsKey(DATE)) {
                long time = arguments.getLong(DATE);
                c = Calendar.getInstance();
                c.setTime(new Date(time));
            } else {
                c = Calendar.getInstance();
            }
            if (arguments != null) {
                this.icon = arguments.getParcelable(ICON);
            }

            int year = c.get(Calendar.YEAR);
            // Calendar months are zero-based, as DatePickerDialog expects, so the value passes
            // through without adjustment.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), R.style.DatePickerDialog, this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // Only year, month and day are set, so the time of day stays at the current time; the
            // payload formats just the date, so that time never reaches it.
            calendar.set(year, month, day);
            EventBus.getDefault().post(new DateChangeEvent(cellPosition, calendar.getTime(), icon));
        }
    }
}
