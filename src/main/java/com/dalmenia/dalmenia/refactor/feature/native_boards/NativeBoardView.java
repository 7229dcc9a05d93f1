/*
 * Shows one board group's pulses in a zoomable fixed-grid RecyclerView for the presenter, which
 * drives it through the NativeBoardVIP.PulsesView callbacks, and flips a ViewSwitcher to an empty,
 * creating or failed panel when there is nothing to show. onBoardLoaded should come first because
 * it creates the ColumnDataProvider that holds the board response; getResponse, column edits and
 * pulse removal all read through that provider. currentGroupId is shared state: it is set when a
 * group loads or is restored, and it keys pulse and column additions. Pulse deletions also arrive
 * over EventBus, registered in the constructor and unregistered in onDestroy.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.board_type_not_in_plan.PlanNotSupportedDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.ColumnDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.DeletePulseEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.logic.BoardPermissionHelper;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardAdapter;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardErrorView;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.decorations.GridDividerDecoration;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.layout_manager.FixedGridLayoutManager;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark.BoardCoachMarkView;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_feed_fragment.NewPulsesData;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.views.ClippableView;
import com.dalmenia.dalmenia.refactor.ui.views.ZoomableRecyclerView;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.SimpleArcMenu;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NativeBoardView extends RestoreBaseView implements NativeBoardVIP.PulsesView {

    @BindView(R.id.empty_state_switcher)
    ViewSwitcher emptyStateSwitcher;

    @BindView(R.id.empty_message)
    TextView emptyMessage;

    @BindView(R.id.empty_sub_message)
    TextView subMessage;

    @BindView(R.id.pulses_recycler_view)
    ZoomableRecyclerView pulsesRecyclerView;

    @BindView(R.id.empty_icon)
    TextView emptyIcon;

    @BindView(R.id.new_group_progress_bar)
    View creatingGroupLoadingIndication;

    @BindView(R.id.popup_menu)
    SimpleArcMenu arcMenu;

    @BindView(R.id.clip_view)
    ClippableView clippableView;

    @BindView(R.id.create_new_group_btn)
    View newGroupBtn;

    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.group_recycler_view)
    RecyclerView groupsRecyclerView;

    private final View addPulseLayout;
    private final ProgressBar loadingIndication;
    private final NativeBoardAdapter adapter;
    private final NativeBoardErrorView errorView;
    private final ZoomableRecyclerView recyclerView;
    /**
     * Created in setRecyclerView; onBoardLoaded updates its total column count each time a board
     * response arrives.
     */
    private FixedGridLayoutManager fixedGridLayoutManager;
    /**
     * Stays null until onBoardLoaded, or addColumn with a response, creates it. Several methods
     * below dereference it directly, so they need a loaded board first.
     */
    private ColumnDataProvider columnDataProvider;
    /**
     * Set by onGroupPulsesLoaded, setCurrentGroupId or state restore; onGroupPulsesChanged
     * compares against it, so a group must be loaded or restored first.
     */
    private String currentGroupId;

    public NativeBoardView(AppCompatActivity context,
                           ZoomableRecyclerView recyclerView,
                           View addPulseLayout,
                           ProgressBar loadingIndication,
                           SwipeRefreshLayout.OnRefreshListener refreshListener) {
        super(context);
        // Binding has to happen before the adapter is built on the next lines, because arcMenu and
        // clippableView are @BindView fields and are still null until then.
        ButterKnife.bind(this, context);
        this.addPulseLayout = addPulseLayout;
        this.loadingIndication = loadingIndication;
        adapter = new NativeBoardAdapter(mContext, arcMenu, recyclerView, clippableView);
        // The refresh listener is handed to the error view.
        errorView = new NativeBoardErrorView(context, null, refreshListener);
        this.recyclerView = recyclerView;
        setRecyclerView(this.recyclerView);
        // From here on onPulseRemoved(DeletePulseEvent) receives posted events; onDestroy
        // unregisters to stop delivery.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The layout manager and the divider decoration both take the adapter (the decoration uses it
     * as its selector), and the adapter is attached to the list last.
     */
    private void setRecyclerView(ZoomableRecyclerView recyclerView) {
        fixedGridLayoutManager = new FixedGridLayoutManager(recyclerView, adapter);
        recyclerView.setLayoutManager(fixedGridLayoutManager);
        GridDividerDecoration decor = new GridDividerDecoration(recyclerView.getContext());
        decor.setItemDecorationSelector(adapter);
        recyclerView.addItemDecoration(decor);
        recyclerView.setAdapter(adapter);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPulseRemoved(DeletePulseEvent deletePulseEvent) {
        // Delegates to the private overload, which updates the stored response rather than the
        // adapter.
        onPulseRemoved(deletePulseEvent.pulseItem);
    }

    /**
     * Removes the pulse from its own group in the board response, looked up by the pulse's groupId
     * rather than currentGroupId, and shows the empty panel once that group has no real pulses
     * left. A null pulse, no response yet, or an unknown group id leaves everything unchanged.
     */
    private void onPulseRemoved(@Nullable PulseData pulseData) {
        if (pulseData != null) {
            BoardParser.NativeBoardResponse response = getResponse();
            if (response != null) {
                String groupId = pulseData.groupId;
                GroupData groupData = response.groupsList.get(groupId);
                if (groupData != null) {
                    groupData.remove(pulseData);
                    if (groupData.getRealPulses().isEmpty()) {
                        showEmptyView();
                    }
                }
            }
        }
    }

    @Override
    public void onBoardLoaded(BoardParser.NativeBoardResponse response) {
        // Later responses reuse the existing provider through setResponse instead of building a
        // new one.
        if (columnDataProvider == null) {
            columnDataProvider = new ColumnDataProvider(mContext, response);
        } else {
            columnDataProvider.setResponse(response);
        }
        loadingIndication.setVisibility(View.GONE);
        // The grid's column count is taken from the provider's getColumnsWidth, not from a count
        // of columns.
        fixedGridLayoutManager.setTotalColumnCount(columnDataProvider.getColumnsWidth());
        adapter.setData(response.kind, columnDataProvider, response.userPermission);
        // Add-pulse needs content edit permission; the new-group button needs structure edit
        // permission.
        addPulseLayout.setVisibility(BoardPermissionHelper.canEditContent(response.userPermission)
                ? View.VISIBLE : View.GONE);
        newGroupBtn.setVisibility(BoardPermissionHelper.canEditStructure(response.userPermission)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGroupPulsesLoaded(GroupData groupData) {
        // Emptiness is judged by getRealPulses, but the adapter receives getPulses, so the two
        // lists need not match.
        onLoadingStopped();
        currentGroupId = groupData.id;
        if (groupData.getRealPulses().isEmpty()) {
            showEmptyView();
        } else {
            adapter.switchGroup(currentGroupId, groupData.getPulses());
            showBoardView();
        }
    }

    @Override
    public void onGroupPulsesChanged(GroupData groupData) {
        // Updates for any group other than the one on screen are ignored.
        if (currentGroupId.equals(groupData.id)) {
            onGroupPulsesLoaded(groupData);
        }
    }

    private void addCoachMark() {
        // The pulse list starts fully transparent and fades back in only when the delayed block
        // runs 150 ms later.
        ViewCompat.setAlpha(pulsesRecyclerView, 0f);
        BoardCoachMarkView child = new BoardCoachMarkView(mContext);
        child.postDelayed(() -> {
            ViewCompat.animate(pulsesRecyclerView).alpha(1).start();
            float zoom = 1.85f;
            adapter.setScaleFactor(zoom);
            Resources resources = mContext.getResources();
            float pulseNameWidth = resources.getDimension(R.dimen.pulse_board_cell_width);
            float cellHeight = resources.getDimension(R.dimen.board_cell_height);
            // Anchors on the first column's right edge at the zoomed scale; for example, a 100 px
            // name cell at zoom 1.85 gives 185.
            int firstColumnX = (int) (pulseNameWidth * zoom);
            int[] groupRecyclerPos = new int[2];
            groupsRecyclerView.getLocationOnScreen(groupRecyclerPos);
            pulsesRecyclerView.setVisibility(View.VISIBLE);
            coordinatorLayout.addView(child);
            int[] location = new int[2];
            pulsesRecyclerView.getLocationInWindow(location);
            child.setPinchY(location[1]);
            // The list child at index 1 serves as the reference cell; the column mark is placed
            // one cell height above it and the pulse mark one cell height below.
            View firstCell = recyclerView.getChildAt(1);
            firstCell.getLocationInWindow(location);
            child.setColumnPos(firstColumnX, (int) (location[1] - cellHeight));
            child.setPulseY((int) (location[1] + cellHeight));
            // Group position uses screen coordinates of the first group row, shifted up by one
            // cell height.
            groupsRecyclerView.getChildAt(0).getLocationOnScreen(location);
            child.setGroupPosition(location[0], (int) (location[1] - cellHeight));
            child.show(mContext.getSupportFragmentManager());
        }, 150);
    }

    @Override
    public void showCreatingGroupPlaceHolder() {
        onLoadingStopped();
        emptyMessage.setText(mContext.getString(R.string.creating_new_group));
        subMessage.setVisibility(View.GONE);
        addPulseLayout.setVisibility(View.GONE);
        emptyIcon.setVisibility(View.GONE);
        creatingGroupLoadingIndication.setVisibility(View.VISIBLE);
        // A ViewSwitcher holds two children, so showNext runs only while the list is current;
        // otherwise a repeat call would flip back to the list.
        if (emptyStateSwitcher.getCurrentView().getId() == R.id.pulses_recycler_view) {
            emptyStateSwitcher.showNext();
        }
    }

    @Override
    public void showGroupCreationFailed() {
        onLoadingStopped();
        emptyMessage.setText(mContext.getString(R.string.failed_to_create_group));
        subMessage.setText(mContext.getString(R.string.tap_to_retry_text));
        // A retry icon is set here; showEmptyView resets the drawables and padding to zero to
        // clear it.
        subMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.retry_icon, 0, 0, 0);
        subMessage.setCompoundDrawablePadding(mContext.getResources()
                .getDimensionPixelSize(R.dimen.two_dp));
        creatingGroupLoadingIndication.setVisibility(View.GONE);
        emptyIcon.setVisibility(View.VISIBLE);
        subMessage.setVisibility(View.VISIBLE);
        if (emptyStateSwitcher.getCurrentView().getId() == R.id.pulses_recycler_view) {
            emptyStateSwitcher.showNext();
        }
    }

    private void showEmptyView() {
        onLoadingStopped();
        adapter.clearPulses();
        emptyMessage.setText(mContext.getString(R.string.empty_group_msg));
        subMessage.setText(mContext.getString(R.string.create_pulse_msg));
        subMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        subMessage.setCompoundDrawablePadding(0);
        BoardParser.NativeBoardResponse response = getResponse();
        // With no response yet the add-pulse row stays visible; once loaded it follows content
        // edit permission.
        addPulseLayout.setVisibility(response == null
                || BoardPermissionHelper.canEditContent(response.userPermission)
                ? View.VISIBLE : View.GONE);
        subMessage.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.VISIBLE);
        creatingGroupLoadingIndication.setVisibility(View.GONE);
        if (emptyStateSwitcher.getCurrentView().getId() == R.id.pulses_recycler_view) {
            emptyStateSwitcher.showNext();
        }
    }

    private void showBoardView() {
        // Returns to the list only when another panel is current, so calling it while already on
        // the list does nothing.
        if (emptyStateSwitcher.getCurrentView().getId() != R.id.pulses_recycler_view) {
            emptyStateSwitcher.showPrevious();
        }
    }

    @Override
    public void showLoading() {
        // The guard keeps repeated calls from clearing the adapter again while loading is already
        // shown.
        if (loadingIndication.getVisibility() != View.VISIBLE) {
            adapter.clearPulses();
            loadingIndication.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addColumn(AbstractColumn newColumn) {
        BoardParser.NativeBoardResponse response = getResponse();
        // The provider is built lazily here if no board has loaded yet; with neither a provider
        // nor a response the new column is dropped.
        if (columnDataProvider == null && response != null) {
            columnDataProvider = new ColumnDataProvider(mContext, response);
        }

        if (columnDataProvider != null) {
            columnDataProvider.addColumn(newColumn, currentGroupId);
            adapter.reload(response);
            // Scrolls the grid to the new column's position value.
            recyclerView.smoothScrollToPosition(newColumn.position);
        }
    }

    @Override
    public void onColumnOrderChanged() {
        // The width map is recalculated before the reload so the grid reads the new order.
        columnDataProvider.calculateWidthMap();
        adapter.reload(getResponse());
    }

    @Override
    public void onColumnDeleted(AbstractColumn column) {
        columnDataProvider.onColumnDeleted(column);
        // The footer is dropped from both the adapter and the provider together so they stay
        // consistent.
        if (adapter.hasFooterItem() && !columnDataProvider.needFooter()) {
            adapter.removeFooter();
            columnDataProvider.removeFooter();
        }
        adapter.reload(getResponse());
    }

    @Override
    public void addNewPulse(PulseData pulseData) {
        // Switching back first makes the appended pulse visible when the empty panel was showing.
        showBoardView();
        adapter.appendPulse(pulseData);
    }

    @Override
    public void onRemovePulseFailed(PulseData pulseData, String pulseName, int adapterPosition, boolean showErrorMessage) {
        if (showErrorMessage) {
            Toast.makeText(mContext.getApplicationContext(),
                    String.format("Failed to delete pulse: %s", pulseName),
                    Toast.LENGTH_SHORT).show();
        }
        // Puts the pulse back at the adapter position it had before the failed delete, whether or
        // not a message was shown.
        adapter.addPulse(pulseData, adapterPosition);
        showBoardView();
    }

    @Override
    public void onNewPulseCreated(PulseData pulseData, boolean addToAdapter) {
        // The provider always records the pulse under currentGroupId; the adapter gets it only
        // when addToAdapter is true.
        columnDataProvider.addPulse(currentGroupId, pulseData);
        if (addToAdapter) {
            adapter.appendPulse(pulseData);
        }
    }

    @Override
    public void updatePulseDisplay(PulseData pulse, String columnId, CellBinder<?> binder) {
        // Finds the column's index in sorted order: for sorted ids [a, b, c] and columnId c the
        // loop stops at 2. An unknown id yields the column count.
        int columnPos = 0;
        for (AbstractColumn abstractColumn : columnDataProvider.getSortedColumns()) {
            if (abstractColumn.id.equals(columnId)) {
                break;
            }
            columnPos++;
        }
        final int finalColumnPos = columnPos;
        // The adapter update is posted to the UI thread, so this method may be called from another
        // thread.
        mContext.runOnUiThread(() -> adapter.updatePulse(pulse.pulseId, finalColumnPos, columnId, binder));
    }

    @Override
    public void removePulseWithId(String deletedPulseId) {
        // The adapter removes the row and returns its pulse; the overload then removes it from the
        // response and may show the empty panel.
        PulseData pulseData = adapter.removePulseWithId(deletedPulseId);
        onPulseRemoved(pulseData);
    }

    @Override
    public void updateColumn(AbstractColumn column) {
        columnDataProvider.updateColumn(column);
        adapter.reload(getResponse());
    }

    @Override
    public void showPermissionNotGranted(String boardId, boolean isOwner, BoardKind group) {
        PlanNotSupportedDialog.Plans planForBoardGroup = PlanNotSupportedDialog.Companion.getPlanForBoardGroup(group);
        PlanNotSupportedDialog.Companion.getInstance(boardId, planForBoardGroup, isOwner, group)
                .show(mContext.getSupportFragmentManager(), "PlanNotSupportedDialog");
    }

    @Override
    public void onError() {
        super.onError();
        onLoadingStopped();
        errorView.showError();
    }

    @Override
    public void onNoConnection() {
        super.onNoConnection();
        onLoadingStopped();
        errorView.showNoConnectionError();
    }

    @Override
    public void postDelayed(Runnable runnable, int delay) {
        // Uses the switcher's own queue, so the runnable runs on the UI thread after the delay in
        // milliseconds.
        emptyStateSwitcher.postDelayed(runnable, delay);
    }

    @Override
    public void onLoadingStopped() {
        // Clears both the spinner and any error view; every error, empty and placeholder path
        // calls this first.
        loadingIndication.setVisibility(View.GONE);
        errorView.hide();
    }

    @Override
    public BoardParser.NativeBoardResponse getResponse() {
        // Null until a ColumnDataProvider exists, so callers must handle a missing response.
        return columnDataProvider == null ? null : columnDataProvider.getResponse();
    }

    @Override
    public void removeItemWithPosition(BigDecimal position) {
        // Same as removePulseWithId, but the row is matched by its position value.
        PulseData pulseData = adapter.removePulseWithPosition(position);
        onPulseRemoved(pulseData);
    }

    @Override
    public void increasePulseUpdateCount(NewPulsesData newPulsesData) {
        adapter.increaseUpdateCount(newPulsesData.pulseId, newPulsesData.newPulsesCount);
    }

    @Override
    public PulseData updatePulseId(BigDecimal position, Long id) {
        // Returns the pulse the adapter found at that position with its id updated.
        return adapter.updatePulseId(position, id);
    }

    @Override
    public NativeBoardAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void handleChangeEvent(BaseCellChangedEvent event) {
        // The event applies itself to the adapter through accept, so each event type chooses its
        // own adapter update.
        event.accept(adapter);
    }

    @Override
    public void onSubscribedUsersFetched(int[] ids) {
        adapter.setAuthUsers(ids);
    }

    @Override
    @Nullable
    public BigDecimal getLastPulsePosition() {
        // Returns null for an empty adapter or when the adapter has no last pulse.
        if (adapter.getItemCount() == 0) {
            return null;
        }
        PulseData lastPulse = adapter.getLastPulse();
        return lastPulse == null ? null : lastPulse.pos;
    }

    @Override
    public String getCurrentGroupId() {
        return currentGroupId;
    }

    @Override
    public void setCurrentGroupId(String groupId) {
        this.currentGroupId = groupId;
    }

    @Override
    protected Bundle saveStateInternal(@NonNull Bundle bundle) {
        // Nothing is saved while currentGroupId is null or empty, so hasSavedDataInternal then
        // reports false; the scale is saved only alongside a group id.
        if (!TextUtils.isEmpty(currentGroupId)) {
            bundle.putString(getGroupsKey(), currentGroupId);
            bundle.putFloat(getScaleKey(), adapter.getScaleFactor());
        }
        return bundle;
    }

    @Override
    protected boolean hasSavedDataInternal(@NonNull Bundle bundle) {
        // Only the group key decides whether saved data exists.
        return bundle.containsKey(getGroupsKey());
    }

    @Override
    protected void restoreStateInternal(@NonNull Bundle bundle) {
        // Restores the group id only; the saved scale is not read back here.
        currentGroupId = bundle.getString(getGroupsKey());
    }

    @NonNull
    private String getGroupsKey() {
        // Keys are suffixes of getLastResultKey, for example that key followed by .group.
        return getLastResultKey() + ".group";
    }

    private String getScaleKey() {
        return getLastResultKey() + ".scale";
    }
}
