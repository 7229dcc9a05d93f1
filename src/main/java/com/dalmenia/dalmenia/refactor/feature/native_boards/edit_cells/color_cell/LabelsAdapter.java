/*
 * Lists color labels as tappable cells and marks the currently selected one. The constructor
 * appends a synthetic "Edit labels" entry, marked by index "-1", after the real labels. A tap on
 * that entry reports the labels without it through onEditLabelsClicked, and a tap on any other
 * entry reports that label through onColorSelected. Binding paints each cell's background from its
 * hex color and shows a check icon where that hex matches the selected color.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter;

import java.util.ArrayList;

public class LabelsAdapter extends BaseRecyclerAdapter<ColorColumn.LabelData> {

    /**
     * Sentinel index that sets the edit entry apart from real labels in both click handling and
     * binding.
     */
    private static final String EDIT_LABEL_INDEX = "-1";
    private final String selectedColor;
    @Nullable
    private final ColorSelectionListener clickListener;

    LabelsAdapter(Context context, ArrayList<ColorColumn.LabelData> data, String selectedColor, @Nullable ColorSelectionListener clickListener) {
        super(context, data);
        this.selectedColor = selectedColor;
        this.clickListener = clickListener;
        addEditItem();
    }

    void addEditItem() {
        // Each call appends one more entry to data, with a white background and the largest int as
        // its order.
        data.add(new EditLabelsItem(EDIT_LABEL_INDEX, "Edit labels", "#ffffff", Integer.MAX_VALUE));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater,
                                                         int viewType) {
        View view = inflater.inflate(R.layout.list_item_status_item, parent, false);
        ColorViewHolder colorViewHolder = new ColorViewHolder(view);

        // Attached once per holder; it looks up the holder's item when clicked, so it follows
        // whatever the holder is currently bound to.
        colorViewHolder.itemView.setOnClickListener((clickedView) -> {
            ColorColumn.LabelData dataFromHolder = getDataFromHolder(colorViewHolder);
            if (dataFromHolder == null || clickListener == null) {
                return;
            }

            // The edit entry is always last; pass on the labels without it
            if (dataFromHolder.index.equals(EDIT_LABEL_INDEX)) {
                // The list is copied so removing the last entry leaves the adapter's own data
                // intact; with data [A, B, Edit] the listener receives [A, B].
                ArrayList<ColorColumn.LabelData> labels = new ArrayList<>(data);
                labels.remove(data.size() - 1);
                clickListener.onEditLabelsClicked(labels);
            } else {
                clickListener.onColorSelected(dataFromHolder);
            }
        });
        return colorViewHolder;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorColumn.LabelData itemSafely = getItemSafely(position);
        if (itemSafely == null) {
            return;
        }
        TextView textView = ((ColorViewHolder) holder).textView;
        textView.setText(itemSafely.name);
        // Color.parseColor throws IllegalArgumentException for an unparsable color string.
        textView.setBackgroundColor(Color.parseColor(itemSafely.colorHex));
        // The edit entry gets blue text, and real labels get white text.
        int color = ActivityCompat.getColor(getContext(), itemSafely.index.equals(EDIT_LABEL_INDEX) ? R.color.mon_basic_blue
                : R.color.da_white);
        textView.setTextColor(color);

        // Selection is matched by exact hex string, not by index. With selectedColor "#00c875",
        // every label whose colorHex is exactly that string shows the check, and "#ffffff" would
        // mark the edit entry too.
        boolean isSelectedItem = itemSafely.colorHex.equals(selectedColor);
        ((ColorViewHolder)holder).selectedImg.setVisibility(isSelectedItem ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter calls one of these per tap, and neither when the listener or the item is null.
     */
    interface ColorSelectionListener {
        void onColorSelected(ColorColumn.LabelData selectedLabel);
        void onEditLabelsClicked(ArrayList<ColorColumn.LabelData> labels);
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.statues_text)
        TextView textView;

        @BindView(R.id.selected_ic)
        ImageView selectedImg;

        ColorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
