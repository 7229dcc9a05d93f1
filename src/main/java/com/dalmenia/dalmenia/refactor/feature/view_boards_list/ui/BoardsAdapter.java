/*
 * Flattens a tree of top-level BoardElements into the rows of a RecyclerView. buildRows walks the
 * headers and their children and, when a folder is open, adds its boards right after it; the
 * result is stored in the base adapter's data under mLock. Open folders are remembered by id, and
 * in search mode all folders count as open. Every change rebuilds the whole row list, then sends a
 * notify call sized to the rows that changed, so positions and notifications stay in step.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElementType;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The boards list: a header per board kind (or per result type when searching), the folders and
 * boards of each kind, and the boards of a folder under it once the folder is opened. Search
 * results show every folder open and the matched part of each name marked.
 * <p>
 * getData() and setData() work on the top-level items (the headers with their children), so a
 * saved list is restored as it was given; the rows shown are built from them.
 */
public class BoardsAdapter extends BaseRecyclerAdapter<BoardElement> {

    /**
     * Headers get their own layout; folders and boards share the entry layout and differ only in
     * icon and start padding.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOLDER = 1;
    private static final int TYPE_BOARD = 2;

    private final BoardClickListener boardClickListener;
    /**
     * Used only to scroll an opened folder's boards into view.
     */
    private final LinearLayoutManager layoutManager;

    /**
     * The tree as given; rows are always rebuilt from it. getData returns this list itself, so a
     * caller's change to it reaches the next rebuild.
     */
    private ArrayList<BoardElement> topLevelItems = new ArrayList<>();
    // Boards shown under an open folder; compared by identity, since a board is shown once.
    private final Set<BoardElement> folderBoards = Collections.newSetFromMap(new IdentityHashMap<BoardElement, Boolean>());
    /**
     * Ids of folders the user opened. setData does not clear them, so a folder with the same id
     * stays open in new data.
     */
    private final Set<Integer> openFolderIds = new HashSet<>();
    /**
     * When true every folder counts as open and folder taps are ignored.
     */
    private boolean isSearchResults;

    public BoardsAdapter(Context context, BoardClickListener boardClickListener, LinearLayoutManager layoutManager) {
        super(context);
        this.boardClickListener = boardClickListener;
        this.layoutManager = layoutManager;
    }

    @Override
    public void setData(List<? extends BoardElement> data) {
        // Outside search, a folder is open only if its id is in openFolderIds.
        show(data, false);
    }

    public void showSearchResults(ArrayList<BoardElement> results) {
        show(results, true);
    }

    @Override
    public ArrayList<BoardElement> getData() {
        return topLevelItems;
    }

    /**
     * Adds the board at the end of the header of its kind (a new header when the list has none)
     * and returns the position of its row.
     */
    public int addNewBoardToBottom(BoardElement board, BoardKind boardKind) {
        BoardElement header = null;
        // Finds the first header of this kind; top-level items that are not headers are skipped.
        for (BoardElement item : topLevelItems) {
            if (item.elementType == BoardElementType.group_item && item.boardGroup == boardKind) {
                header = item;
                break;
            }
        }

        // Example: with a header present only the board's row is new (1). Without one, the new
        // header and the board are both new (2).
        int addedRows = 1;
        if (header != null) {
            header.children.add(board);
        } else {
            ArrayList<BoardElement> children = new ArrayList<>();
            children.add(board);
            // The new header goes after every existing top-level item, so it is shown last.
            topLevelItems.add(BoardElement.getBoardGroup(boardKind, children));
            addedRows = 2;
        }

        int position;
        synchronized (mLock) {
            // Rebuilt under mLock, like every other replacement of data.
            data = buildRows();
            position = indexOfRow(board);
        }
        // The new rows end at the board's row. With position 10 and 2 added rows, rows 9 (the
        // header) and 10 are announced; with 1 added row, only row 10.
        notifyItemRangeInserted(position - addedRows + 1, addedRows);
        return position;
    }

    private void show(List<? extends BoardElement> items, boolean searchResults) {
        synchronized (mLock) {
            isSearchResults = searchResults;
            // Copied, so later changes to the caller's list do not alter the tree; null becomes an
            // empty list.
            topLevelItems = items != null ? new ArrayList<>(items) : new ArrayList<BoardElement>();
            data = buildRows();
        }
        // A whole replacement gets one full refresh instead of ranged notices.
        notifyDataSetChanged();
    }

    private ArrayList<BoardElement> buildRows() {
        ArrayList<BoardElement> rows = new ArrayList<>();
        // Refilled on every rebuild, so it must list only the boards now under open folders.
        folderBoards.clear();
        for (BoardElement item : topLevelItems) {
            // A header is a row followed by its children; any other top-level item is a row on its
            // own.
            if (item.elementType == BoardElementType.group_item) {
                rows.add(item);
                for (BoardElement child : item.children) {
                    addRow(rows, child);
                }
            } else {
                addRow(rows, item);
            }
        }
        return rows;
    }

