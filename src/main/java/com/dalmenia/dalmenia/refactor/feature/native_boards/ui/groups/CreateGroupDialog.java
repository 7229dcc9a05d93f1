/*
 * Shows a dialog where the user types a group name and picks a color from two horizontal rows.
 * When the user finishes, it posts a CreateGroupEvent on the app-wide EventBus and closes. Each
 * row is its own GroupsColorAdapter, and a tap in either row comes back as a
 * GroupColorSelectedEvent. The dialog uses that event to clear the other row's highlight and to
 * remember the chosen color. It subscribes to the bus from onStart until onDestroy. Because of
 * that, it does not receive the event the first row posts while it is being built in
 * onCreateDialog, so the default color is read from that adapter directly.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.fragments.base.BaseEventDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CreateGroupDialog extends BaseEventDialogFragment {

    @BindView(R.id.colors_row_1)
    RecyclerView firstRowRecycler;

    @BindView(R.id.colors_row_2)
    RecyclerView secondRowRecycler;

    @BindView(R.id.edit_text)
    EditText editText;

    @BindView(R.id.text_input_layout)
    TextInputLayout textInputLayout;

    /**
     * Color string sent with the new group; starts as the first row's first color, or empty if
     * that row has no colors.
     */
    private String selectedColor = "";

    private GroupsColorAdapter firstAdapter, secondAdapter;
    /**
     * Position of the last picked color across both rows: 0 to 4 counts as the first row and 5 or
     * more as the second. It starts at 0, matching the first row's preselected item.
     */
    private int lastColorPosition;
    private final EventBus eventBus;

    public CreateGroupDialog() {
        eventBus = DalmeNiaApp.getAppComponent().getEventBus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, and onStart can run more than
        // once for one instance.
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
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = getAlertBuilder();

        View dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_create_group, null);

        ButterKnife.bind(this, dialogView);
        builder.setView(dialogView);

        textInputLayout.setErrorEnabled(true);

        firstRowRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        secondRowRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        firstAdapter = new GroupsColorAdapter(getContext(), true);
        selectedColor = firstAdapter.getFirstItemColor();
        firstRowRecycler.setAdapter(firstAdapter);
        secondAdapter = new GroupsColorAdapter(getContext(), false);
        secondRowRecycler.setAdapter(secondAdapter);

        // Any keyboard action, such as Done, submits the same way the positive button does;
        // returning true consumes the action.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            onUserFinishEditing();
            return true;
        });

        builder.setTitle("Create new group")
                .setPositiveButton("CREATE GROUP", null)
                .setNegativeButton("CANCEL", null);

        final AlertDialog alertDialog = builder.create();
        editText.requestFocus();
        // Buttons get their own listeners so the dialog stays open on an empty name
        alertDialog.setOnShowListener(dialog -> {
            Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(view -> onUserFinishEditing());

            Button neg = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
            neg.setOnClickListener(view -> dismissAllowingStateLoss());
        });

        return alertDialog;
    }


    /**
     * The name is trimmed, so whitespace alone counts as empty: the error shows and the dialog
     * stays open. Otherwise the name is posted with the current color and the dialog closes.
     */
    private void onUserFinishEditing() {
        String groupName = "";
        if (editText.getText() != null) {
            groupName = editText.getText().toString().trim();
        }
        if (TextUtils.isEmpty(groupName)) {
            textInputLayout.setError("Enter a name for the group");
            return;
        }
        eventBus.post(new CreateGroupEvent(groupName, selectedColor));
        dismissAllowingStateLoss();
    }

    protected void openKeyboard(final AlertDialog dialog) {
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }


    /**
     * Clears the highlight in the previous pick's row when the new pick is in the other row.
     * Example: last 2 and event 6 give 6 >= 5 and 2 < 5, so the first row is cleared. Last 6 and
     * event 8 clear nothing, since the second row already moved its own highlight.
     */
    @Subscribe
    public void onGroupColorSelected(GroupColorSelectedEvent event) {
        if (event.position >= 5 && lastColorPosition < 5) {
            firstAdapter.clearSelection();
        } else if (event.position < 5 && lastColorPosition >= 5) {
            secondAdapter.clearSelection();
        }
        lastColorPosition = event.position;
        this.selectedColor = event.color;
    }

}
