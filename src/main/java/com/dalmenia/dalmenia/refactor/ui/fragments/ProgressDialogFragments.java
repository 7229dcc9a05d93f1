/*
 * Shows an indeterminate progress spinner whose message and cancelability come from the fragment
 * arguments. When these are absent, it falls back to the loading string and to cancelable. On
 * dismissal it also passes the event to the host activity if that activity implements
 * DialogInterface.OnDismissListener.
 */
package com.dalmenia.dalmenia.refactor.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.dalmenia.dalmenia.R;

public class ProgressDialogFragments extends DialogFragment {

    private static final String TITLE = "title";
    private static final String CANCELABLE = "cancelable";

    /**
     * Returns a fixed string rather than the class's runtime name.
     */
    public static String getName() {
        return "ProgressDialogFragments";
    }

    public static ProgressDialogFragments newInstance(String title, boolean cancelable) {
        final Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putBoolean(CANCELABLE, cancelable);

        ProgressDialogFragments fragment = new ProgressDialogFragments();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String title;
        boolean cancelable;
        final Bundle args = getArguments();
        // Either missing arguments or a missing key falls back to the same defaults.
        if (args != null) {
            title = args.getString(TITLE, getString(R.string.loading));
            cancelable = args.getBoolean(CANCELABLE, true);
        } else {
            title = getString(R.string.loading);
            cancelable = true;
        }
        dialog.setMessage(title);
        dialog.setIndeterminate(true);
        // Both flags are needed: setCanceledOnTouchOutside covers taps outside the dialog, and the
        // fragment's setCancelable covers the back button, so false blocks both.
        dialog.setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // getActivity may be null after detach, and the instanceof check then fails, so nothing is
        // forwarded.
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
