/*
 * Lets the user pick the user for a person cell in a dialog built from a PersonCellEditEvent.
 * getInstance packs the event into the fragment arguments. onCreateDialog binds the views, reads
 * the selected id and the allowed ids back, attaches an EditPersonAdapter and starts loading
 * users. Each load runs on the io scheduler and delivers its list to the adapter on the main
 * thread. Picking a row posts a PersonChangeEvent on the default EventBus and closes the dialog.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell;
import com.dalmenia.dalmenia.refactor.feature.user_list.UserListInteractor;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.TextWatcherAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Holds only the edit event. Each getDialog call builds a fresh dialog fragment from it.
 */
public class EditPersonCell implements EditableCell {
    private PersonCellEditEvent event;

    public EditPersonCell(PersonCellEditEvent event) {
        this.event = event;
    }

    @Override
    public DialogFragment getDialog() {
        return EditPersonDialog.getInstance(event);
    }


    public static class EditPersonDialog extends BaseEditableDialog implements EditPersonAdapter.PersonSelectedListener {
        private static final String AUTH_USERS = "Auth_Users";
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        @BindView(R.id.search_edit_text) EditText searchBox;
        private CompositeSubscription compositeSubscription = new CompositeSubscription();
        private Subscription searchSubscription;
        private EditPersonAdapter mAdapter;
        private long selectedUserId;
        /**
         * Set after the first delivered list, so the search-box prefill in onNext happens at most
         * once per dialog instance.
         */
        private boolean selectedUserSet;
        /**
         * Null when the event carried no list of allowed users. It is passed to the interactor
         * unchanged.
         */
        @Nullable private int[] authUsers;

        /**
         * Everything the dialog needs travels in the arguments Bundle rather than in fields, so
         * the framework can recreate the fragment with the same values.
         */
        public static EditPersonDialog getInstance(PersonCellEditEvent event) {
            EditPersonDialog dialog = new EditPersonDialog();
            Bundle args = new Bundle();
            args.putString("pulse_name", event.pulseName);
            args.putString("column_name", event.columnName);
            args.putLong("displayValue", event.selectedUserId);
            args.putInt("binder", event.position);
            args.putIntArray(AUTH_USERS, event.authUsersForBoard);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = getAlertBuilder();
            View view = inflateView(R.layout.dialog_edit_person_cell);
            // Views must be bound before the recycler view is configured below, otherwise
            // recyclerView and searchBox would still be null.
            ButterKnife.bind(this, view);
            builder.setView(view);

            setPulseAndColumnDisplay();

            Bundle arguments = getArguments();
            // getLong returns 0 when the key is absent. The prefill check in onNext requires an id
            // above 0, so it treats that case as no selection.
            selectedUserId = arguments.getLong("displayValue");
            authUsers = arguments.getIntArray(AUTH_USERS);
            mAdapter = new EditPersonAdapter(getContext(), selectedUserId, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setAdapter(mAdapter);

            AlertDialog alertDialog = builder.create();

            // The search listener and the first load start only after mAdapter exists, because
            // every result is written into it.
            loadUserList();
            return alertDialog;
        }

        private void loadUserList() {
            UserListInteractor userListInteractor = new UserListInteractor(DalmeNiaApp.getAppComponent());
            // Every text change starts a new load that replaces the previous one in the composite,
            // so earlier queries are cancelled and cannot finish after later ones.
            searchBox.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    subscribeTo(userListInteractor.loadAuthUsers(1, s.toString(), authUsers, 0));
                }
            });
            // The initial load uses an empty query. It also goes through subscribeTo, so the first
            // keystroke cancels it if it is still running.
            subscribeTo(userListInteractor.loadAuthUsers(1, "", authUsers, 0));
        }

        private void subscribeTo(Observable<List<UserData>> listObservable) {
            // searchSubscription is null only before the first load. Removing it from the
            // composite also unsubscribes it, which cancels a query that has not yet delivered.
            if (searchSubscription != null) {
                compositeSubscription.remove(searchSubscription);
            }
            Subscription subscribe = listObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<UserData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged: the adapter keeps its previous list and this
                            // subscription ends.
                            Timber.e(e, "error loading user list in person cell");
                        }

                        @Override
                        public void onNext(List<UserData> users) {
                            mAdapter.setData(users);
                            // On first load, prefill the search box with the currently selected user
                            if (!selectedUserSet && selectedUserId > 0) {
                                for (UserData user : users) {
                                    if (user.id == selectedUserId) {
                                        // setText also fires the text watcher above, so the
                                        // selected user's name triggers a second, filtered load
                                        // that replaces this one.
                                        searchBox.setText(user.name);
                                        searchBox.requestFocus();
                                        searchBox.selectAll();
                                        break;
                                    }
                                }
                                selectedUserSet = true;
                            }
                            // Marked even when there is no selected id or the user is not in the
                            // list, so later lists never prefill.
                            selectedUserSet = true;
                        }
                    });
            searchSubscription = subscribe;
            // Kept in the composite so that onDestroy can cancel whichever load is still running.
            compositeSubscription.add(subscribe);

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unsubscribing the composite stops pending loads from touching mAdapter and searchBox
            // after destruction. Any subscription added to it afterwards is unsubscribed at once.
            compositeSubscription.unsubscribe();
        }

        @Override
        public void onPersonSelected(UserData personChangeData) {
            // The event carries the inherited cell position and the chosen user.
            // dismissAllowingStateLoss closes the dialog even after state has been saved, where
            // dismiss would throw.
            EventBus.getDefault().post(new PersonChangeEvent(cellPosition, personChangeData));
            dismissAllowingStateLoss();
        }
    }
}
