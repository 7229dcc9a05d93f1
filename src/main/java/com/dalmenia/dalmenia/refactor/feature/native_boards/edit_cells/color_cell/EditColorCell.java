/*
 * Shows a dialog where the user picks a color label for one board cell or asks to edit the label
 * set. The EditableCell wrapper passes its ColorCellEditEvent to getInstance, which packs it into
 * fragment arguments. onCreate unpacks those arguments and registers with the app event bus, and
 * onCreateDialog builds a two-column grid of labels. A pick posts a ColorCellChangedEvent and
 * closes the dialog, and an edit request posts a ShowEditLablesEvent. Until onDestroy unregisters,
 * a LabelChangedEvent arriving on the bus refreshes the grid.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.LabelChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.ShowEditLablesEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditColorCell implements EditableCell {


    private ColorCellEditEvent event;

    public EditColorCell(ColorCellEditEvent editColorView) {
        this.event = editColorView;
    }

    @Override
    public DialogFragment getDialog() {
        // Each call builds a new dialog fragment from the stored event.
        return EditColorDialog.getInstance(event);
    }

    /**
     * Its label list, selection and column id come from the arguments set by getInstance, which
     * Android keeps when the fragment is recreated.
     */
    public static class EditColorDialog extends BaseEditableDialog {

        private static final String STATUSES = "statuses";
        private static final String VALUE = "displayValue";
        private static final String COLUMN_ID = "column_id";

        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        private LabelsAdapter editColorAdapter;
        private ArrayList<ColorColumn.LabelData> labels;
        private String value;
        private String columnId;
        private final EventBus eventBus = DalmeNiaApp.getAppComponent().getEventBus();
        private String selectedValue;


        public static EditColorDialog getInstance(ColorCellEditEvent event) {
            EditColorDialog dialog = new EditColorDialog();
            Bundle args = new Bundle();
            args.putParcelableArrayList(STATUSES, event.label);
            // Pulse name, column name and position go under literal keys that this class does not
            // read itself.
            args.putString("pulse_name", event.pulseName);
            args.putString("column_name", event.columnName);
            args.putInt("binder", event.position);
            args.putString(COLUMN_ID, event.columnId);
            args.putString(VALUE, event.selectedLabelColor);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle arguments = getArguments();
            // Paired with unregister in onDestroy; registration happens before the dialog view and
            // adapter exist.
            eventBus.register(this);

            if (arguments != null) {
                labels = arguments.getParcelableArrayList(STATUSES);
                selectedValue = arguments.getString(VALUE);
                columnId = arguments.getString(COLUMN_ID);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            eventBus.unregister(this);
        }

        @Subscribe
        public void onLabelsChanged(LabelChangedEvent labelChangedEvent) {
            // Expects onCreateDialog to have built editColorAdapter already. addEditItem runs
            // after setData so the edit entry is appended last, which the adapter's click handler
            // relies on when it drops the final item.
            labels = labelChangedEvent.labels;
            editColorAdapter.setData(labelChangedEvent.labels);
            editColorAdapter.addEditItem();
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = getAlertBuilder();
            View view = inflateView(R.layout.dialog_edit_color_cell);

            ButterKnife.bind(this, view);
            builder.setView(view);
            // A pick posts the change for cellPosition and dismisses even if state was already
            // saved. An edit request ignores the list it is given and rebuilds an edit event from
            // this dialog's labels and the selection from its arguments.
            editColorAdapter = new LabelsAdapter(getContext(), labels, selectedValue, new LabelsAdapter.ColorSelectionListener() {
                @Override
                public void onColorSelected(ColorColumn.LabelData selectedLabel) {
                    eventBus.post(new ColorCellChangedEvent(cellPosition, selectedLabel));
                    dismissAllowingStateLoss();
                }

                @Override
                public void onEditLabelsClicked(ArrayList<ColorColumn.LabelData> labels) {
                    ColorCellEditEvent e = new ColorCellEditEvent(cellPosition, pulseName, columnName, columnId, EditColorDialog.this.labels, selectedValue);
                    eventBus.post(new ShowEditLablesEvent(e));
                }
            });
            // Two labels per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(editColorAdapter);

            setPulseAndColumnDisplay();

            return builder.create();
        }
    }
}
