/*
 * Shows one half of the configured group colors as tappable circles and tracks which one is
 * selected. The global color list is split at size / 2, and start records where this half begins.
 * Each selection is therefore posted on the EventBus as a GroupColorSelectedEvent with a position
 * across the whole list. Selecting rebinds every item, which hides the old indicator and animates
 * the new one in.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupsColorAdapter extends BaseRecyclerAdapter<String> {

    private final List<String> colorList;
    private final EventBus eventBus;

    /**
     * Index within this half, or -1 when nothing here is selected.
     */
    private int selectedPosition = -1;
    /**
     * Offset added to local positions. Example: 10 colors give mid 5, so item 1 of the second half
     * is posted as 6; with 9 colors mid is 4 and the first half holds 0 to 3.
     */
    private final int start;

    public GroupsColorAdapter(Context context,
                              boolean first,
                              boolean setFirstColorAsDefault) {
        super(context);
        eventBus = DalmeNiaApp.getAppComponent().getEventBus();
        final ArrayList<String> fullColorList = DalmeNiaApp.getAppComponent()
                .getGlobalConfig()
                .getGroupColorList();
        int mid = fullColorList.size() / 2;
        if (first) {
            start = 0;
            this.colorList = fullColorList.subList(0, mid);
        } else {
            start = mid;
            this.colorList = fullColorList.subList(mid, fullColorList.size());
        }
        setData(colorList);
        // Only the first half preselects, and doing so posts an event just as a tap would.
        if (first && setFirstColorAsDefault) {
            selectColor(0);
        }
    }

    public GroupsColorAdapter(Context context,
                              boolean first) {
        this(context, first, true);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, LayoutInflater inflater, int viewType) {
        View rowView = inflater.inflate(R.layout.group_color_circle_list_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(rowView);
        rowView.setOnClickListener(v -> {
                    final int newPosition = viewHolder.getAdapterPosition();
                    selectColor(newPosition);
                }
        );
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        ViewHolder holder = ((ViewHolder) rawHolder);
        // mutate gives this item its own drawable state, so setting its color leaves other items
        // that share the background unchanged. parseColor throws on a string it cannot read.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.colorBtn.getBackground().mutate();
        gradientDrawable.setColor(Color.parseColor(colorList.get(position)));
        // The indicator fades in from alpha 0 while growing from 0.3 to 1.3 scale over 150 ms,
        // then scales back to 1.0.
        if (position == selectedPosition) {
            ViewCompat.setAlpha(holder.selectionIndication, 0);
            ViewCompat.setScaleX(holder.selectionIndication, .3f);
            ViewCompat.setScaleY(holder.selectionIndication, .3f);
            holder.selectionIndication.setVisibility(View.VISIBLE);
            ViewCompat.animate(holder.selectionIndication)
                    .alpha(1f)
                    .scaleY(1.3f)
                    .scaleX(1.3f)
                    .withEndAction(() -> ViewCompat.animate(holder.selectionIndication)
                            .scaleX(1.0f)
                            .scaleY(1.0f))
                    .setDuration(150)
                    .start();
        } else {
            holder.selectionIndication.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog calls this when the selection moves to the other row; no event is posted.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Reselecting the current item does nothing, so repeated taps post no duplicate events.
     */
    private void selectColor(final int newPosition) {
        if (newPosition != selectedPosition) {
            selectedPosition = newPosition;
            eventBus.post(new GroupColorSelectedEvent(start + selectedPosition, getItem(selectedPosition)));
            notifyDataSetChanged();
        }
    }

    public String getFirstItemColor() {
        return data != null && data.size() > 0 ? data.get(0) : "";
    }

    /**
     * Marks the first item equal to groupColor as selected without posting an event; a color not
     * in this half leaves the selection unchanged.
     */
    public void setSelectedColor(String groupColor) {
        int pos = 0;
        for (String color : data) {
            if (color.equals(groupColor)) {
                this.selectedPosition = pos;
                notifyDataSetChanged();
                return;
            }
            pos++;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.color_btn)
        View colorBtn;

        @BindView(R.id.selection_ic)
        View selectionIndication;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
