/*
 * Builds long-press arc menus for pulse, column-header and group cells, then carries out the
 * action the user picks. getForType keeps only the items the user's board permission allows and
 * wraps them in an ArcMenuItemFactory tagged with the cell type. handleMenuPress later receives
 * the chosen item id and hands it to the pulse handler, the group handler, or both, depending on
 * which data providers have been set. The handlers look up the row's data by adapter position, ask
 * for confirmation in an AlertDialog before archive or delete, report an analytics event and post
 * an EventBus event. If no provider has been set, handleMenuPress does nothing.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.ItemTouchHelperAdapter;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.DeleteColumnEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.EditColumnNameEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.group_name.EditGroupNameEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.EditPulseNameEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.DeleteGroupEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.DeletePulseEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.logic.BoardPermissionHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.ArcMenuBaseAdapter;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.ArcMenuItemFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CellLongPressMenuFactory {
    /**
     * Cell types accepted by getForType; any other value gets no menu, and the built factory's
     * getItemType returns the value unchanged.
     */
    public static final int ARC_MENU_CELL_TYPE_PULSE = 5;
    public static final int ARC_MENU_CELL_TYPE_HEADER = 9;
    public static final int ARC_MENU_CELL_TYPE_GROUP = 13;

    /**
     * Menu item ids, distinct across all three cell types, so an id reaches the right case without
     * knowing the cell type. The pulse handler has cases for ids 0 to 4 and the group handler for
     * 5 to 8; each ignores the rest.
     */
    private static final int ACTION_RENAME_HEADER = 0;
    private static final int ACTION_DELETE_COLUMNS = 1;
    private static final int ACTION_RENAME_PULSE = 2;
    private static final int ACTION_DELETE_PULSE = 3;
    private static final int ACTION_ARCHIVE_PULSE = 4;
    private static final int ACTION_RENAME_GROUP = 5;
    private static final int ACTION_DELETE_GROUP = 6;
    private static final int ACTION_ARCHIVE_GROUP = 7;
    private static final int ACTION_REORDER_GROUP = 8;
    /**
     * Prefixes for analytics event names, with the action appended, e.g. GROUP_TAG plus "Archive"
     * gives "Group_menu_Archive".
     */
    private static final String COLUMN_TAG = "Column_menu_";
    private static final String PULSE_TAG = "Pulse_menu_";
    private static final String GROUP_TAG = "Group_menu_";
    /**
     * Supplies group data by adapter position; while null, handleMenuPress skips every group
     * action.
     */
    @Nullable
    private ArcMenuBaseAdapter.GroupDataProvider groupDataProvider;

    /**
     * Supplies the pulse, its name and the column by adapter position, serving both pulse and
     * column-header actions; while null, those actions are skipped.
     */
    @Nullable
    private ArcMenuBaseAdapter.PulseDataProvider pulseDataProvider;

    public void setPulseDataProvider(@Nullable ArcMenuBaseAdapter.PulseDataProvider pulseDataProvider) {
        this.pulseDataProvider = pulseDataProvider;
    }

    public void setGroupDataProvider(@Nullable ArcMenuBaseAdapter.GroupDataProvider groupDataProvider) {
        this.groupDataProvider = groupDataProvider;
    }

    /**
     * Returns A factory instance for a certain cell type, which contains a list of all the menu items for that cell
     *
     * @param cellType       the cell type to construct the {@link ArcMenuItemFactory} for
     * @param userPermission the user permission for the given board
     * @return the {@link ArcMenuItemFactory} instance, constructed to serve the items for the given cell type
     */
    @Nullable
    public ArcMenuItemFactory getForType(final int cellType, int userPermission) {
        // With no permission the list stays empty, so a known cell type still gets a factory whose
        // menu has no items; only an unknown type returns null.
        List<ArcMenuItemFactory.ArcMenuItem> items = new ArrayList<>();
        switch (cellType) {
            // Pulse rows need content-edit rights, while headers and groups below need
            // structure-edit rights.
            case ARC_MENU_CELL_TYPE_PULSE:
                // pulses
                if (BoardPermissionHelper.canEditContent(userPermission)) {
                    items.add(new ArcMenuItemFactory.ArcMenuItem(ACTION_RENAME_PULSE, R.drawable.arc_menu_rename_selector, "Rename"));
                    items.add(new ArcMenuItemFactory.ArcMenuItem(ACTION_ARCHIVE_PULSE, R.drawable.arc_menu_archive_selector, "Archive"));
                    items.add(new ArcMenuItemFactory.ArcMenuItem(ACTION_DELETE_PULSE, R.drawable.arc_menu_delete_selector, "Delete"));
                }
                break;
            case ARC_MENU_CELL_TYPE_HEADER:
                // headers
                if (BoardPermissionHelper.canEditStructure(userPermission)) {
                    items.add(new ArcMenuItemFactory.ArcMenuItem(ACTION_RENAME_HEADER, R.drawable.arc_menu_rename_selector, "Rename"));
                    items.add(new ArcMenuItemFactory.ArcMenuItem(ACTION_DELETE_COLUMNS, R.drawable.arc_menu_delete_selector, "Delete"));
                }
                break;
            case ARC_MENU_CELL_TYPE_GROUP:
                // group
                if (BoardPermissionHelper.canEditStructure(userPermission)) {
                    // The group item is labelled "Edit" but carries ACTION_RENAME_GROUP, which the
                    // group handler turns into a rename event.
                    items.add(new ArcMenuItemFactory.ArcMenuItem(ACTION_RENAME_GROUP, R.drawable.arc_menu_rename_selector, "Edit"));
                    items.add(new ArcMenuItemFactory.ArcMenuItem(ACTION_REORDER_GROUP, R.drawable.arc_menu_reorder_selector, "Reorder"));
                    items.add(new ArcMenuItemFactory.ArcMenuItem(ACTION_ARCHIVE_GROUP, R.drawable.arc_menu_archive_selector, "Archive"));
                    items.add(new ArcMenuItemFactory.ArcMenuItem(ACTION_DELETE_GROUP, R.drawable.arc_menu_delete_selector, "Delete"));
                }
                break;
            default:
                return null;
        }
        return buildFactory(cellType, items);
    }

    /**
     * Builds and returns an {@link ArcMenuItemFactory} instance that will return the given list of items
     *
     * @param type  the menu type
     * @param items the menu items
     * @return the {@link ArcMenuItemFactory} instance
     */
    private ArcMenuItemFactory buildFactory(final int type, final List<ArcMenuItemFactory.ArcMenuItem> items) {
        // The anonymous factory keeps the list reference it was given, so provideList returns that
        // same list on every call.
        return new ArcMenuItemFactory() {
            @Override
            public List<ArcMenuItem> provideList() {
                return items;
            }

            @Override
            public int getItemType() {
                return type;
            }
        };
    }

    /**
     * When both providers are set, both handlers run for every press. Because ids don't overlap,
     * only the handler with a matching case acts. holder is used only by the group reorder action,
     * to start the drag.
     */
    public void handleMenuPress(Context context, RecyclerView.ViewHolder holder, int itemId, int adapterPosition, final ArcMenuBaseAdapter adapter) {
        if (pulseDataProvider != null) handlePulseLongClick(context, itemId, adapterPosition, adapter, pulseDataProvider);
        if (groupDataProvider != null) handleGroupLongClick(context, holder, itemId, adapterPosition, adapter, groupDataProvider);
    }

    private void handleGroupLongClick(Context context, RecyclerView.ViewHolder holder, int itemId, int adapterPosition, final ArcMenuBaseAdapter adapter,
                                      ArcMenuBaseAdapter.GroupDataProvider groupDataProvider) {
        // The group may be null here; rename and the archive/delete path each check for it before
        // using it.
        final GroupData groupData = groupDataProvider.getGroupData(adapterPosition);
        final AnalyticsHelper analytics = DalmeNiaApp.getAppComponent().getAnalytics();
        switch (itemId) {
            case ACTION_RENAME_GROUP:
                if (groupData != null) {
                    analytics.reportEvent(analytics.getEventBuilder(GROUP_TAG + "rename").get());
                    EventBus.getDefault().post(new EditGroupNameEvent(adapterPosition, groupData));
                }
                break;
            case ACTION_ARCHIVE_GROUP:
            case ACTION_DELETE_GROUP:
                if (groupData == null) {
                    break;
                }
                // Archive and delete share one dialog. Delete adds the cannot-be-undone message.
                // actionText serves as the button label and the analytics suffix.
                boolean delete = itemId == ACTION_DELETE_GROUP;
                String actionText = delete ? "Delete" : "Archive";
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                        .setTitle(String.format("%s Group \"%s\"?", actionText, groupData.title));
                if (delete) {
                    alertDialog.setMessage("This action cannot be undone.");
                }

                alertDialog
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(actionText, (dialog, which) -> {
                            // The row leaves the adapter before the event is posted.
                            // DeleteGroupEvent gets the position returned by removeAtPosition, not
                            // the adapter position, plus the delete flag, which is false for
                            // archive.
                            int groupPosition = adapter.removeAtPosition(adapterPosition);
                            analytics.reportEvent(analytics.getEventBuilder(GROUP_TAG + actionText).get());
                            EventBus.getDefault().post(new DeleteGroupEvent(groupData, groupPosition, delete));
                            dialog.dismiss();
                        })
                        .show();
                break;
            case ACTION_REORDER_GROUP:
                // Reorder only works when the adapter also implements ItemTouchHelperAdapter;
                // otherwise the item does nothing and no analytics is sent.
                if (adapter instanceof ItemTouchHelperAdapter) {
                    ItemTouchHelperAdapter itemTouchAdapter = (ItemTouchHelperAdapter) adapter;
                    analytics.reportEvent(analytics.getEventBuilder(GROUP_TAG + "reorder_started").get());
                    itemTouchAdapter.onStartDrag(holder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles column-header and pulse actions for the cell at position. It fetches the name, pulse
     * and column up front, each case uses the ones it needs, and a null provider makes it do
     * nothing.
     */
    private static void handlePulseLongClick(Context context, int itemId, int position,
                                             final ArcMenuBaseAdapter adapter,
                                             @Nullable ArcMenuBaseAdapter.PulseDataProvider pulseDataProvider) {
        if (pulseDataProvider != null) {
            final AnalyticsHelper analytics = DalmeNiaApp.getAppComponent().getAnalytics();
            String name = pulseDataProvider.getPulseName(position);
            PulseData pulse = pulseDataProvider.getPulse(position);
            AbstractColumn column = pulseDataProvider.getColumn(position);

            switch (itemId) {
                case ACTION_DELETE_COLUMNS:
                    // Without a column nothing happens. Otherwise, after confirmation,
                    // DeleteColumnEvent carries the cell position.
                    if (column != null) {
                        new AlertDialog.Builder(context)
                                .setTitle(String.format("Delete column \"%s\"?", column.title))
                                .setMessage("This action cannot be undone.")
                                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                                .setPositiveButton("Delete",
                                        (dialog, which) -> {
                                            analytics.reportEvent(analytics.getEventBuilder(COLUMN_TAG + "delete").get());
                                            EventBus.getDefault().post(new DeleteColumnEvent(column, position));

                                            dialog.dismiss();
                                        })
                                .show();
                    }
                    break;

                case ACTION_RENAME_HEADER:
                    analytics.reportEvent(analytics.getEventBuilder(COLUMN_TAG + "rename").get());
                    // Rename passes the column's index from getColumnPosition, not the cell
                    // position.
                    EventBus.getDefault().post(new EditColumnNameEvent(column, pulseDataProvider.getColumnPosition(position)));
                    break;

                case ACTION_RENAME_PULSE:
                    if (pulse != null) {
                        analytics.reportEvent(analytics.getEventBuilder(PULSE_TAG + "rename").get());
                        EventBus.getDefault().post(new EditPulseNameEvent(position, name, "", pulse.pulseId));
                    }
                    break;
                case ACTION_ARCHIVE_PULSE:
                case ACTION_DELETE_PULSE:
                    boolean delete = itemId == ACTION_DELETE_PULSE;
                    String actionText = delete ? "Delete" : "Archive";

                    // Unlike the group dialog, the title uses the pulse name and carries no
                    // cannot-be-undone message, even for delete.
                    new AlertDialog.Builder(context)
                            .setTitle(String.format("%s \"%s\"?", actionText, name))
                            .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                            .setPositiveButton(actionText, (dialog, which) -> {
                                // On confirm, the pulse is first removed through the provider.
                                // getPulsePosition then maps the cell position for
                                // DeletePulseEvent, whose last argument is true only for Delete.
                                pulseDataProvider.removePulse(pulse);
                                analytics.reportEvent(analytics.getEventBuilder(PULSE_TAG + actionText).get());
                                int pulsePosition = pulseDataProvider.getPulsePosition(position);
                                EventBus.getDefault().post(new DeletePulseEvent(pulse, name, pulsePosition, actionText.equals("Delete")));
                                dialog.dismiss();
                            }).show();
                    break;
                default:
                    // nothing
            }
        }
    }
}
