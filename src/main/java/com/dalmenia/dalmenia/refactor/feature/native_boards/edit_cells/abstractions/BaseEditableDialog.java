/*
 * Base dialog for editing a cell: it reads the pulse name, column name and row position from its
 * fragment arguments, shows the pulse and column names in two bound text views, and builds its
 * alert dialog with a white theme.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.fragments.base.BaseEventDialogFragment;

public abstract class BaseEditableDialog extends BaseEventDialogFragment {
    /**
     * Filled in by the ViewBinding class for this dialog; these stay null until views are bound.
     */
    @BindView(R.id.column_text)
    protected TextView columnNameTextView;

    @BindView(R.id.pulse_name)
    protected TextView pulseNameTextView;

    protected String pulseName;
    protected String columnName;
    protected int cellPosition;

    private boolean isKeyboardOpen;
    /**
     * Argument keys that subclasses use when building the dialog's Bundle; onCreate reads three of
     * them back.
     */
    protected static final String PULSE_NAME = "pulse_name";
    protected static final String COLUMN_NAME = "column_name";
    protected static final String VALUE = "displayValue";
    protected static final String ADAPTER_POSITION = "binder";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the two names stay null and the position stays 0; a missing position
        // key also reads as 0.
        Bundle args = getArguments();
        if (args != null) {
            pulseName = args.getString(PULSE_NAME);
            columnName = args.getString(COLUMN_NAME);
            cellPosition = args.getInt(ADAPTER_POSITION);
        }
    }

    protected void setPulseAndColumnDisplay() {
        // Lets a long pulse name scroll inside its text view.
        pulseNameTextView.setMovementMethod(new ScrollingMovementMethod());
        pulseNameTextView.setText(pulseName);
        // A column named "Status" shows as "Status column".
        columnNameTextView.setText(String.format("%s column", columnName));
    }

    /**
     * Only requests focus on the field; the dialog argument is not used.
     */
    @Deprecated
    protected void openKeyboard(AlertDialog dialog, EditText editText) {
        editText.requestFocus();
    }

    @Override
    protected AlertDialog.Builder getAlertBuilder() {
        return new AlertDialog.Builder(getActivity(), R.style.WhiteDialogStyle);
    }

    protected View inflateView(@LayoutRes int layout) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        return getActivity().getLayoutInflater().inflate(layout, null);
    }
}
