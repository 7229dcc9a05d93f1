/*
 * Edits a numeric board cell through a dialog. EditNumberCell is the EditableCell built from a
 * NumberCellEditEvent, and getDialog creates the dialog from that event. getInstance stores the
 * pulse name, column name, position and current value in the arguments. The dialog shows the
 * value; on ok or on the keyboard action it parses the text, posts a NumberChangedEvent on the
 * default EventBus, and dismisses only after a successful parse.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell;

import org.greenrobot.eventbus.EventBus;

public class EditNumberCell implements EditableCell {

    /**
     * Used only to build a new dialog each time getDialog is called.
     */
    private NumberCellEditEvent event;

    public EditNumberCell(NumberCellEditEvent event) {
        this.event = event;
    }

    @Override
    public DialogFragment getDialog() {
        return EditNumberDialog.getInstance(event);
    }

    public static class EditNumberDialog extends BaseEditableDialog {

        public static EditNumberDialog getInstance(NumberCellEditEvent event) {
            EditNumberDialog dialog = new EditNumberDialog();
            Bundle args = new Bundle();
            args.putString("pulse_name", event.pulseName);
            args.putString("column_name", event.columnName);
            args.putInt("binder", event.position);
            // A null value stores no displayValue key, so onCreate reads null and the field opens
            // empty; a value of 5.0 is stored as the text "5.0".
            if (event.value != null) {
                args.putString("displayValue", String.valueOf(event.value));
            }
            dialog.setArguments(args);
            return dialog;
        }

        @BindView(R.id.edit_text)
        EditText editText;

        @Nullable
        private String value;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.value = arguments.getString("displayValue");
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = getAlertBuilder();
            View view = inflateView(R.layout.dialog_edit_number_cell);
            ButterKnife.bind(this, view);

            builder.setView(view);

            setPulseAndColumnDisplay();

            editText.setText(value);
            // Select-all on focus makes typing replace the old number instead of appending to it.
            editText.setSelectAllOnFocus(true);
            editText.setOnEditorActionListener((v, actionId, event1) -> {
                confirmSelection();
                return true;
            });

            builder.setPositiveButton("ok", (dialog, which) -> confirmSelection())
                    .setNegativeButton("cancel", (dialog, which) -> dismissAllowingStateLoss());

            AlertDialog alertDialog = builder.create();
            // openKeyboard comes from the base dialog and receives the created AlertDialog and the
            // field, so it has to run after builder.create().
            openKeyboard(alertDialog, editText);
            return alertDialog;
        }

        private void confirmSelection() {
            String value = editText.getText().toString();
            try {
                // Empty text counts as 0. Double.parseDouble accepts forms such as " 12.5 " or
                // "1e3" (which gives 1000.0); other text such as "12a" throws and goes to the
                // catch block.
                double number = TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
                EventBus.getDefault().post(new NumberChangedEvent(cellPosition, number));
                dismissAllowingStateLoss();
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), "please enter a valid number", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
