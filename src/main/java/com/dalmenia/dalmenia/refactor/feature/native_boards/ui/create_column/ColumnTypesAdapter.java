/*
 * Lists the column types offered when creating a column and keeps a single-selection state over
 * them. The list is built once in the constructor from ColumnFactory's supported types, each with
 * a localized title. A tap moves selectedPosition and rebinds only the old and new tiles.
 * getSelectedColumn hands the chosen type, as a NewColumnData, to whoever sends the create
 * request.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.create_column;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.factories.ColumnFactory;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The column types a new column can have, one tile each; exactly one is selected at a time, the
 * first one to start with.
 */
public class ColumnTypesAdapter extends RecyclerView.Adapter<ColumnTypesAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<NewColumnData> columnTypes = new ArrayList<>();
    /**
     * Index into columnTypes; it starts at 0, so getSelectedColumn needs at least one type in the
     * list.
     */
    private int selectedPosition = 0;

    public ColumnTypesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Every supported type except the name column, which each board has exactly once.
        for (String type : ColumnFactory.SupportedTypes.values) {
            if (!type.equals(ColumnFactory.SupportedTypes.TYPE_NAME_DATA)) {
                columnTypes.add(new NewColumnData(type, context.getString(getTitleRes(type))));
            }
        }
    }

    /**
     * Maps a type to its display title; any type without its own case is shown with the text
     * title.
     */
    private static int getTitleRes(String type) {
        switch (type) {
            case ColumnFactory.SupportedTypes.TYPE_PERSON:
                return R.string.column_type_person;
            case ColumnFactory.SupportedTypes.TYPE_COLOR:
                return R.string.column_type_status;
            case ColumnFactory.SupportedTypes.TYPE_DATE:
                return R.string.column_type_date;
            case ColumnFactory.SupportedTypes.TYPE_NUMERIC:
                return R.string.column_type_numbers;
            default:
                return R.string.column_type_text;
        }
    }

    public NewColumnData getSelectedColumn() {
        return columnTypes.get(selectedPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.list_item_column_type, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // Read at click time rather than captured at creation, because the holder is reused
            // for other positions; NO_POSITION covers a tile whose position is pending an update.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                int previous = selectedPosition;
                selectedPosition = position;
                // Both tiles are rebound so the old check mark hides and the new one shows; a tap
                // on the already selected tile changes nothing.
                notifyItemChanged(previous);
                notifyItemChanged(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(columnTypes.get(position).title);
        // INVISIBLE rather than GONE keeps the icon's space, so tiles don't shift as the selection
        // moves.
        holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return columnTypes.size();
    }

    /**
     * A column to be created: its type and the title it starts with.
     */
    public static class NewColumnData {
        private final String type;
        private final String title;

        NewColumnData(String type, String title) {
            this.type = type;
            this.title = title;
        }

        /**
         * Body of the create-column request, e.g. {"type": "color", "title": "Status"}; the server
         * answers with the new column, which the column factory reads.
         */
        public JsonObject getServerJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            json.addProperty("title", title);
            return json;
        }
    }

    /**
     * Holds the tile's title and check mark views, looked up once per inflated tile.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View selectedIcon;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.column_type_name);
            selectedIcon = itemView.findViewById(R.id.selected_ic);
        }
    }
}
