/*
 * A RecyclerView adapter base that shows an arc-shaped long-press menu over cells.
 * setArcMenuClickListener gives each holder's item view a touch listener. When the menu is hidden,
 * that listener loads the items factory for the view type and permission plus a selection
 * callback, then forwards every touch to the menu. The constructor registers the adapter as the
 * menu's listener. On open it blocks parent interception, hides the keyboard, routes list touches
 * to the menu first and clips the overlay to the cell rect; on close it undoes all three.
 */
package com.dalmenia.dalmenia.refactor.ui.adapters.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellLongPressMenuFactory;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.dalmenia.dalmenia.refactor.ui.views.ClippableView;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.ArcMenuItemFactory;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.SimpleArcMenu;

public abstract class ArcMenuBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
        implements SimpleArcMenu.Listener {

    protected final RecyclerView recyclerView;
    protected final Context context;
    protected final CellLongPressMenuFactory menuFactory;

    private final SimpleArcMenu arcMenu;
    private final ClippableView clippableView;
    /**
     * Single scratch rect reused on every open; it is handed to getViewRect to fill instead of
     * allocating a new one.
     */
    private final Rect rect = new Rect();

    public ArcMenuBaseAdapter(final Context context,
                              final SimpleArcMenu arcMenu,
                              final ClippableView clippableView,
                              final RecyclerView recyclerView,
                              final CellLongPressMenuFactory cellLongPressMenuFactory) {
        this.context = context;
        this.arcMenu = arcMenu;
        this.clippableView = clippableView;
        this.recyclerView = recyclerView;
        this.menuFactory = cellLongPressMenuFactory;
        // Registering here means every open and close of this menu reaches this adapter through
        // the callbacks below.
        arcMenu.addListener(this);
    }

    @Override
    public void onArcMenuClosed() {
        recyclerView.requestDisallowInterceptTouchEvent(false);
        clippableView.setVisibility(View.GONE);
        // Removes the listener installed on open, so the list scrolls normally again.
        recyclerView.setOnTouchListener(null);
    }

    @Override
    public void onArcMenuOpened(final int viewType, final View view) {
        // Stops parent views from taking over the gesture while the finger drags from the cell
        // toward a menu item.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        UiUtils.hideKeyboard(context, view);
        // While open, list touches go to the menu first; if the menu is hidden or does not consume
        // the event, the event is fed to the RecyclerView's own onTouchEvent and false is
        // returned.
        recyclerView.setOnTouchListener((v, event) -> {
            if (arcMenu.isVisible() && arcMenu.handleTouch(event, viewType, view)) {
                return true;
            } else {
                recyclerView.onTouchEvent(event);
                return false;
            }
        });

        // Deferred with post so the clip is computed on a later UI-thread pass; a null rect from
        // the subclass leaves the overlay unclipped.
        clippableView.post(() -> {
            final Rect viewRect = getViewRect(rect, viewType, view);
            if (viewRect != null) {
                clippableView.clipRect(viewRect);
            }
        });
    }

    /**
     * Subclasses fill the given rect with the pressed cell's area and return it, or return null to
     * skip clipping.
     */
    protected abstract @Nullable Rect getViewRect(final Rect rect, final int viewType, final View view);

    protected abstract View getLongPressView(final RecyclerView.ViewHolder holder);

    public abstract int removeAtPosition(final int position);

    /**
     * Identity by default; subclasses override it when adapter positions differ from item
     * positions.
     */
    protected int getItemPosition(final int adapterPosition) {
        return adapterPosition;
    }

    protected void setArcMenuClickListener(final RecyclerView.ViewHolder holder, final int viewType,
                                           final int userPermission) {
        // A null factory means this view type and permission get no menu, so no touch listener is
        // set.
        final ArcMenuItemFactory itemFactory = menuFactory.getForType(viewType, userPermission);
        if (itemFactory != null) {
            holder.itemView.setOnTouchListener((view, motionEvent) -> {
                // Only a hidden menu is reconfigured, so touches on other cells cannot swap the
                // items or callback of a menu that is already open.
                if (!arcMenu.isVisible()) {
                    arcMenu.setItemsFactory(itemFactory);
                    arcMenu.setOnItemSelectedListener(itemId -> {
                        // The position is read when an item is chosen, not at bind time, so rows
                        // that moved resolve correctly; NO_POSITION drops the selection.
                        final int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            menuFactory.handleMenuPress(context, holder, itemId, adapterPosition, this);
                        }
                    });
                }
                // The boolean from handleTouch decides whether this touch is consumed or passed on
                // to the item view.
                return arcMenu.handleTouch(motionEvent, viewType, getLongPressView(holder));
            });
        }
    }

    /**
     * Maps adapter positions to group data.
     */
    public interface GroupDataProvider {
        GroupData getGroupData(int position);
    }

    /**
     * Maps adapter positions to pulse and column data.
     */
    public interface PulseDataProvider {

        int getPulsePosition(int adapterPosition);

        int getColumnPosition(int adapterPosition);

        PulseData getPulse(int adapterPosition);

        String getPulseName(int adapterPosition);

        AbstractColumn getColumn(int adapterPosition);

        void removePulse(PulseData pulseData);
    }

}
