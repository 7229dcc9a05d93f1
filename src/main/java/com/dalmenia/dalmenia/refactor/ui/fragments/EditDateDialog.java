/*
 * Shows a dialog for one date cell where the user can clear the value, pick or remove an icon, or
 * ask to edit the date, and reports each choice as an EventBus event tagged with the cell
 * position. getInstance packs the edit event into fragment arguments, onCreate reads the
 * DateColumnValues back out, and onCreateDialog builds the AlertDialog. The dialog is shown first
 * so its buttons exist, and then their listeners are rewired. Every listener reads and mutates the
 * same values object, and icon changes call parse() to rebuild its displayData text.
 */
package com.dalmenia.dalmenia.refactor.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.DateColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateChangeEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateFieldClearedEvent;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.TextBarIconsAdapter;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.ViewPropertyAdapter;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class EditDateDialog extends BaseEditableDialog {
    /**
     * Shared by all button and icon listeners; each change to it is what the posted
     * DateChangeEvent carries.
     */
    private DateColumnValues values;
    private Date oldDate;


    public static EditDateDialog getInstance(DateCellEditEvent event) {
        EditDateDialog dialog = new EditDateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("pulse_name", event.pulseName);
        bundle.putString("column_name", event.columnName);
        bundle.putInt("binder", event.position);
        bundle.putSerializable("displayValue", event.dateColumnValues);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        values = (DateColumnValues) getArguments().getSerializable("displayValue");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no values to show, no dialog is built and a date-edit request is posted at once.
        if (values == null) {
            editDate();
            return null;
        }

        // Decided once from the initial state; it picks the negative button label and what that
        // button turns into after it opens the icon bar.
        boolean addIcon = values.iconData != null;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.edit_date_dialog_layout, null);
        ViewGroup iconsContainer = view.findViewById(R.id.icons_container);
        View btnClear = view.findViewById(R.id.clear_button);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(values != null ? values.displayData : "");
        // Buttons get null listeners here because the real ones are set on the Button views after
        // show().
        AlertDialog dialog = getAlertBuilder()
                .setView(view)
                .setNegativeButton((addIcon ? "Edit icon" : "Add icon"), null)
                .setPositiveButton("Edit date", null)
                .create();

        // AlertDialog creates its buttons only once shown, so getButton would return null before
        // this call; listeners set directly on those buttons also stop the automatic dismiss.
        dialog.show();
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Picking an icon stores it, re-parses the text and refreshes the title. If the negative
        // button was hidden because there was no icon at first, it comes back as "Clear Icon".
        TextBarIconsAdapter.setAdapter(iconsContainer, iconData -> {
            if (values != null) {
                values.iconData = iconData;
                values.parse();
                tvTitle.setText(values.displayData);
                if (btnNegative.getVisibility() != View.VISIBLE) {
                    btnNegative.setVisibility(View.VISIBLE);
                    setClearIconBtn(dialog, btnNegative);
                }
            }
        });

        btnClear.setOnClickListener(v -> {
            // The cleared event is sent only if a date existed, and it carries a copy taken before
            // the fields are nulled; the change event then carries the emptied values.
            if (values.date != null)
                EventBus.getDefault().post(new DateFieldClearedEvent(cellPosition, values.copyValue()));
            values.date = null;
            values.iconData = null;
            dialog.dismiss();
            EventBus.getDefault().post(new DateChangeEvent(cellPosition, values));
        });
        // For example, with no icon the negative button hides until an icon is picked, and the
        // positive button becomes "Add" in either case.
        btnNegative.setOnClickListener(v -> {
            openIconBar(iconsContainer);
            if (addIcon)
                setClearIconBtn(dialog, btnNegative);
            else
                btnNegative.setVisibility(View.GONE);
            setAddIconBtn(dialog, btnPositive);
        });

        btnPositive.setOnClickListener(v -> {
            editDate();
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Replaces the "Edit date" action, so confirming now commits whatever icon is currently set in
     * values.
     */
    private void setAddIconBtn(AlertDialog dialog, Button btnPositive) {
        btnPositive.setText("Add");
        btnPositive.setOnClickListener(v -> {
            dialog.dismiss();
            EventBus.getDefault().post(new DateChangeEvent(cellPosition, values));
        });
    }

    /**
     * Does nothing when values is null; otherwise it removes the icon, re-parses, dismisses and
     * posts the change.
     */
    private void setClearIconBtn(AlertDialog dialog, Button btnNegative) {
        btnNegative.setText("Clear Icon");
        btnNegative.setOnClickListener(v -> {
            if (values != null) {
                values.iconData = null;
                values.parse();
                dialog.dismiss();
                EventBus.getDefault().post(new DateChangeEvent(cellPosition, values));
            }
        });
    }

    /**
     * Animates scaleY and alpha up to 1, and makes the container visible as the animation starts
     * so the growth is seen.
     */
    private void openIconBar(ViewGroup iconsContainer) {
        ViewCompat.animate(iconsContainer)
                .scaleY(1)
                .alpha(1)
                .setListener(new ViewPropertyAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        super.onAnimationStart(view);
                        iconsContainer.setVisibility(View.VISIBLE);
                    }
                })
                .start();

    }


    /**
     * Posts a DateCellEditEvent, the same type getInstance reads, built from this cell's position,
     * names and current values.
     */
    private void editDate() {
        eventBus.post(new DateCellEditEvent(cellPosition, pulseName, columnName, values, true));
    }
}
