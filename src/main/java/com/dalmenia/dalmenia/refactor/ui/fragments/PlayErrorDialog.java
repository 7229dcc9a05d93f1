/*
 * Wraps the Google Play services error dialog in a DialogFragment, building it from an error code
 * passed in the arguments under DIALOG_ERROR.
 */
package com.dalmenia.dalmenia.refactor.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GoogleApiAvailability;

public class PlayErrorDialog extends DialogFragment {

    public static final String DIALOG_ERROR = "dialog_error";
    /**
     * Passed as the request code, so a resolution started from the dialog reports back to the
     * activity with 1001.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1001;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the error code and retrieve the appropriate dialog
        int errorCode = this.getArguments().getInt(DIALOG_ERROR);
        // Arguments must be set; if the DIALOG_ERROR key is missing, getInt yields 0.
        return GoogleApiAvailability.getInstance().getErrorDialog(
                this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
    }

    /**
     * Runs DialogFragment's dismiss handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
