/*
 * Runs the status-label editor. onCreate reads the board id, column id and label list from the
 * intent, gives that list to both the label view and EditLabelsAdapter, and attaches an
 * ItemTouchHelper for vertical drags. saveLabels sends the adapter's payload through
 * NativeBoardInteractor on the io scheduler and handles the answer on the main thread. onDestroy
 * ends the adapter's work and any pending save.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Toast;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardInteractor;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.OnStartDragListener;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Edits the labels of one status column: rename them in place and drag them into a new order,
 * then save them to the server. Started for a result by IntentLauncher.showEditLabelsActivity;
 * once saved it returns the column id and the column as the server sent it back. Leaving without
 * saving, or saving without a change, returns no result.
 */
public class EditStatusLabelsActivity extends AppCompatActivity implements OnStartDragListener {

    /**
     * Extras as IntentLauncher.showEditLabelsActivity writes them; the column id is also returned.
     */
    public static final String EXTRA_COLUMN_ID = "column_id";
    public static final String EXTRA_BOARD_ID = "board_id";
    public static final String EXTRA_STATUS_LIST = "status_list";
    /**
     * The saved column's JSON, as the server answered the save.
     */
    public static final String EXTRA_COLUMN_JSON = "column_json";

    /**
     * Holds the edits: saveLabels reads its didUserChange flag and its payload.
     */
    private EditLabelsAdapter adapter;
    private ItemTouchHelper touchHelper;
    private NativeBoardInteractor interactor;
    private View saveButton;
    private View progressBar;
    private String boardId;
    private String columnId;
    /**
     * Set once a save starts; onDestroy unsubscribes it so a late answer doesn't reach a destroyed
     * screen.
     */
    @Nullable
    private Subscription saveSubscription;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_status_labels);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.edit_labels_title);
        }

        Intent intent = getIntent();
        boardId = intent.getStringExtra(EXTRA_BOARD_ID);
        columnId = intent.getStringExtra(EXTRA_COLUMN_ID);
        ArrayList<ColorColumn.LabelData> labels =
                (ArrayList<ColorColumn.LabelData>) intent.getSerializableExtra(EXTRA_STATUS_LIST);
        if (labels == null) {
            labels = new ArrayList<>();
        }

        interactor = new NativeBoardInteractor(this, DalmeNiaApp.getAppComponent());

        EditLableView labelsView = findViewById(R.id.edit_labels_view);
        // The view and the adapter are given the same list object.
        labelsView.labelDatas = labels;
        adapter = new EditLabelsAdapter(this, labels, this);
        RecyclerView recyclerView = labelsView.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Rows drag only up and down, and the 0 swipe flags turn swiping off.
        touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter, null,
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0));
        touchHelper.attachToRecyclerView(recyclerView);

        progressBar = findViewById(R.id.progress_bar);
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(v -> saveLabels());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The drag handle of a row starts the drag.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Sends the labels in their current order and names; the screen stays open, with the save
     * button back, when the save fails.
     */
    private void saveLabels() {
        // Editing stops before the change flag is read, so no row is left in edit mode whether the
        // screen closes now or waits for the server.
        adapter.stopEditMode();
        if (!adapter.didUserChange) {
            // With no change there is nothing to send; the screen closes without a result, so the
            // caller gets RESULT_CANCELED.
            finish();
            return;
        }
        // Disabling the button while the request runs keeps a second tap from sending a second
        // save.
        saveButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        saveSubscription = interactor.changeLabels(boardId, columnId, adapter.getColumnPayload())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(column -> {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_COLUMN_ID, columnId);
                    // The server's answer is passed as its string form for the caller to parse.
                    result.putExtra(EXTRA_COLUMN_JSON, column.toString());
                    setResult(RESULT_OK, result);
                    finish();
                }, error -> {
                    // The edits stay in the adapter, so another tap on save sends them again.
                    Timber.e(error, "failed to save the labels of column %s", columnId);
                    progressBar.setVisibility(View.GONE);
                    saveButton.setEnabled(true);
                    Toast.makeText(this, R.string.edit_labels_failed, Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's cleanup runs whether or not a save was made.
        adapter.onDestroy();
        if (saveSubscription != null) {
            // Unsubscribing drops a save still in flight, so neither callback runs on the
            // destroyed activity.
            saveSubscription.unsubscribe();
        }
    }
}
