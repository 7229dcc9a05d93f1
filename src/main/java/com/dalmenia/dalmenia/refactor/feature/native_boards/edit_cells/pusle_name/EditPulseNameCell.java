/*
 * Lets a board cell's pulse name be edited in a dialog and broadcasts the result.
 * EditPulseNameCell keeps the edit event and, when asked for a dialog, builds one whose arguments
 * carry the pulse name, column name, position and pulse id. The dialog shows the current name
 * selected for replacement, or a hint when there is none. The editor action or ok posts a
 * PulseNameChangedEvent on the default EventBus and dismisses; cancel only dismisses.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell;

import org.greenrobot.eventbus.EventBus;

public class EditPulseNameCell implements EditableCell {

    private EditPulseNameEvent pulseNameCellEditEvent;

    public EditPulseNameCell(EditPulseNameEvent pulseNameCellEditEvent) {
        this.pulseNameCellEditEvent = pulseNameCellEditEvent;
    }

    @Override
    public DialogFragment getDialog() {
        return EditPulseNameDialog.getInstance(pulseNameCellEditEvent);
    }

    public static class EditPulseNameDialog extends BaseEditableDialog {

        /**
         * Values travel in the arguments Bundle so they come back if the fragment is recreated;
         * only PULSE_ID is read in this class, so the other keys must match what the base dialog
         * reads.
         */
        public static EditPulseNameDialog getInstance(EditPulseNameEvent event) {
            EditPulseNameDialog editPulseNameDialog = new EditPulseNameDialog();
            Bundle args = new Bundle();
            args.putString("pulse_name", event.pulseName);
            args.putString("column_name", event.columnName);
            args.putInt("binder", event.position);
            args.putLong(PULSE_ID, event.pulseId);
            editPulseNameDialog.setArguments(args);
            return editPulseNameDialog;
        }

        private static final String PULSE_ID = "pulse_id";
        @BindView(R.id.pulse_name_edit_text)
        EditText editText;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = getAlertBuilder();

            View dialogView = inflateView(R.layout.dialog_edit_pulse_name_cell);
            ButterKnife.bind(this, dialogView);
            builder.setView(dialogView);

            setPulseAndColumnDisplay();

            // The -1 default appears only if the arguments lack the id; getInstance always stores
            // one.
            final long pulseId = getArguments().getLong(PULSE_ID, -1);

            // Selecting all on focus lets typing replace the old name at once; a null or empty
            // name gets the hint instead.
            if (!TextUtils.isEmpty(pulseName)) {
                editText.setText(pulseName);
                editText.setSelectAllOnFocus(true);
            } else {
                editText.setHint("Enter pulse name");
            }
            // Any editor action confirms, not just done, and returning true consumes it.
            editText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
                confirmSelection(pulseId);
                return true;
            });

            // Both confirm paths share confirmSelection, so the same event is posted whichever one
            // is used.
            builder.setPositiveButton("ok", (DialogInterface dialog, int which) -> {
                confirmSelection(pulseId);
            }).setNegativeButton("cancel", (DialogInterface dialog, int which) -> dismissAllowingStateLoss());

            AlertDialog alertDialog = builder.create();
            openKeyboard(alertDialog, editText);
            return alertDialog;
        }

        /**
         * The text is posted as typed, so an empty or unchanged name is sent too; dismissing with
         * state loss allowed avoids an exception if state was already saved.
         */
        private void confirmSelection(long pulseId) {
            String newValue = editText.getText().toString();
            EventBus.getDefault().post(new PulseNameChangedEvent(cellPosition, newValue, pulseId));
            dismissAllowingStateLoss();
        }

        /**
         * With pulse name Budget the title reads "Rename pulse Budget:"; the column label is
         * hidden.
         */
        @Override
        protected void setPulseAndColumnDisplay() {
            pulseNameTextView.setText(String.format("Rename pulse %s:", pulseName));
            columnNameTextView.setVisibility(View.GONE);
        }
    }
}
