/*
 * Presents a list of ApplicationInfo entries in a RecyclerView inside an alert titled "Choose
 * app", and closes itself once the adapter reports a selection. The list travels through the
 * fragment arguments as Parcelables, so onCreate reads it back from the arguments after the
 * fragment is recreated.
 */
package com.dalmenia.dalmenia.refactor.ui.fragments;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmenia.dalmenia.R;

import java.util.ArrayList;

public class AppLaunchDialog extends DialogFragment implements AppLaunchAdapter.ItemSelectedListener{

    private static final String EXTRA_APP_INFO_LIST = "EXTRA_APP_INFO_LIST";
    private ArrayList<ApplicationInfo> list;

    public static AppLaunchDialog getInstance(ArrayList<ApplicationInfo> mailClients) {
        AppLaunchDialog dialog = new AppLaunchDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_APP_INFO_LIST, mailClients);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so list is already set when the adapter is built.
        list = getArguments().getParcelableArrayList(EXTRA_APP_INFO_LIST);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // No parent is passed because the AlertDialog supplies the container through setView.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.recycler_layout, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The dialog passes itself as the listener, so a selection in the adapter reaches
        // onItemSelected.
        AppLaunchAdapter adapter = new AppLaunchAdapter(getContext(), list, this);
        recyclerView.setAdapter(adapter);


        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("Choose app")
                .setView(rootView);
        return alertBuilder.create();
    }

    @Override
    public void onItemSelected() {
        // This method receives no item, so it only closes the dialog and handles nothing about
        // which app was chosen.
        dismissAllowingStateLoss();
    }
}
