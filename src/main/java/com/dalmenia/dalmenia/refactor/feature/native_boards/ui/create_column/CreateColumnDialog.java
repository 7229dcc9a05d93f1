/*
 * Dialog where the user picks a column type from a two-column grid and creates it on a board
 * through the server. The selected type's server JSON, the board id and the target position go to
 * CreateColumnInteractor, whose observable runs on the io scheduler and is observed on the main
 * thread. The ViewSwitcher flips forward when a request starts and back on any failure. A non-null
 * result is posted on the event bus as a ColumnCreatedEvent and the dialog closes. Pending
 * requests are added to the inherited subscription, which onStop unsubscribes.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.create_column;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.decorations.GridDividerDecoration;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.ui.fragments.base.BaseEventDialogFragment;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateColumnDialog extends BaseEventDialogFragment {

    /**
     * Argument keys used by getInstance to store values and by onCreate to read them back.
     */
    private static final String NEW_POS = "NEW_POS";
    private static final String BOARD_ID = "BOARD_ID";
    private final ConnectivityChecker connectivityChecker;
    private final CreateColumnInteractor interactor;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.view_switcher) ViewSwitcher switcher;

    private static final String TAGS_KEY = "allBoardTags";
    private String boardId;
    private int newPosition;

    /**
     * Dependencies come from the application's AppComponent rather than the arguments, so a
     * framework-recreated instance built through this no-arg constructor still gets them.
     */
    public CreateColumnDialog() {
        super();
        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        connectivityChecker = appComponent.getConnectivityChecker();
        interactor = new CreateColumnInteractor(appComponent);
    }

    /**
     * Arguments go into a Bundle rather than fields so they survive the fragment being recreated;
     * onCreate reads them back.
     */
    public static CreateColumnDialog getInstance(int pos, String boardId) {
        CreateColumnDialog instanceDialog = new CreateColumnDialog();
        Bundle bundle = new Bundle();
        bundle.putString(BOARD_ID, boardId);
        bundle.putInt(NEW_POS, pos);
        instanceDialog.setArguments(bundle);
        return instanceDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to a single-quote string if no board id argument was set.
        boardId = getArguments().getString(BOARD_ID, "'");
        // Falls back to position 1 when no position argument was set.
        newPosition = getArguments().getInt(NEW_POS, 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any in-flight create request so its callbacks do not touch this dialog's views
        // after it stops.
        subscription.unsubscribe();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = getAlertBuilder();

        View view = getActivity().getLayoutInflater().inflate(R.layout.create_column_dialog_layout
                , null);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(
                new GridDividerDecoration(getContext(), getResources().getDimensionPixelSize(R.dimen.create_column_grid_inset)));
        ColumnTypesAdapter adapter = new ColumnTypesAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Both buttons get null listeners here; the real handlers are attached in the show
        // listener below.
        builder.setView(view)
                .setTitle("Choose column type")
                .setNegativeButton("Cancel",null)
                .setPositiveButton("Create Column", null);

        AlertDialog alertDialog = builder.create();
        // Requests a visible soft keyboard through the window's input mode before the dialog is
        // shown.
        openKeyboard(alertDialog);

        // Attaching click listeners directly to the buttons after show replaces AlertDialog's
        // default handling, so tapping Create does not close the dialog and it can stay open while
        // the request runs or after it fails.
        alertDialog.setOnShowListener(dialog -> {
            Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            positive.setOnClickListener(view1 -> {
                // Flips the switcher forward before the request; every failure path in
                // createNewColumn calls showPrevious to flip it back.
                switcher.showNext();
                createNewColumn(adapter.getSelectedColumn());
            });

            Button neutral = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
            neutral.setOnClickListener(view2 -> dismissAllowingStateLoss());

        });

        return alertDialog;
    }

    public void createNewColumn(ColumnTypesAdapter.NewColumnData selectedColumn)
    {
        // Without a network connection no request is made: the user gets a toast and the switcher
        // returns to its previous child.
        if(!connectivityChecker.isNetworkConnected())
        {
            Toast.makeText(getContext(), getString(R.string.no_connection_error),Toast.LENGTH_SHORT).show();
            switcher.showPrevious();
        }
        else
        {
            // The network call runs on the io scheduler and its callbacks run on the main thread,
            // because they show toasts, change the switcher and dismiss the dialog.
            Subscription subscribe = interactor.createColumn(String.valueOf(boardId),selectedColumn.getServerJson(),newPosition)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AbstractColumn>()
                    {
                        @Override
                        public void onCompleted()
                        {

                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            // A failed request leaves the dialog open with the switcher flipped
                            // back, so the user can try again.
                            Toast.makeText(getContext(),"Error creating new column",Toast.LENGTH_SHORT).show();
                            switcher.showPrevious();
                        }

                        @Override
                        public void onNext(AbstractColumn o)
                        {
                            // A null column from the factory is treated the same as a request
                            // error.
                            if (o != null)
                            {
                                // The event is posted before dismissing, so listeners receive the
                                // new column even though this dialog then goes away.
                                eventBus.post(new ColumnCreatedEvent(o));
                                dismissAllowingStateLoss();
                            }
                            else
                            {
                                Toast.makeText(getContext(),"Error creating new column",Toast.LENGTH_SHORT).show();
                                switcher.showPrevious();
                            }
                        }
                    });

            // Adding the request to the shared subscription lets onStop cancel it.
            subscription.add(subscribe);
        }

    }

    /**
     * Only the input mode is changed; when the dialog has no window, nothing happens.
     */
    protected void openKeyboard(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

}
