package com.dalmenia.dalmenia.refactor.feature.invite_contacts.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.contacts_data.PhoneContactObject;
import com.dalmenia.dalmenia.refactor.feature.invite_contacts.InviteContactsInteractor;
import com.dalmenia.dalmenia.refactor.feature.invite_contacts.InviteContactsPresenter;
import com.dalmenia.dalmenia.refactor.feature.invite_contacts.InviteContactsVIP;
import com.dalmenia.dalmenia.refactor.feature.invite_contacts.events.InviteClickEvent;
import com.dalmenia.dalmenia.refactor.feature.invite_contacts.logic.ContactDataSourceConfig;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.TextWatcherAdapter;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * The invite-contacts screen (IntentLauncher.inviteContacts): the phone's contacts that have an
 * email, with their state in the team (member, invited, or an invite button), team contacts first,
 * under letter headers and filtered by the search field. It needs the contacts permission and asks
 * for it first.
 */
public class InviteContactsActivity extends NavigatePresenterActivity implements InviteContactsVIP.View {

    private static final int REQUEST_READ_CONTACTS = 4321;

    private InviteContactsPresenter presenter;
    private InviteContactsAdapter adapter;
    private InviteContactsEmptyList emptyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);

        setToolbar(findViewById(R.id.toolbar), getString(R.string.invite_contacts_title));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteContactsAdapter(this, new ContactDataSourceConfig());
        recyclerView.setAdapter(adapter);

        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        InviteContactsInteractor interactor = new InviteContactsInteractor(appComponent.getContactRepository(),
                getContentResolver(), appComponent.getMobileServerApi());
        presenter = new InviteContactsPresenter(interactor, this);
        addPresenter(presenter);

        emptyList = new InviteContactsEmptyList(this, recyclerView);
        // A tap on the error placeholder loads again.
        emptyList.setOnRefreshListener(() -> presenter.loadContacts());

        EditText searchField = findViewById(R.id.invite_contacts_search);
        searchField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.searchUser(s.toString().trim());
            }
        });

        if (hasContactsPermission()) {
            presenter.loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_READ_CONTACTS);
        }
    }

    private boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without access to the contacts there is nothing to show, so the screen closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.loadContacts();
            } else {
                Toast.makeText(this, R.string.invite_contacts_permission_denied, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Posted by the adapter's invite button, which already shows the row as invited.
     */
    @Subscribe
    public void onInviteClicked(InviteClickEvent event) {
        presenter.inviteContact(event.getEmail());
    }

    @Override
    public void contactsLoaded(@NonNull List<PhoneContactObject> list) {
        if (list.isEmpty()) {
            emptyList.showEmptyState();
        } else {
            emptyList.hide();
        }
        adapter.setDataBeforeHeaders(list);
        // A query typed while loading applies to the loaded list.
        adapter.filterByText(presenter.getMQuery());
    }

    @Override
    public void setSearchQuery(@NonNull String text) {
        adapter.filterByText(text);
    }

    @Override
    public void onError() {
        emptyList.showError();
    }

    @Override
    public void onNoConnection() {
        emptyList.showNoConnectionError();
    }

    @Override
    public void onEmptyData() {
        emptyList.showEmptyState();
    }

    @Override
    public void onNoMoreResults() {
        // The whole list comes at once.
    }

    @Override
    public void postOnUiThread(Runnable r) {
        runOnUiThread(r);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getAnalyticsDes() {
        return AppScreen.invite_contacts.name();
    }
}
