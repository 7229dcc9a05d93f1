/*
 * Backs a RecyclerView of board groups. It keeps an ordered list of GroupData and draws each group
 * as a titled bubble whose stroke marks the one selected group. Taps are reported through
 * analytics and posted as a GroupSelectedEvent on the EventBus. Drag moves and swipe dismissals
 * reshape the list in place, and the server position for a reordered group comes from
 * ServerPositionCalculator, which reads positions back through getServerPos. The base class's
 * long-press arc menu gets its group data and anchor view from this adapter, and public helpers
 * insert, rename, resync, select or remove groups by position, id or title while keeping adapter
 * notifications in step.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.ItemTouchHelperAdapter;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.ItemTouchHelperViewHolder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.OnStartDragListener;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.GroupSelectedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellLongPressMenuFactory;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.utils.ServerPositionCalculator;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.ArcMenuBaseAdapter;
import com.dalmenia.dalmenia.refactor.ui.views.ClippableView;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.SimpleArcMenu;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BoardGroupsAdapter extends ArcMenuBaseAdapter<BoardGroupsAdapter.GroupViewHolder>
        implements ItemTouchHelperAdapter, ArcMenuBaseAdapter.GroupDataProvider, ServerPositionCalculator.PositionProvider {

    /**
     * Permission level handed to the arc menu listener of each holder when that holder is created;
     * setData updates it.
     */
    private int userPermission;

    /**
     * Binds the name text and its container through ButterKnife, and lifts and tilts the row while
     * it is being dragged.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        @BindView(R.id.group_name)
        TextView textView;

        @BindView(R.id.text_container)
        ViewGroup conainter;

        GroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {
            // Elevation comes from a dimension resource and is applied to the text bubble, while
            // the whole row animates to a 15 degree rotation.
            Resources res = textView.getContext().getResources();
            float elevation = res.getDimension(R.dimen.selected_group_elevation);
            ViewCompat.setElevation(textView, elevation);
            ViewCompat.animate(itemView).rotation(15f).start();
        }

        @Override
        public void onItemClear() {
            // Reverses onItemSelected by setting elevation to zero and animating the rotation back
            // to 0 degrees.
            ViewCompat.setElevation(textView, 0);
            ViewCompat.animate(itemView).rotation(0f).start();
        }
    }

    /**
     * Final and never null. Every position-based method indexes into this list, and its order is
     * the displayed order.
     */
    private final ArrayList<GroupData> data = new ArrayList<>();
    @Nullable
    private final OnStartDragListener dragListener;
    private final EventBus eventBus;
    private final AnalyticsHelper analytics;
    private final GlobalConf globalConfig;
    /**
     * Outline width in whole pixels for the bubble stroke, read once from a dimension resource.
     */
    private final int storkeWidth;

    public BoardGroupsAdapter(Context context,
                              SimpleArcMenu arcMenu,
                              ClippableView clippableView,
                              RecyclerView itemsList,
                              @Nullable OnStartDragListener dragListener) {
        // The long-press menu comes from a CellLongPressMenuFactory. Registering this adapter as
        // its GroupDataProvider lets the factory look up the group at an adapter position.
        super(context, arcMenu, clippableView, itemsList, new CellLongPressMenuFactory());
        this.dragListener = dragListener;
        menuFactory.setGroupDataProvider(this);
        // The EventBus, analytics and global config come from the application-wide component, not
        // from the caller.
        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        this.eventBus = appComponent.getEventBus();
        this.analytics = appComponent.getAnalytics();
        this.globalConfig = appComponent.getGlobalConfig();
        this.storkeWidth = context.getResources().getDimensionPixelSize(R.dimen.circle_border_stroke_width);
    }

    public void setData(List<? extends GroupData> data, int userPermission) {
        // The argument's elements are copied into the adapter's own list, so later changes to the
        // argument list do not reach it.
        this.data.clear();
        this.data.addAll(data);

        // A non-empty list selects its first group; an empty list leaves the previous selectedItem
        // unchanged.
        if (!this.data.isEmpty()) {
            selectedItem = this.data.get(0);
        }
        this.userPermission = userPermission;
        // Uses a full refresh because both the items and the selection may have changed.
        notifyDataSetChanged();
    }

    @Nullable
    protected GroupData getItem(int position) {
        // data is final and never null, so this behaves like getItemSafely: it returns null for
        // any index outside 0..size-1.
        if (data != null
                && position >= 0
                && position < data.size()) {
            return data.get(position);
        }

        return null;
    }

    @Nullable
    protected GroupData getItemSafely(int position) {

        return position >= 0
                && position < data.size() ? data.get(position) : null;
    }

    @Nullable
    protected GroupData getDataFromHolder(RecyclerView.ViewHolder holder) {
        GroupData dataItem = null;
        // getAdapterPosition returns NO_POSITION while the holder is not tied to a row, and then
        // this method returns null.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION) {
            dataItem = getItem(adapterPosition);
        }
        return dataItem;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_board_group, parent, false);

        final GroupViewHolder groupViewHolder = new GroupViewHolder(view);

        // The listener is set once per holder and resolves the current row at tap time, because a
        // recycled holder can show different groups.
        groupViewHolder.itemView.setOnClickListener(v -> {
            GroupData dataItem = getDataFromHolder(groupViewHolder);
            // Tapping the group that is already selected does nothing; only a change of selection
            // is reported.
            if (dataItem != null && !dataItem.equals(selectedItem)) {
                // The position is read before notifyDataSetChanged, because adapter positions are
                // unknown after that call until the next layout pass.
                int adapterPosition = groupViewHolder.getAdapterPosition();

                selectedItem = dataItem;
                // Every row is rebound, so the old selection loses its colored stroke and the new
                // one gains it.
                notifyDataSetChanged();
                DaldeRexEventData zoomEvent = new DaldeRexEventData.Builder(AppActions.board_group_tapped.name(), "")
                        .object("board_group")
                        .placement("board")
                        .objectId(selectedItem.id)
                        .get();
                analytics.reportEvent(zoomEvent);
                eventBus.post(new GroupSelectedEvent(adapterPosition, dataItem));
            }
        });

        // userPermission is read at creation time and handed to the base class's long-press menu
        // setup.
        setArcMenuClickListener(groupViewHolder, CellLongPressMenuFactory.ARC_MENU_CELL_TYPE_GROUP, userPermission);
        return groupViewHolder;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        GroupData dataItem = getItemSafely(position);

        if (dataItem != null) {
            // A missing color is replaced by the configured default and written back into the
            // group, so later binds skip this branch.
            if (TextUtils.isEmpty(dataItem.color)) {
                dataItem.color = globalConfig.getDefaultColor();
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            int color = Color.parseColor(dataItem.color);
            holder.textView.setText(dataItem.title);
            holder.textView.setTextColor(color);

            boolean isSelected = dataItem.equals(selectedItem);
            // The selected group's outline matches its text color, and every other group gets a
            // white outline. For example, a red group shows a red ring only while it is selected.
            if (!isSelected) {
                color = Color.WHITE;
            }

            changeStroke(holder, color);
        }
    }

    private void changeStroke(GroupViewHolder holder, int strokeColor) {
        // mutate gives this view its own drawable state, so setting the stroke does not change
        // other rows that share the same background resource.
        Drawable background = holder.textView.getBackground().mutate();
        // Backgrounds that are not a GradientDrawable keep their stroke unchanged.
        if (background instanceof GradientDrawable) {
            GradientDrawable grad = (GradientDrawable) background;
            grad.setStroke(storkeWidth, strokeColor);
        }
    }

    @Override
    public BigDecimal getServerPos(int position) {
        // Read by ServerPositionCalculator through PositionProvider; an index outside the list
        // throws.
        return data.get(position).pos;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // Adjacent swaps carry the dragged item one step at a time. For example, a move from 1 to
        // 3 swaps 1-2 and then 2-3, which leaves the item at 3 and shifts the old items 2 and 3 up
        // by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }

        // A single move notification matches the single item that changed place.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BigDecimal onItemReordered(RecyclerView.ViewHolder viewHolder) {
        // The holder's position after the drop is its new index. The calculator reads server
        // positions through getServerPos to produce the value returned here.
        int newPosition = viewHolder.getAdapterPosition();
        return ServerPositionCalculator.getReorderPosition(this, newPosition);
    }

    /**
     * Group whose bubble gets a colored stroke. Binding and clicks compare it with equals, but
     * markGroupAsSelected sets it by matching id.
     */
    private GroupData selectedItem;

    /**
     * Mark the group as selected
     *
     * @param groupData group to be selected
     * @return position on the group in the adapter, or -1 if not found
     */
    public int markGroupAsSelected(GroupData groupData) {
        // Matching is by id, and only selectedItem changes here. No notify call is made, so
        // strokes change only on the next bind.
        int index = 0;
        for (GroupData curGroup : data) {
            if (curGroup.id.equals(groupData.id)) {
                selectedItem = curGroup;
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * @return first group position or null if no groups
     */
    public BigDecimal getFirstGroupPos() {
        // An empty list yields null rather than an exception.
        if (getItemCount() == 0) {
            return null;
        }
        GroupData item = getItem(0);
        return item == null ? null : item.pos;
    }

    /**
     * @return if the not created group found in the list
     */
    public boolean isLocalGroup(String groupId) {
        if (getItemCount() != 0) {
            for (GroupData group : data) {
                if (group.id.equals(groupId)) {

                    // The first group with this id decides the result. Only STATE_LOCAL counts, so
                    // STATE_LOCAL_ERROR and STATE_SYNCED groups give false.
                    return group.state == GroupData.STATE_LOCAL;
                }
            }
        }
        return false;
    }

    /**
     * Update group with the id groupData.id
     * with the new information
     *
     * @param groupData - new data
     * @param position  - new position of the group
     */
    public void updateGroupInfoById(GroupData groupData, int position) {
        int index = 0;
        for (GroupData curGroup : data) {
            if (curGroup.id.equals(groupData.id)) {
                // The new object replaces the old one before any move, so the moved row carries
                // the new data.
                data.set(index, groupData);

                // The group is moved to the new position, so the groups between shift by one.
                if (position != index) {
                    // Example: with index 4 and position 1, the updated group is removed from 4
                    // and inserted at 1, and the old rows 1 to 3 shift to 2 to 4. position must
                    // fit within the list after the removal.
                    data.add(position, data.remove(index));
                    notifyItemMoved(index, position);
                } else {
                    notifyItemChanged(index);
                }
                // Leaving the loop right after the list changes keeps the for-each iterator from
                // running on a structurally modified list.
                break;
            }
            index++;
        }
    }

    /**
     * Update the id and state of the group with this title
     *
     * @param groupData - new data
     */
    public void updateGroupInfoByTitle(GroupData groupData) {
        int index = 0;
        for (GroupData curGroup : data) {
            // Only the first group with a matching title is updated, and only the id and state
            // come from groupData.
            if (curGroup.title.equals(groupData.title)) {
                curGroup.id = groupData.id;
                curGroup.state = GroupData.STATE_SYNCED;
                notifyItemChanged(index);
                break;
            }
            index++;
        }
    }

    public void onGroupCreationFailed(BigDecimal pos) {
        for (GroupData curGroup : data) {
            // BigDecimal.equals also compares scale, so 1.0 and 1.00 do not match here.
            if (curGroup.pos.equals(pos)) {
                curGroup.state = GroupData.STATE_LOCAL_ERROR;
                break;
            }
        }
    }

    public GroupData getGroupWithID(String id) {
        for (GroupData groupData : data) {
            if (groupData.id.equals(id)) {
                return groupData;
            }
        }
        // Returns null when no group has this id.
        return null;
    }

    public void addItemFromTop(GroupData groupData) {
        // The group goes in at index 0, so every existing row moves down one.
        data.add(0, groupData);
        notifyItemInserted(0);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // When no listener was given, drags are not started.
        if (dragListener != null) {
            dragListener.onStartDrag(viewHolder);
        }
    }

    @Override
    public int removeAtPosition(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        // Returns the input position unchanged.
        return position;
    }

    @Override
    protected View getLongPressView(RecyclerView.ViewHolder holder) {
        // For group rows the long-press menu anchors on the text bubble rather than on the whole
        // row.
        return holder instanceof BoardGroupsAdapter.GroupViewHolder
                ? ((BoardGroupsAdapter.GroupViewHolder) holder).textView
                : holder.itemView;
    }

    @Nullable
    @Override
    protected Rect getViewRect(Rect viewRect, int viewType, View view) {
        // Only group-type cells get a rectangle: getGlobalVisibleRect fills the passed Rect with
        // on-screen coordinates. Every other type returns null.
        if (viewType == CellLongPressMenuFactory.ARC_MENU_CELL_TYPE_GROUP) {
            view.getGlobalVisibleRect(viewRect);
        } else {
            viewRect = null;
        }
        return viewRect;
    }


    @Nullable
    @Override
    public GroupData getGroupData(int adapterPosition) {
        // Uses the same bounds rule as getItemSafely; the menu factory calls it through
        // GroupDataProvider.
        return adapterPosition >= 0
                && adapterPosition < data.size()
                ? data.get(adapterPosition)
                : null;
    }

    public void insertItem(int adapterPosition, GroupData groupItem) {
        data.add(adapterPosition, groupItem);
        notifyItemInserted(adapterPosition);
    }

    public void changeGroupName(int adapterPos, String newName) {
        // Throws for an index outside the list.
        data.get(adapterPos).title = newName;
        notifyItemChanged(adapterPos);
    }

    public GroupData getItemInPosition(int position) {
        return data.get(position);
    }

    public void onReorderFailed() {
        // Restores ascending server-position order and undoes any local drag. For example,
        // positions 3, 1, 2 become 1, 2, 3. A null pos throws during the comparison.
        Collections.sort(data, (d1, d2) -> d1.pos.compareTo(d2.pos));
        notifyDataSetChanged();
    }

    public int getGroupPosition(GroupData groupData) {
        int pos = 0;
        for (GroupData group : data) {
            // Matches with equals, unlike the id-based lookups; returns -1 when the group is
            // absent.
            if (group.equals(groupData)) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    public ArrayList<GroupData> getData() {
        // Returns the adapter's own list, not a copy. Changes made through it are not announced to
        // the RecyclerView.
        return data;
    }

    public void addGroupAtPosition(int position, GroupData groupData) {
        data.add(position, groupData);
        notifyItemInserted(position);
    }

    public void removeGroupWithId(String groupId) {
        int pos = 0;
        for (GroupData groupData : data) {
            if (groupData.id.equals(groupId)) {
                // Breaks right after the removal, as updateGroupInfoById does, because the list
                // being iterated has just changed.
                data.remove(pos);
                notifyItemRemoved(pos);
                break;
            }
            pos++;
        }
    }
}
