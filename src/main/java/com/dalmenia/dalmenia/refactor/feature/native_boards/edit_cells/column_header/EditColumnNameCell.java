/*
 * Builds the rename-column dialog for a column header cell and posts the typed name as a
 * ColumnNameChangedEvent. EditColumnNameCell wraps an EditColumnNameEvent, and getDialog turns it
 * into an EditColumnNameDialog whose arguments hold the title, column id and adapter position.
 * onCreateDialog inflates the layout, binds editText, fills it, and wires both the keyboard action
 * and the ok button to confirmSelection, which posts on the default EventBus and dismisses the
 * dialog.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell;

import org.greenrobot.eventbus.EventBus;

public class EditColumnNameCell implements EditableCell {
    private final EditColumnNameEvent event;

    public EditColumnNameCell(EditColumnNameEvent event) {
        this.event = event;
    }

    @Override
    public DialogFragment getDialog() {
        return EditColumnNameDialog.getInstance(event);
    }

    public static class EditColumnNameDialog extends BaseEditableDialog {
        private static final String COLUMN_ID = "column_id";
        @BindView(R.id.pulse_name_edit_text)
        EditText editText;

        /**
         * Packs the event into fragment arguments rather than fields so the values survive
         * fragment re-creation; the "column_name" and "binder" keys sit beside COLUMN_ID.
         */
        public static EditColumnNameDialog getInstance(EditColumnNameEvent event) {
            EditColumnNameDialog editPulseNameDialog = new EditColumnNameDialog();
            Bundle args = new Bundle();
            args.putString("column_name", event.column.title);
            args.putString(COLUMN_ID, event.column.id);
            args.putInt("binder", event.adapterPosition);
            editPulseNameDialog.setArguments(args);
            return editPulseNameDialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = getAlertBuilder();
            View view = inflateView(R.layout.dialog_edit_pulse_name_cell);
            // Binding must come before editText is used below, otherwise the field is still null.
            ButterKnife.bind(this, view);
            builder.setView(view);
            setPulseAndColumnDisplay();
            // getString with a default returns "" both when the key is absent and when it maps to
            // null, so the posted event never gets a null columnId from here.
            String columnId = getArguments().getString(COLUMN_ID, "");
            // An existing title is shown and selected on focus so typing replaces it; an empty
            // title shows a hint instead.
            if (!TextUtils.isEmpty(columnName)) {
                editText.setText(columnName);
                editText.setSelectAllOnFocus(true);
            } else {
                editText.setHint("Enter Column name");
            }
            // Any editor action id confirms, not only done, and returning true consumes the
            // action.
            editText.setOnEditorActionListener((view1, actionId, event) -> {
                confirmSelection(columnId);
                return true;
            });
            builder
                    .setPositiveButton("ok", (dialog, which) -> confirmSelection(columnId))
                    .setNegativeButton("cancel", (dialog, which) -> dismissAllowingStateLoss());
            AlertDialog alertDialog = builder.create();
            openKeyboard(alertDialog, editText);
            return alertDialog;
        }

        private void confirmSelection(String columnId) {
            String newValue = editText.getText().toString();
            // cellPosition and columnName are inherited from BaseEditableDialog; the text is
            // posted unchanged, including when it is empty.
            EventBus.getDefault().post(new ColumnNameChangedEvent(cellPosition, newValue, columnId));
            dismissAllowingStateLoss();
        }

        @Override
        protected void setPulseAndColumnDisplay() {
            // Reuses the base pulse label as a scrollable rename prompt and hides the column
            // label, since the column itself is what is being renamed.
            pulseNameTextView.setMovementMethod(new ScrollingMovementMethod());
            pulseNameTextView.setText(String.format("Rename column %s:", columnName));
            columnNameTextView.setVisibility(View.GONE);
        }
    }
}
