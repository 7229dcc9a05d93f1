/*
 * Shows a board's groups in a horizontal RecyclerView and carries out the group operations the
 * board presenter asks for. BoardGroupsAdapter owns the group list. This view forwards add,
 * rename, update, remove and selection calls to it. The failure callbacks undo an earlier local
 * change: they reinsert a removed group, restore an old name, or reset a reorder. An
 * ItemTouchHelper provides drag-to-reorder, started through onStartDrag. As a
 * ServerPositionCalculator.PositionProvider, the view reports the server position and count of the
 * adapter's items.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui;

import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.OnStartDragListener;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.SimpleItemTouchHelperCallback;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.group_name.GroupNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.logic.BoardPermissionHelper;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups.BoardGroupsAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView;
import com.dalmenia.dalmenia.refactor.tools.utils.ServerPositionCalculator;
import com.dalmenia.dalmenia.refactor.ui.views.ClippableView;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.SimpleArcMenu;

import java.math.BigDecimal;
import java.util.ArrayList;

class NativeBoardGroupsView extends BaseView implements NativeBoardVIP.GroupsView, OnStartDragListener, ServerPositionCalculator.PositionProvider {

	private final CoordinatorLayout coordinatorLayout;
	private final RecyclerView groupRecyclerView;
	private final BoardGroupsAdapter boardGroupsAdapter;
	private final View createGroupBtn;
	/**
	 * Held so onStartDrag can begin a drag on a given view holder.
	 */
	private final ItemTouchHelper touchHelper;

	NativeBoardGroupsView(AppCompatActivity context,
	                      CoordinatorLayout coordinatorLayout,
	                      RecyclerView groupRecyclerView,
	                      View createGroupBtn, ClippableView clippableView,
	                      SimpleArcMenu menu, SimpleItemTouchHelperCallback.ReorderListener reorderListener) {

		super(context);
		this.coordinatorLayout = coordinatorLayout;
		this.groupRecyclerView = groupRecyclerView;
		boardGroupsAdapter = new BoardGroupsAdapter(context, menu, clippableView, groupRecyclerView, this);
		this.createGroupBtn = createGroupBtn;
		// Horizontal and not reversed. scrollToGroup casts the layout manager to
		// LinearLayoutManager, so it depends on this manager staying in place.
		this.groupRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		ItemTouchHelper.Callback callback =
				new SimpleItemTouchHelperCallback(boardGroupsAdapter, reorderListener, ItemTouchHelper.START | ItemTouchHelper.END, 0);
		touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(groupRecyclerView);
		this.groupRecyclerView.setAdapter(boardGroupsAdapter);
	}


	@Override public ArrayList<GroupData> getSortedGroups() {
		return boardGroupsAdapter.getData();
	}

	@Override public void onGroupsLoaded(ArrayList<GroupData> groupDatas, int userPermission) {
		boardGroupsAdapter.setData(groupDatas, userPermission);
		// With structure-edit permission, both the create button and the list are shown. Without
		// it, the button is hidden and only the left padding is zeroed, so padding (16,8,16,8)
		// becomes (0,8,16,8). The list's visibility is not changed in that case.
		if (BoardPermissionHelper.canEditStructure(userPermission)) {
			createGroupBtn.setVisibility(View.VISIBLE);
			groupRecyclerView.setVisibility(View.VISIBLE);
		} else {
			createGroupBtn.setVisibility(View.GONE);
			groupRecyclerView.setPadding(0, groupRecyclerView.getPaddingTop(), groupRecyclerView.getPaddingRight(),
					groupRecyclerView.getPaddingBottom());
		}
	}

	/**
	 * The list scrolls only when the target is not fully visible. With items 2 to 5 fully shown,
	 * position 7 scrolls and position 3 does not. If nothing is fully visible, both finders return
	 * -1, so any position of 0 or more scrolls.
	 */
	@Override public void scrollToGroup(int adapterPosition) {
		LinearLayoutManager layoutManager = (LinearLayoutManager) groupRecyclerView.getLayoutManager();
		if (layoutManager.findLastCompletelyVisibleItemPosition() < adapterPosition ||
				layoutManager.findFirstCompletelyVisibleItemPosition() > adapterPosition) {
			groupRecyclerView.smoothScrollToPosition(adapterPosition);
		}
	}

	@Override public void markGroupSelected(final GroupData groupData) {
		// A negative result means the group was not found in the adapter, and no scroll is made.
		int adapterPos = boardGroupsAdapter.markGroupAsSelected(groupData);
		if (adapterPos >= 0) {
			groupRecyclerView.smoothScrollToPosition(adapterPos);
		}
	}


	@Override public void onNewGroupCreated(GroupData newGroupData) {
		boardGroupsAdapter.updateGroupInfoByTitle(newGroupData);
	}

	/**
	 * The new group is inserted at the top, and the list scrolls to index 0 so it comes into view.
	 */
	@Override public void addNewGroup(String groupName, BigDecimal newPosition, String color) {
		GroupData newGroup = GroupData.createNew(groupName, color, newPosition);
		boardGroupsAdapter.addItemFromTop(newGroup);
		groupRecyclerView.smoothScrollToPosition(0);
	}

	@Override public boolean isLocalGroup(String groupId) {
		return boardGroupsAdapter.isLocalGroup(groupId);
	}

	@Override public void onGroupCreationFailed(BigDecimal position) {
		boardGroupsAdapter.onGroupCreationFailed(position);
	}

	@Nullable @Override public GroupData getGroupWithId(String currentGroupId) {
		return boardGroupsAdapter.getGroupWithID(currentGroupId);
	}

	/**
	 * An unknown id gives false. Only a group found by id whose state is STATE_LOCAL_ERROR counts.
	 */
	@Override public boolean isErrorGroup(String groupId) {
		GroupData groupWithId = getGroupWithId(groupId);
		return groupWithId != null && groupWithId.state == GroupData.STATE_LOCAL_ERROR;
	}

	/**
	 * Rolls back a removal by reinserting the group at the adapter position it was removed from.
	 * The snackbar is shown only on request.
	 */
	@Override public void onRemoveGroupFailed(GroupData groupItem, int adapterPosition, boolean showErrorMessage) {
		boardGroupsAdapter.insertItem(adapterPosition, groupItem);
		if (showErrorMessage) {
			Snackbar.make(coordinatorLayout, "Error deleting group " + groupItem.title, Snackbar.LENGTH_LONG).show();
		}
	}

	@Override public void changeGroupName(int adapterPos, String groupId, String newName) {
		boardGroupsAdapter.changeGroupName(adapterPos, newName);
	}

	/**
	 * Restores the name held in the event at its cell position, undoing an earlier
	 * changeGroupName.
	 */
	@Override public void onGroupRenameFailed(GroupNameChangedEvent event) {
		boardGroupsAdapter.changeGroupName(event.cellPosition, event.oldName);
	}

	/**
	 * After the adapter resets the order, the view scrolls to wherever the group now sits, if it
	 * is not fully visible.
	 */
	@Override public void onReorderFailed(GroupData groupData) {
		boardGroupsAdapter.onReorderFailed();
		scrollToGroup(boardGroupsAdapter.getGroupPosition(groupData));
	}

	@Override public void addNewGroup(int indexByServerPosition, GroupData groupData) {
		boardGroupsAdapter.addGroupAtPosition(indexByServerPosition, groupData);
	}

	@Override public void updateGroup(GroupData groupData, int newIndex) {
		boardGroupsAdapter.updateGroupInfoById(groupData, newIndex);
	}

	@Override public void removeGroup(String groupId) {
		boardGroupsAdapter.removeGroupWithId(groupId);
	}

	@Override public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		touchHelper.startDrag(viewHolder);
	}

	/**
	 * Gives the calculator the server position stored on the group at an adapter index. The index
	 * must lie within getItemCount().
	 */
	@Override public BigDecimal getServerPos(int position) {
		return boardGroupsAdapter.getItemInPosition(position).pos;
	}

	@Override public int getItemCount() {
		return boardGroupsAdapter.getItemCount();
	}

	public BoardGroupsAdapter getAdapter() {
		return boardGroupsAdapter;
	}
}
