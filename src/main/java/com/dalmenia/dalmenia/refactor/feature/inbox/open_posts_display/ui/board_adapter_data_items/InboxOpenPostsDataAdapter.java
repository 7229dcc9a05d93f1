/*
 * Builds the inbox list for a RecyclerView. The list has an "Inbox" header with the open update
 * count, then up to five boards that have open posts, set between dividers, then an optional
 * show-more toggle, then headers for company updates and pinned updates. setBoardData is the only
 * way in for data: it sorts the boards with InboxOpenPostsComparator, keeps the full list for id
 * lookups, splits the boards into shown and extra, and resets the expansion flags. Clicks on
 * headers and boards go to the InboxAdapterController, and the show-more toggle inserts or removes
 * the extra boards in place.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.inbox.data.InboxBoardsData.InboxBoardData;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.InboxAdapterController;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.InboxOpenPostsComparator;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class InboxOpenPostsDataAdapter extends BaseRecyclerAdapter<InboxAdapterItem> {
    /**
     * View type codes returned by each item's getType(); getItemViewType passes them straight to
     * onCreateViewHolder, which picks a layout from them.
     */
    static final int PARENT_TYPE = 0;
    static final int INBOX_BOARD_ITEM_TYPE = 1;
    static final int ACTION_ITEM_TOP_TYPE = 2;
    static final int ACTION_ITEM_TYPE = 3;
    static final int SHOW_MORE_TYPE = 4;
    static final int DIVIDER_TYPE = 5;
    /**
     * Cap on the number of boards shown while the list is collapsed; it is also the size of
     * alwaysShownBoardsId.
     */
    private static final int MAX_BOARDS = 5;
    final InboxAdapterController controller;
    /**
     * Boards with open posts that come after the first MAX_BOARDS in sorted order. They are
     * inserted above the show-more button on expand and are also counted by getBoardsData.
     */
    private final ArrayList<InboxAdapterItem> extraItems = new ArrayList<>();
    private final InboxOpenPostsComparator inboxOpenPostsComparator;
    /**
     * Ids of the boards shown while the list is collapsed; collapsing keeps every board or action
     * row whose board id is in here.
     */
    private String[] alwaysShownBoardsId = new String[MAX_BOARDS];
    /**
     * The list last passed to setBoardData, including boards with no open posts.
     * findBoardAdapterItemById searches it and reOrderAndLayout re-sorts it.
     */
    private List<InboxBoardAdapterItem> unfilteredList = new ArrayList<>();
    private boolean isShowingFullList;
    private int openUpdatesCount;
    /**
     * Maps each board id to whether action rows currently follow that board; every id starts as
     * false after setBoardData.
     */
    private HashMap<String, Boolean> expandedItems;

    public InboxOpenPostsDataAdapter(Context context, InboxAdapterController controller) {
        super(context);
        this.controller = controller;
        inboxOpenPostsComparator = new InboxOpenPostsComparator();
    }

    /**
     * This method is ambiguous, use setBoardData to fully set the adapter's data.
     */
    @Override
    public final void setData(List<? extends InboxAdapterItem> data) {
        // Throws so that data only arrives through setBoardData, which keeps extraItems,
        // unfilteredList and expandedItems in step with the rows shown.
        throw new IllegalStateException("call setBoardData() method instead!");
    }

    /**
     * Takes the full board list, so boards kept in extraItems or not shown at all also get an
     * entry.
     */
    private void initExpandedItems(List<InboxBoardAdapterItem> data) {
        expandedItems = new HashMap<>();
        for (InboxAdapterItem inboxAdapterItem : data) {
            if (inboxAdapterItem instanceof InboxBoardAdapterItem) {
                InboxBoardAdapterItem board = (InboxBoardAdapterItem) inboxAdapterItem;
                expandedItems.put(board.getData().id, false);
            }
        }
    }

    /**
     * Re sort the list items by their open post count
     */
    public void reOrderAndLayout() {
        // Sorts under the base adapter's lock, then setBoardData sorts again, rebuilds every row,
        // returns the toggle to its collapsed state and clears the expansion flags.
        synchronized (mLock) {
            Collections.sort(unfilteredList, inboxOpenPostsComparator);
        }
        setBoardData(unfilteredList, openUpdatesCount);
    }

    /**
     * Keeps the caller's list itself as unfilteredList and sorts it in place. extraItems must be
     * cleared first because addInboxTopBoards only ever appends to it.
     */
    public void setBoardData(List<InboxBoardAdapterItem> data, int openUpdatesCount) {
        synchronized (mLock) {
            extraItems.clear();
            this.data.clear();
        }
        unfilteredList = data;
        isShowingFullList = false;
        this.openUpdatesCount = openUpdatesCount;
        Collections.sort(data, inboxOpenPostsComparator);

        // Rows are built in a fresh list and handed to the base setData in one call.
        ArrayList<InboxAdapterItem> copyData = new ArrayList<>();

        AddDataAndItems(data, openUpdatesCount, copyData);

        super.setData(copyData);
        // Every board id passed in starts collapsed, whether or not it got a row.
        initExpandedItems(data);
    }

    /**
     * Fixed row order: the Inbox header with openUpdatesCount, then the board block, then the
     * company and pinned headers, which pass no count and so show none.
     */
    protected void AddDataAndItems(List<InboxBoardAdapterItem> data, int openUpdatesCount, ArrayList<InboxAdapterItem> copyData) {
        copyData.add(new InboxParentItem("Inbox", openUpdatesCount, InboxParentItem.INBOX_UPDATES));

        addInboxTopBoards(data, copyData);

        copyData.add(new InboxParentItem("All company updates", InboxParentItem.COMPANY_UPDATES));
        copyData.add(new InboxParentItem("Pinned updates", InboxParentItem.PINNED_UPDATES));
    }

    /**
     * Only boards with an open count above zero get a row, and if any do, one divider goes before
     * the block and one after it. Example with seven sorted boards, six of them with open posts:
     * indices 0 to 4 become rows and fill alwaysShownBoardsId[0..4], index 5 goes to extraItems
     * and index 6 is skipped. Because seven is more than MAX_BOARDS, the show-more button is added
     * before the closing divider. The button depends on the total board count, while a click only
     * acts when extraItems is non-empty.
     */
    protected void addInboxTopBoards(List<InboxBoardAdapterItem> data, ArrayList<InboxAdapterItem> copyData) {
        boolean addedDivider = false;
        if (data.size() > 0) {
            int pinnedBoardsCount = 0;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getOpenCount() > 0) {
                    if (!addedDivider) {
                        copyData.add(new InboxDividerItem());
                        addedDivider = true;
                    }
                    // Uses the index in the sorted list. The comparator puts every board with open
                    // posts first, so the index is also the count of boards added.
                    if (i < MAX_BOARDS) {
                        copyData.add(data.get(i));
                        alwaysShownBoardsId[pinnedBoardsCount] = data.get(i).getData().id;
                        pinnedBoardsCount++;
                    } else {
                        extraItems.add(data.get(i));
                    }
                }
            }
            if (data.size() > MAX_BOARDS)
                copyData.add(new InboxShowMoreBoardsButton());
            if (addedDivider)
                copyData.add(new InboxDividerItem());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Click listeners are set once per holder and read the holder's position at click time, so
        // they stay correct after the holder is rebound to another row. Unknown view types fall
        // back to the parent layout.
        switch (viewType) {
            case INBOX_BOARD_ITEM_TYPE:
                view = inflater.inflate(R.layout.list_item_inbox_board, parent, false);
                final InboxBoardAdapterItem.InboxBoardViewHolder viewHolder = new InboxBoardAdapterItem.InboxBoardViewHolder(view);

                viewHolder.itemView.setOnClickListener(v -> onBoardItemClicked(viewHolder));
                holder = viewHolder;
                break;

            case ACTION_ITEM_TOP_TYPE:
                view = inflater.inflate(R.layout.list_item_inbox_action_item_top, parent, false);
                holder = new InboxActionItem.InboxActionItemViewHolder(view);
                break;
            case ACTION_ITEM_TYPE:
                view = inflater.inflate(R.layout.list_item_inbox_action_item, parent, false);
                holder = new InboxActionItem.InboxActionItemViewHolder(view);
                break;
            case SHOW_MORE_TYPE:
                view = inflater.inflate(R.layout.list_item_show_more_boards, parent, false);
                final InboxShowMoreBoardsButton.ShowMoreViewHolder showMoreHolder = new InboxShowMoreBoardsButton.ShowMoreViewHolder(view);
                showMoreHolder.itemView.setOnClickListener(v -> onShowMoreClicked(showMoreHolder));
                holder = showMoreHolder;
                break;
            case DIVIDER_TYPE:
                view = inflater.inflate(R.layout.list_item_inbox_board_divider, parent, false);
                holder = new InboxDividerItem.DividerViewHolder(view);
                break;
            case PARENT_TYPE:
            default:
                view = inflater.inflate(R.layout.list_item_inbox_parent, parent, false);
                final InboxParentItem.InboxParentItemViewHolder parentHolder = new InboxParentItem.InboxParentItemViewHolder(view);
                holder = parentHolder;
                parentHolder.itemView.setOnClickListener(v -> onParentItemClicked(parentHolder));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Divider holders match no branch and get no binding.
        if (holder instanceof InboxParentItem.InboxParentItemViewHolder) {
            InboxParentItem.InboxParentItemViewHolder parentHolder = (InboxParentItem.InboxParentItemViewHolder) holder;
            bindParentItem(parentHolder, position);
        } else if (holder instanceof InboxBoardAdapterItem.InboxBoardViewHolder) {
            InboxBoardAdapterItem.InboxBoardViewHolder boardViewHolder = (InboxBoardAdapterItem.InboxBoardViewHolder) holder;
            bindBoardData(boardViewHolder, position);
        } else if (holder instanceof InboxActionItem.InboxActionItemViewHolder) {
            InboxActionItem.InboxActionItemViewHolder actionViewHolder = (InboxActionItem.InboxActionItemViewHolder) holder;
            bindActionItem(actionViewHolder, position);
        } else if (holder instanceof InboxShowMoreBoardsButton.ShowMoreViewHolder) {
            InboxShowMoreBoardsButton.ShowMoreViewHolder showMoreViewHolder = (InboxShowMoreBoardsButton.ShowMoreViewHolder) holder;
            bindShowMore(showMoreViewHolder, position);
        }
    }

    /**
     * A toggle click between show more and show less
     */
    private void onShowMoreClicked(InboxShowMoreBoardsButton.ShowMoreViewHolder showMoreHolder) {
        // Collapsing walks data from the end so that a removal does not shift rows still to be
        // visited. It removes every board or action row whose board id is not in
        // alwaysShownBoardsId and marks that board collapsed. Headers, dividers and the button
        // keep the empty id and stay.
        if (extraItems != null && !extraItems.isEmpty()) {
            if (isShowingFullList) {

                for (int i = data.size() - 1; i >= 0; i--) {
                    InboxAdapterItem itemSafely = getItemSafely(i);
                    String boardId = "";

                    if (itemSafely instanceof InboxActionItem) {
                        boardId = ((InboxActionItem) itemSafely).parent.id;
                    } else if (itemSafely instanceof InboxBoardAdapterItem) {
                        InboxBoardData board = ((InboxBoardAdapterItem) itemSafely).getData();
                        if (board != null)
                            boardId = board.id;
                    }

                    boolean shouldRemove = true;
                    if (!TextUtils.isEmpty(boardId)) {
                        for (String anAlwaysShownBoardsId : alwaysShownBoardsId) {
                            if (boardId.equals(anAlwaysShownBoardsId)) {
                                shouldRemove = false;
                                break;
                            }
                        }
                        if (shouldRemove) {
                            data.remove(i);
                            notifyItemRemoved(i);
                            expandedItems.put(boardId, false);
                        }
                    }
                }

            } else {
                // Expanding inserts all extra boards at the button's current position, which
                // places them just above it and pushes the button down.
                int adapterPosition = showMoreHolder.getAdapterPosition();
                data.addAll(adapterPosition, extraItems);
                notifyItemRangeInserted(adapterPosition, extraItems.size());
            }
            isShowingFullList = !isShowingFullList;
            // The button's position is read again after the insert or removal, so the rebind shows
            // the new Show Less or Show More label.
            notifyItemChanged(showMoreHolder.getAdapterPosition());
        }
    }

    protected void onBoardItemClicked(InboxBoardAdapterItem.InboxBoardViewHolder viewHolder) {
        final InboxBoardData clickedBoard = getBoardDataFromHolder(viewHolder);
        // Clicks on holders whose row is not a board are ignored.
        if (clickedBoard != null) {
            int adapterPosition = viewHolder.getAdapterPosition();
            onShowOnlyThisBoardClicked(adapterPosition, clickedBoard);
        }
    }

    private void onParentItemClicked(InboxParentItem.InboxParentItemViewHolder inboxParentItemViewHolder) {
        final InboxParentItem parentItem = (InboxParentItem) getDataFromHolder(inboxParentItemViewHolder);
        if (parentItem != null) {
            // Parent types other than the three constants do nothing.
            switch (parentItem.parentType) {
                case InboxParentItem.INBOX_UPDATES:
                    controller.showInboxUpdates();
                    break;
                case InboxParentItem.COMPANY_UPDATES:
                    controller.showCompanyUpdates();
                    break;
                case InboxParentItem.PINNED_UPDATES:
                    controller.showPinnedUpdates();
                    break;
            }
        }
    }


    private void onShowOnlyThisBoardClicked(int adapterPosition, InboxBoardData clickedBoard) {
        // Opens the board's posts through the controller, then hides any action rows under that
        // board.
        controller.showBoardPosts(clickedBoard.id, clickedBoard.name, clickedBoard.openPostsCount);
        collapseBoardActionItems(adapterPosition, clickedBoard);
    }

    /**
     * Handle the increase / decrease op of open count
     *
     * @param boardId  board id
     * @param increase true to add one to the open count, false to subtract one
     */
    public void onBoardUnreadChange(String boardId, boolean increase) {
        // The inbox total changes even when no board has this id. The board lookup runs over
        // unfilteredList, so boards that are not on screen are updated too.
        InboxBoardAdapterItem boardWithId = findBoardAdapterItemById(boardId);
        openUpdatesCount += increase ? 1 : -1;
        if (boardWithId != null) {
            int openCount = boardWithId.getOpenCount();
            openCount += increase ? 1 : -1;
            boardWithId.setOpenCount(openCount);

            refreshDataView(boardWithId);
        }
    }

    public int getBoardOpenCount(String boardId) {
        InboxBoardAdapterItem boardAdapterItemById = findBoardAdapterItemById(boardId);
        // Unknown ids give 0.
        return boardAdapterItemById != null ? boardAdapterItemById.getOpenCount() : 0;
    }

    public ArrayList<InboxBoardAdapterItem> getBoardsData() {
        // Merges the visible rows and extraItems through a HashSet, so a board that is in both
        // after expanding appears once; the result does not keep list order.
        return extractBoardFromList(this.data, this.extraItems);
    }

    public int getInboxOpenCount() {
        return openUpdatesCount;
    }

    private void collapseBoardActionItems(int adapterPosition, InboxBoardData clickedBoard) {
        // Expects clickedBoard.id to have an entry, which initExpandedItems gives to every board
        // passed to setBoardData. Only the two rows just below the board are checked, and the
        // farther one is removed first so the nearer index does not shift. Example: a board at 4
        // with action rows at 5 and 6 removes 6, then 5.
        boolean itemExpanded = expandedItems.get(clickedBoard.id);
        if (itemExpanded) {
            if (removeActionItemAtPosition(adapterPosition + 2))
                notifyItemRemoved(adapterPosition + 2);
            if (removeActionItemAtPosition(adapterPosition + 1))
                notifyItemRemoved(adapterPosition + 1);
            expandedItems.put(clickedBoard.id, false);
        }
    }

    private boolean removeActionItemAtPosition(int adapterPosition) {
        boolean removed = false;
        // Any other kind of item at that position stays, and the method returns false.
        if (data.get(adapterPosition) instanceof InboxActionItem) {
            data.remove(adapterPosition);
            removed = true;
        }
        return removed;
    }

    private void bindBoardData(InboxBoardAdapterItem.InboxBoardViewHolder boardViewHolder, int position) {
        InboxBoardAdapterItem boardAdapterItem = (InboxBoardAdapterItem) data.get(position);
        InboxBoardData boardData = boardAdapterItem.getData();
        // The count badge is hidden for zero or negative counts.
        if (boardData.openPostsCount > 0) {
            boardViewHolder.unreadCount.setText(String.valueOf(boardData.openPostsCount));
            boardViewHolder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            boardViewHolder.unreadCount.setVisibility(View.GONE);
        }

        boardViewHolder.boardName.setText(boardData.name);
    }

    private void bindParentItem(InboxParentItem.InboxParentItemViewHolder parentHolder, int position) {
        InboxParentItem parentData = (InboxParentItem) data.get(position);
        parentHolder.parentName.setText(parentData.groupName);

        int openCount = parentData.getOpenCount();
        // A count of -1, set by the two-argument constructor, hides the badge; 0 is still shown,
        // as it can be for the Inbox header.
        if (openCount >= 0) {
            parentHolder.openCount.setText(String.valueOf(openCount));
            parentHolder.openCount.setVisibility(View.VISIBLE);
        } else {
            parentHolder.openCount.setVisibility(View.GONE);
        }
    }

    private void bindActionItem(InboxActionItem.InboxActionItemViewHolder actionViewHolder, int position) {
        InboxActionItem actionItem = (InboxActionItem) data.get(position);
        actionViewHolder.actionName.setText(actionItem.actionName);
        actionViewHolder.actionIcon.setImageResource(actionItem.iconResId);
        // The listener is set on each bind because every action item carries its own handler.
        actionViewHolder.itemView.setOnClickListener(actionItem.actionClickHandler);
    }

    private void bindShowMore(InboxShowMoreBoardsButton.ShowMoreViewHolder showMoreViewHolder, int position) {
        showMoreViewHolder.textView.setText(isShowingFullList ? "Show Less" : "Show More");
    }

    @Nullable
    private InboxBoardData getBoardDataFromHolder(RecyclerView.ViewHolder holder) {
        InboxBoardData data = null;
        InboxAdapterItem dataFromHolder = getDataFromHolder(holder);
        if (dataFromHolder instanceof InboxBoardAdapterItem)
            data = ((InboxBoardAdapterItem) dataFromHolder).getData();
        return data;
    }

    @Nullable
    private InboxBoardAdapterItem findBoardAdapterItemById(String boardId) {
        // Null entries are skipped; the first item whose data id equals boardId wins.
        for (int i = 0; i < unfilteredList.size(); i++) {
            if (unfilteredList.get(i) == null) continue;
            InboxBoardAdapterItem item = unfilteredList.get(i);
            if (item != null && item.getData() != null && item.getData().id.equals(boardId))
                return item;
        }
        return null;
    }

    @SafeVarargs
    private final ArrayList<InboxBoardAdapterItem> extractBoardFromList(ArrayList<InboxAdapterItem>... lists) {
        HashSet<InboxBoardAdapterItem> boards = new HashSet<>();
        // A null varargs array or a null list is skipped rather than failing.
        if (lists != null) {
            for (ArrayList<InboxAdapterItem> list : lists) {
                if (list != null) {
                    for (InboxAdapterItem inboxAdapterItem : list) {
                        if (inboxAdapterItem instanceof InboxBoardAdapterItem)
                            boards.add((InboxBoardAdapterItem) inboxAdapterItem);
                    }
                }
            }
        }
        return new ArrayList<>(boards);
    }

}
