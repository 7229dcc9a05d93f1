/*
 * Shows a two-button alert whose title and click handling come from an AlertDialogInfo, with
 * button labels passed through the fragment arguments. Each button runs its matching callback and
 * then dismisses the dialog. The callback object lives only in a field, so the fragment must be
 * created through get before it is shown.
 */
package com.dalmenia.dalmenia.refactor.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class AlertDialogFragment extends DialogFragment {

    public static final String POSITIVE_TEXT = "positive_text";
    public static final String NEGATIVE_TEXT = "negative_text";

    private AlertDialogInfo info;

    public static AlertDialogFragment get(AlertDialogInfo info){
        return get(info, "", "");
    }

    public static AlertDialogFragment get(AlertDialogInfo info, String postiveTxt, String negativeTxt) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        // Empty or null labels are left out of the bundle, so onCreateDialog falls back to the
        // platform labels; the one-argument get relies on this.
        if(!TextUtils.isEmpty(postiveTxt)){
            bundle.putString(POSITIVE_TEXT, postiveTxt);
        }
        if(!TextUtils.isEmpty(negativeTxt)){
            bundle.putString(NEGATIVE_TEXT, negativeTxt);
        }

        // info is held only in a field, not in the arguments, so it is null after the fragment is
        // recreated; onCreate then closes the dialog.
        alertDialogFragment.info = info;
        alertDialogFragment.setArguments(bundle);
        return alertDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog has lost its callbacks, so it is closed instead of shown.
        if (info == null) {
            // With showsDialog off, DialogFragment builds no dialog, so onCreateDialog and its use
            // of info are skipped.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The default applies only when the key is absent, which is the case for any label that
        // get received as empty or null.
        String positiveTxt = arguments.getString(POSITIVE_TEXT ,getString(android.R.string.ok));
        String negativeTxt = arguments.getString(NEGATIVE_TEXT ,getString(android.R.string.cancel));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(info.getTitle())
                .setPositiveButton(positiveTxt, (dialog, which) -> {
                    info.onPositiveClick();
                    dismissAllowingStateLoss();
                })
                .setNegativeButton(negativeTxt, (dialog, which) -> {
                    info.onNegativeClick();
                    dismissAllowingStateLoss();
                });
        return builder.create();
    }

    public interface AlertDialogInfo{

        String getTitle();

        void onPositiveClick();

        void onNegativeClick();

    }
}
