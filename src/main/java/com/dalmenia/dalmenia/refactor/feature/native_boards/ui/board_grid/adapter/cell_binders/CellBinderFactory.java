/*
 * Builds RecyclerView view holders for the cells of a native board grid, choosing one layout per
 * integer cell type and wiring taps for the editable kinds. createHolderForType inflates the
 * layout, wraps it in the matching holder and, for clickable kinds, hands the holder to
 * setClickListener with a lambda that passes it to one shared click visitor. setClickListener logs
 * an analytics event through reportClickEvent and then checks the board permission before calling
 * that visitor. The adapter given to the constructor is shared with the visitor and with the
 * pulse-name and number-footer holders.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.logic.BoardPermissionHelper;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardAdapter;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;

public class CellBinderFactory {

    /**
     * Cell type codes the adapter passes to createHolderForType; a code with no case there, such
     * as TYPE_GROUP, gets a null holder.
     */
    public static final int TYPE_PERSON = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_COLOR = 2;
    public static final int TYPE_DATE = 3;
    public static final int TYPE_NUMERIC = 4;
    public static final int TYPE_PULSE_NAME = 5;
    public static final int TYPE_NUMERIC_FOOTER = 6;
    public static final int TYPE_EMPTY_CELL = 7;
    public static final int TYPE_SPACING_CELL = 8;
    public static final int TYPE_HEADER = 9;
    public static final int TYPE_PULSE_HEADER = 10;
    public static final int TYPE_ADD_COLUMN = 11;
    public static final int TYPE_TIME_RANGE = 12;
    public static final int TYPE_GROUP = 13;
    public static final int TYPE_TAG = 14;
    private NativeBoardAdapter adapter;
    /**
     * One visitor serves every holder this factory creates; each click lambda passes its own
     * holder, so the visitor's overload for that holder type decides what the tap does.
     */
    private final ICellBinderVisitor clicksVisitor;

    public CellBinderFactory(NativeBoardAdapter adapter) {
        this.adapter = adapter;
        clicksVisitor = new CellBinderClickVisitor(adapter);
    }

    /**
     * The permission is captured in each holder's click listener when the holder is created, so a
     * later change to it only applies to holders created after the change.
     */
    public CellBinder.CellBinderHolder createHolderForType(ViewGroup parent, LayoutInflater inflater, int type, int permission) {
        CellBinder.CellBinderHolder holder = null;
        switch (type) {
            case CellBinderFactory.TYPE_PERSON: {
                View view = inflater.inflate(R.layout.cell_item_person, parent, false);
                PersonCellBinder.PersonViewHolder personViewHolder = new PersonCellBinder.PersonViewHolder(view);
                holder = personViewHolder;
                setClickListener("person", holder, permission, v -> clicksVisitor.visit(personViewHolder));
                break;
            }
            // Pulse headers reuse the text holder but get no click listener, so taps on them are
            // neither logged nor handled.
            case CellBinderFactory.TYPE_PULSE_HEADER: {
                View view = inflater.inflate(R.layout.cell_item_pulse_header, parent, false);
                holder = new TextCellBinder.TextViewHolder(view);
                break;
            }
            case CellBinderFactory.TYPE_TEXT: {
                View view = inflater.inflate(R.layout.cell_item_text, parent, false);
                TextCellBinder.TextViewHolder textViewHolder = new TextCellBinder.TextViewHolder(view);
                // Text cells are the only kind whose visitor call also receives the permission.
                setClickListener("text", textViewHolder, permission, v -> clicksVisitor.visit(textViewHolder, permission));
                holder = textViewHolder;
                break;
            }
            case CellBinderFactory.TYPE_PULSE_NAME: {
                View view = inflater.inflate(R.layout.cell_item_pulse_name, parent, false);
                PulseCellBinder.PulseNameViewHolder pulseNameViewHolder = new PulseCellBinder.PulseNameViewHolder(view, adapter);

                // The "name" id is treated specially in setClickListener: it is not logged and it
                // opens whatever the board's permission is.
                setClickListener("name", pulseNameViewHolder, permission,
                        v -> clicksVisitor.visit(pulseNameViewHolder));
                holder = pulseNameViewHolder;
                break;
            }
            case CellBinderFactory.TYPE_COLOR: {
                View view = inflater.inflate(R.layout.cell_item_color, parent, false);
                ColorCellBinder.ColorCellViewHolder colorCellViewHolder = new ColorCellBinder.ColorCellViewHolder(view);
                setClickListener("color", colorCellViewHolder, permission,
                        v -> clicksVisitor.visit(colorCellViewHolder));
                holder = colorCellViewHolder;
                break;
            }
            case CellBinderFactory.TYPE_DATE: {
                View view = inflater.inflate(R.layout.cell_item_date, parent, false);
                DateCellBinder.DateViewHolder dateViewHolder = new DateCellBinder.DateViewHolder(view);
                setClickListener("date", dateViewHolder, permission, v -> clicksVisitor.visit(dateViewHolder));
                holder = dateViewHolder;
                break;
            }
            case CellBinderFactory.TYPE_NUMERIC: {
                View view = inflater.inflate(R.layout.cell_item_number, parent, false);
                NumericCellBinder.NumericViewHolder numericViewHolder = new NumericCellBinder.NumericViewHolder(view);
                setClickListener("numeric", numericViewHolder, permission, v -> clicksVisitor.visit(numericViewHolder));
                holder = numericViewHolder;
                break;
            }
            case CellBinderFactory.TYPE_TAG: {
                View view = inflater.inflate(R.layout.cell_item_tag, parent, false);
                TagCellBinder.TagViewHolder cellHolder = new TagCellBinder.TagViewHolder(view);
                setClickListener("tag", cellHolder, permission, v -> clicksVisitor.visit(cellHolder));
                holder = cellHolder;
                break;
            }
            case CellBinderFactory.TYPE_NUMERIC_FOOTER: {
                View view = inflater.inflate(R.layout.cell_item_numbers_footer, parent, false);
                NumberFooterCellBinder.NumberFooterViewHolder numberFooterViewHolder = new NumberFooterCellBinder.NumberFooterViewHolder(view, adapter);
                // "number_footer" is checked against structure-edit rights instead of content-edit
                // rights in setClickListener.
                setClickListener("number_footer", numberFooterViewHolder, permission, v -> clicksVisitor.visit(numberFooterViewHolder));
                holder = numberFooterViewHolder;
                break;
            }
            case CellBinderFactory.TYPE_EMPTY_CELL: {
                View view = inflater.inflate(R.layout.cell_item_empty, parent, false);
                holder = new EmptyCellBinder.EmptyHolder(view);
                break;
            }
            // Spacing cells share the empty holder and differ only in the inflated layout.
            case CellBinderFactory.TYPE_SPACING_CELL: {
                View view = inflater.inflate(R.layout.cell_item_space, parent, false);
                holder = new EmptyCellBinder.EmptyHolder(view);
                break;
            }
            case CellBinderFactory.TYPE_HEADER: {
                View view = inflater.inflate(R.layout.cell_item_header, parent, false);
                // The no-op listener makes the header view clickable, so taps on it are consumed
                // and do nothing.
                view.setOnClickListener(v -> {});
                holder = new TextCellBinder.TextViewHolder(view);
                break;
            }
            case CellBinderFactory.TYPE_ADD_COLUMN: {
                View view = inflater.inflate(R.layout.cell_item_add_column, parent, false);
                AddNewColumnHeaderCellBinder.ViewHolder viewHolder = new AddNewColumnHeaderCellBinder.ViewHolder(view);
                setClickListener("add_column", viewHolder, permission, v -> clicksVisitor.visit(viewHolder));
                holder = viewHolder;
                break;
            }
            // Time-range cells get no click listener.
            case CellBinderFactory.TYPE_TIME_RANGE: {
                View view = inflater.inflate(R.layout.cell_item_time_range, parent, false);
                holder = new TimeRangeCellBinder.ViewHolder(view);
                break;
            }
        }
        // Null for any type not matched above.
        return holder;
    }

    /**
     * Replaces the item view's listener; each tap runs these checks in order. For example, a tap
     * on a "date" cell is logged first, then calls onClick only if canEditContent allows the
     * permission, and otherwise shows the cannot_edit_board toast.
     */
    private static void setClickListener(String id, RecyclerView.ViewHolder holder, int permission, @Nullable View.OnClickListener onClick) {
        holder.itemView.setOnClickListener(v -> {

            // Logging happens before the null and permission checks, so a tap is reported even
            // when it is refused.
            if (!id.equals("name")) {
                reportClickEvent(id);
            }
            // With a null onClick the tap is still logged but nothing else happens.
            if (onClick == null) {
                return;
            }
            // Footer cells need canEditStructure; content-edit rights alone are not enough and
            // lead to the toast.
            if (id.equals("number_footer")) {
                if (BoardPermissionHelper.canEditStructure(permission)) {
                    onClick.onClick(v);
                } else {
                    Toast.makeText(holder.itemView.getContext(), R.string.cannot_edit_board, Toast.LENGTH_SHORT).show();
                }
            } else if (BoardPermissionHelper.canEditContent(permission) || id.equals("name")) {
                onClick.onClick(v);
            } else {
                Toast.makeText(holder.itemView.getContext(), R.string.cannot_edit_board, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a column_value_tapped event with placement "board", object "column_value" and the
     * cell id, e.g. "tag", as objectId.
     */
    private static void reportClickEvent(String id) {
        DaldeRexEventData daldeRexEventData = new DaldeRexEventData.Builder(AppActions.column_value_tapped.name(), "")
                .placement("board")
                .object("column_value")
                .objectId(id)
                .get();

        // The analytics helper is looked up from the app component on every tap.
        AnalyticsHelper analytics = DalmeNiaApp.getAppComponent().getAnalytics();
        analytics.reportEvent(daldeRexEventData);
    }


}
