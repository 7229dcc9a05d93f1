/*
 * Shows a dialog for renaming a board group and picking its color, then posts the change on the
 * event bus. getInstance copies the group's id, title, color and adapter position from an
 * EditGroupNameEvent into the arguments, and onCreate reads them back. onCreateDialog builds a
 * text field and two horizontal rows of color swatches, each row told the current color. Swatch
 * taps arrive as GroupColorSelectedEvent while the dialog is registered on the bus (from onStart
 * to onDestroy) and update the chosen color. confirmSelection posts a GroupNameChangedEvent and
 * dismisses only when the trimmed name is non-empty and the name or the color differs from the
 * original.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.group_name;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups.GroupColorSelectedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups.GroupsColorAdapter;

import org.greenrobot.eventbus.Subscribe;

public class EditGroupNameDialog extends BaseEditableDialog {

    /**
     * Argument keys shared by getInstance and onCreate; the position travels under the literal key
     * "binder" instead, so both places must keep that spelling.
     */
    private static final String GROUP_NAME = "group_name";
    private static final String GROUP_ID = "group_id";
    private static final String GROUP_COLOR = "group_color";

    public static EditGroupNameDialog getInstance(EditGroupNameEvent editGroupNameEvent) {

        EditGroupNameDialog dialog = new EditGroupNameDialog();
        Bundle args = new Bundle();
        args.putString(GROUP_ID, editGroupNameEvent.groupData.id);
        args.putString(GROUP_NAME, editGroupNameEvent.groupData.title);
        args.putInt("binder", editGroupNameEvent.adapterPosition);
        args.putString(GROUP_COLOR, editGroupNameEvent.groupData.color);
        dialog.setArguments(args);
        return dialog;
    }

    @BindView(R.id.colors_row_1)
    RecyclerView firstRowRecycler;
    @BindView(R.id.colors_row_2)
    RecyclerView secondRowRecycler;
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.text_input_layout)
    TextInputLayout textInputLayout;
    private GroupsColorAdapter firstAdapter;
    private GroupsColorAdapter secondAdapter;
    private String groupName;
    /**
     * Index of the last swatch picked; it starts at 0, so the first pick is compared as if it came
     * after a first-row pick.
     */
    private int lastColorPosition;
    private String groupColor;
    private String groupId;
    /**
     * Color sent on confirm; it starts as the group's current color so a name-only edit keeps it,
     * and each swatch event replaces it.
     */
    private String selectedColor;

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check matters because onStart can run again after the dialog is
        // stopped, and EventBus throws if the same subscriber registers twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        groupName = arguments.getString(GROUP_NAME);
        groupId = arguments.getString(GROUP_ID);
        // cellPosition is inherited from BaseEditableDialog and is passed back in
        // GroupNameChangedEvent so the receiver knows which cell changed.
        cellPosition = arguments.getInt("binder");
        groupColor = arguments.getString(GROUP_COLOR);
        selectedColor = groupColor;
    }

    @Subscribe
    public void onGroupColorSelected(GroupColorSelectedEvent event) {
        // Positions below 5 are treated as the first row: moving from 2 to 7 clears the first
        // adapter, moving from 7 to 3 clears the second, and moving from 1 to 4 clears neither.
        int position = event.position;
        // Clear the other row's selection when the selection moves between the two color rows
        if (position >= 5 && lastColorPosition < 5) {
            firstAdapter.clearSelection();
        } else if (position < 5 && lastColorPosition >= 5) {
            secondAdapter.clearSelection();
        }
        // Recorded only after the comparison above, so the next event compares against this pick.
        lastColorPosition = position;
        selectedColor = event.color;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = getAlertBuilder();
        View view = inflateView(R.layout.dialog_edit_group);
        ButterKnife.bind(this, view);
        builder.setView(view);

        // Enabled here so that confirmSelection can show its empty-name error under the field.
        textInputLayout.setErrorEnabled(true);

        firstRowRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        secondRowRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        firstAdapter = new GroupsColorAdapter(getContext(), true, false);
        firstRowRecycler.setAdapter(firstAdapter);

        secondAdapter = new GroupsColorAdapter(getContext(), false, false);
        secondRowRecycler.setAdapter(secondAdapter);

        // Both adapters are given the group's current color, because the dialog does not track
        // which row holds it.
        firstAdapter.setSelectedColor(groupColor);
        secondAdapter.setSelectedColor(groupColor);

        // pulseNameTextView and columnNameTextView come from the base dialog; the column label is
        // hidden, which leaves only the group title line.
        pulseNameTextView.setText(String.format("Edit group: %s", groupName));
        columnNameTextView.setVisibility(View.GONE);

        editText.setText(groupName);
        // Focus plus selectAll lets typing replace the whole old name at once.
        editText.requestFocus();
        editText.selectAll();
        // Any editor action, such as the keyboard's done key, runs the same confirmation as the ok
        // button; returning true consumes the action.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            confirmSelection();
            return true;
        });

        builder.setPositiveButton("ok", (dialog, which) -> confirmSelection())
                .setNegativeButton("cancel", (dialog, which) -> dismissAllowingStateLoss());

        return builder.create();
    }

    private void confirmSelection() {
        // newName stays empty when the field has no text, which leads into the error branch below.
        String newName = "";
        if (editText.getText() != null) {
            newName = editText.getText().toString().trim();
        }
        if (TextUtils.isEmpty(newName)) {
            textInputLayout.setError("Enter a name for the group");
        } else if (!newName.equals(groupName) || !selectedColor.equals(groupColor)) {
            // Posted only when something changed: with the old name "Tasks", the input " Tasks "
            // and the same color, the trimmed text is equal and nothing is posted. The event
            // carries the original name as oldName alongside the new one.
            eventBus.post(new GroupNameChangedEvent(cellPosition, selectedColor, groupName, newName, groupId));
            dismissAllowingStateLoss();
        }
    }
}