    private void addRow(ArrayList<BoardElement> rows, BoardElement element) {
        rows.add(element);
        // An open folder's children are added as rows directly, without looking at their own
        // children.
        if (element.elementType == BoardElementType.folder && isOpen(element)) {
            for (BoardElement board : element.children) {
                rows.add(board);
                folderBoards.add(board);
            }
        }
    }

    private boolean isOpen(BoardElement folder) {
        // Search results open every folder, whatever openFolderIds holds.
        return isSearchResults || openFolderIds.contains(folder.id);
    }

    private int indexOfRow(BoardElement element) {
        for (int i = 0; i < data.size(); i++) {
            // Compared by identity, matching how rows hold the same objects as the tree;
            // NO_POSITION when the element is not a row.
            if (data.get(i) == element) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemViewType(int position) {
        BoardElement item = getItem(position);
        // A missing item or type falls back to the board type, so every position still gets a view
        // type.
        if (item == null || item.elementType == null) {
            return TYPE_BOARD;
        }
        switch (item.elementType) {
            case group_item:
                return TYPE_HEADER;
            case folder:
                return TYPE_FOLDER;
            default:
                return TYPE_BOARD;
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.list_item_boards_list_header, parent, false));
        }
        final EntryViewHolder holder = new EntryViewHolder(inflater.inflate(R.layout.list_item_boards_list_entry, parent, false));
        // The click reads the item from the holder at tap time, so a recycled holder reports its
        // current row.
        holder.itemView.setOnClickListener(v -> onEntryClicked(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BoardElement item = getItem(position);
        if (item == null) {
            // Nothing is bound for a missing item.
            return;
        }
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.title.setText(item.name);
            // Icon and colour are set only for headers that carry a board kind.
            if (item.boardGroup != null) {
                headerHolder.icon.setImageResource(item.boardGroup.getIcon());
                headerHolder.title.setTextColor(ContextCompat.getColor(context, item.boardGroup.textColor));
            }
        } else if (holder instanceof EntryViewHolder) {
            EntryViewHolder entryHolder = (EntryViewHolder) holder;
            boolean isFolder = item.elementType == BoardElementType.folder;
            // Visibility is set on every bind, since entry holders are reused for folders and
            // boards alike.
            entryHolder.icon.setVisibility(isFolder ? View.VISIBLE : View.GONE);
            if (isFolder) {
                entryHolder.icon.setImageResource(R.drawable.dalmenia_folder_close);
            }
            // Search results carry the name with the matched text marked.
            entryHolder.name.setText(isSearchResults && item.searchDisplayName != null ? item.searchDisplayName : item.name);
            // Boards shown under an open folder get their own start padding; other rows use the
            // normal padding, and the other three sides keep their values.
            int start = context.getResources().getDimensionPixelSize(
                    folderBoards.contains(item) ? R.dimen.boards_list_folder_board_padding : R.dimen.boards_list_item_padding);
            holder.itemView.setPadding(start, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        }
    }

    private void onEntryClicked(RecyclerView.ViewHolder holder) {
        BoardElement item = getDataFromHolder(holder);
        if (item == null) {
            return;
        }
        if (item.elementType == BoardElementType.folder) {
            // In search every folder is already open, so a tap on a folder does nothing.
            if (!isSearchResults) {
                toggleFolder(item, holder.getAdapterPosition());
            }
        } else {
            boardClickListener.onBoardClicked(item);
        }
    }

    private void toggleFolder(BoardElement folder, int position) {
        // Read before the toggle: the number of rows the folder adds or removes, all directly
        // below it.
        int boardsCount = folder.children.size();
        // remove returns true only if the folder was open, so this is the closing branch.
        if (openFolderIds.remove(folder.id)) {
            synchronized (mLock) {
                data = buildRows();
            }
            // Example: with the folder at row 3 and 4 boards, rows 4 to 7 are removed.
            notifyItemRangeRemoved(position + 1, boardsCount);
        } else {
            openFolderIds.add(folder.id);
            synchronized (mLock) {
                data = buildRows();
            }
            notifyItemRangeInserted(position + 1, boardsCount);
            // Brings the opened folder's boards into view when they fall below the screen.
            if (boardsCount > 0 && layoutManager.findLastCompletelyVisibleItemPosition() < position + boardsCount) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    public interface BoardClickListener {
        void onBoardClicked(BoardElement boardElement);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            icon = itemView.findViewById(R.id.boards_header_icon);
            title = itemView.findViewById(R.id.boards_header_title);
        }
    }

    static class EntryViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        EntryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.boards_entry_icon);
            name = itemView.findViewById(R.id.boards_entry_name);
        }
    }
}
