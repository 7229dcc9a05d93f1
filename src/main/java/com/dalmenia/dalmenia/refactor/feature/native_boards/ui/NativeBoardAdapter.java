/*
 * A RecyclerView adapter that lays a board group out as one flat grid. Each pulse is a row, and
 * each column from the ColumnDataProvider is a cell within that row. An adapter position maps to a
 * cell as row × columnCount + column, and every lookup here relies on that arithmetic. setData
 * must run first, because until then columnWidthMap is null and most lookups return null, -1 or an
 * empty result. Cell edits arrive through the CellChangeVisitor methods as LOCAL, SUCCESS or ERROR
 * events. handleChangedEvent stores a snapshot on LOCAL and uses it to roll back on ERROR, and
 * each visit updates the row's value map in place. Row-level methods add, remove, move and
 * renumber pulses, then send the matching RecyclerView notifications.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.ColumnDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.AbstractColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.ColorColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.DateColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.NumberColumnValue;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.PersonColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.PulseNameColumnValue;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.TagColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.TextColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.DateColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.LastEmptyColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.PersonColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TagColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TextColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.ColorCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.ColumnNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.DeleteColumnEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateChangeEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell.NumberChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell.PersonChangeEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.PulseNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.TagsChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell.TextChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellLongPressMenuFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.ColorCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.ColumnHeaderCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.DateCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.NumberFooterCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.NumericCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.PersonCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.PulseCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.SpacingCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.TagCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.TextCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.decorations.GridDividerDecoration;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.ArcMenuBaseAdapter;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.dalmenia.dalmenia.refactor.ui.views.ClippableView;
import com.dalmenia.dalmenia.refactor.ui.views.ZoomableRecyclerView;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.SimpleArcMenu;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Besides the grid, it supplies data to its collaborators: column values for number footers, the
 * pulse and column at a position for the arc menu and divider decoration, zoom for the zoomable
 * view, and the group colour for pulse cells.
 */
public class NativeBoardAdapter extends ArcMenuBaseAdapter<CellBinder.CellBinderHolder>
        implements NumberFooterCellBinder.NumbersProvider, CellChangeVisitor, ZoomableAdapter,
        ArcMenuBaseAdapter.PulseDataProvider, GridDividerDecoration.ItemDecorationSelector, PulseCellBinder.GroupColorProvider {

    private final CellBinderFactory cellBinderFactory;
    private final LayoutInflater inflater;

    private final AnalyticsHelper analytics;

    /**
     * Source of column widths, sorted columns and the last parsed response, which reload(null) and
     * getCurrentGroupColor fall back to.
     */
    private ColumnDataProvider columnDataProvider;

    /**
     * Key into response.groupsList, set only by switchGroup; reload and getCurrentGroupColor look
     * the group up with it.
     */
    private String groupId;

    /**
     * Compared with "public" in setAuthUsers, so setData must run before that call.
     */
    private String kind;

    /**
     * Passed to every holder creation, arc menu listener and bind call, so cells can decide what
     * the user may edit.
     */
    private int userPermission;

    /**
     * Grid rows in display order; row i covers adapter positions i × columnCount to i ×
     * columnCount + columnCount − 1. getPulses hands this same list out.
     */
    private final ArrayList<PulseData> pulses = new ArrayList<>();

    /**
     * Indexed by the column part of an adapter position. Its size can differ from
     * columnWidthMap.length, which getItem and getColumnForPosition check for.
     */
    private ArrayList<AbstractColumn> columns;

    /**
     * Only its length is used here, as the grid's column count; the widths themselves are handed
     * out through getColumnWidthMap. Null until setData.
     */
    private int[] columnWidthMap;

    /**
     * Values saved before an in-progress cell edit, keyed by adapter position, so that an ERROR
     * status of the same event can restore them.
     */
    private SparseArray<AbstractColumnValues<?>> localChangesMap = new SparseArray<>();

    /**
     * Zoom level read by the zoomable view; changing it redraws every cell.
     */
    private float scaleFactor = 1;

    /**
     * Stays null for public boards because setAuthUsers ignores them.
     */
    @Nullable private int[] authUsers;

    /**
     * The adapter registers itself with the long-press menu factory as its pulse data source, and
     * with the binder factory, before any holder is created.
     */
    public NativeBoardAdapter(Context context, SimpleArcMenu arcMenu, ZoomableRecyclerView recyclerView, ClippableView clippableView) {
        super(context, arcMenu, clippableView, recyclerView, new CellLongPressMenuFactory());
        this.menuFactory.setPulseDataProvider(this);
        cellBinderFactory = new CellBinderFactory(this);
        inflater = LayoutInflater.from(context);
        analytics = DalmeNiaApp.getAppComponent().getAnalytics();
    }

    /**
     * Replaces column widths and order but keeps the current rows; switchGroup or reload fills the
     * rows.
     */
    public void setData(String kind, ColumnDataProvider columnDataProvider, int userPermission) {
        this.kind = kind;
        this.columnDataProvider = columnDataProvider;
        this.userPermission = userPermission;
        this.columnWidthMap = columnDataProvider.getColumnsWidth();
        this.columns = columnDataProvider.getSortedColumns();

        notifyDataSetChanged();
    }

    /**
     * A null response means: redraw from the provider's last response, for example after a column
     * was deleted or when getItem finds a stale column count. If the provider has none either,
     * nothing changes.
     */
    public void reload(BoardParser.NativeBoardResponse response) {
        if (response == null) {
            response = columnDataProvider.getResponse();
            if (response == null) {
                Timber.e("NativeBoardAdapter called with null response!");
                return;
            }
        }

        // Widths and columns are re-read before rows are rebuilt, so the row × column arithmetic
        // uses the new column count.
        this.columnWidthMap = columnDataProvider.getColumnsWidth();
        this.columns = columnDataProvider.getSortedColumns();

        // Rows are cleared before the group lookup. If the group is missing or has no pulses, the
        // grid is redrawn with no rows.
        pulses.clear();
        GroupData groupData = response.groupsList.get(this.groupId);
        if (groupData != null && groupData.getPulses() != null) {
            pulses.addAll(groupData.getPulses());
        }
        notifyDataSetChanged();
    }

    /**
     * The caller supplies the rows directly. The list is copied into the adapter's own list, so
     * later changes to the caller's list do not reach the grid.
     */
    public void switchGroup(String nextGroup, ArrayList<PulseData> pulses) {
        this.groupId = nextGroup;
        this.pulses.clear();
        this.pulses.addAll(pulses);
        notifyDataSetChanged();
    }

    /**
     * Splits the position into row and column and returns that row's binder for the column id.
     * Example with 5 columns: position 13 gives row 2, column 3. A null result means an empty
     * cell, except for LastEmptyColumn, which always gets a new spacing binder. Any exception,
     * such as a row index past the end, is logged and returns null.
     */
    @Nullable public CellBinder getItem(int position) {
        try {

            if (columnWidthMap == null) {
                return null;
            }

            int pulsePos = position / columnWidthMap.length;
            int columnPos = position % columnWidthMap.length;

            // When the widths array is longer than the column list, the data is out of step; a
            // reload from the provider is started and the cell is treated as empty for now.
            if (columnPos >= columns.size()) {
                reload(null);
                Timber.e(new IndexOutOfBoundsException("cannot get board binder item"), "position %d, size: %d", columns.size(), columnPos);
                return null;
            }

            AbstractColumn column = columns.get(columnPos);
            PulseData pulse = pulses.get(pulsePos);
            CellBinder binder = null;

            if (pulse != null) {
                binder = pulse.values.get(column.id);
            }

            if (binder == null) {
                if (column instanceof LastEmptyColumn) {
                    binder = new SpacingCellBinder(context);
                }
            }

            return binder;
        } catch (Exception e) {
            Timber.e(e, "error getting item in position: %d", position);
            return null;
        }

    }

    /**
     * Unlike getItem, it returns null instead of throwing when position is -1 or the column index
     * is past the end of the list. The unchecked cast means callers must expect the column subtype
     * that sits at that index.
     */
    @Nullable
    public <T extends AbstractColumn> T getColumnForPosition(final int position) {
        AbstractColumn column = null;
        if (columnWidthMap != null && position != -1) {
            final int columnPos = position % columnWidthMap.length;
            if (columnPos < columns.size()) {
                column = columns.get(columnPos);
            }
        }
        //noinspection unchecked
        return (T) column;
    }

    /**
     * Filled cells use their binder's type. Empty cells fall back to the column's cellBinderType,
     * so they still get a holder of the right kind and can show an empty state for that column.
     */
    @Override public int getItemViewType(int position) {
        CellBinder binder = getItem(position);
        int viewType;
        if (binder != null) {
            viewType = binder.getType();
        } else if (columnWidthMap != null && position % columnWidthMap.length < columns.size()) {
            int columnPos = position % columnWidthMap.length;
            AbstractColumn column = columns.get(columnPos);
            viewType = column.cellBinderType;
        } else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    /**
     * Every row has a cell for every column, so with 4 rows and 6 columns the grid has 24
     * positions, including empty cells.
     */
    @Override public int getItemCount() {
        return pulses.size() * getColumnCount();
    }

    @Override public CellBinder.CellBinderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellBinder.CellBinderHolder holderForType = cellBinderFactory.createHolderForType(parent, inflater, viewType, userPermission);
        setArcMenuClickListener(holderForType, viewType, userPermission);
        return holderForType;
    }

    /**
     * An empty cell still binds: the holder gets the column so it can draw an empty state for that
     * column type.
     */
    @Override public void onBindViewHolder(CellBinder.CellBinderHolder holder, int position) {
        CellBinder binder = getItem(position);
        if (binder != null) {
            binder.bind(holder, position, this, userPermission);
        } else {
            AbstractColumn column = getColumnForPosition(position);
            holder.bindEmptyState(this, column);
        }
    }

    /**
     * Collects the distinct non-empty texts in one text column across all rows, for example to
     * suggest existing values. A HashSet is used, so duplicates collapse and order is not kept.
     */
    public CharSequence[] getTextForColumn(TextColumn column) {
        String columnId = column.id;
        Set<CharSequence> existingValues = new HashSet<>();
        for (PulseData pulse : pulses) {
            CellBinder<?> binder = pulse.values.get(columnId);
            if (binder instanceof TextCellBinder) {
                TextCellBinder textCellBinader = (TextCellBinder) binder;
                CharSequence text = textCellBinader.value.text;
                if (!TextUtils.isEmpty(text)) {
                    existingValues.add(text);
                }
            }
        }
        return existingValues.toArray(new CharSequence[existingValues.size()]);
    }

    /**
     * Reads the row's "name" cell. It returns an empty string when no columns are set or when that
     * cell is missing or not a pulse name cell.
     */
    @Override public String getPulseName(int position) {
        if (columnWidthMap != null) {
            int pulsePos = position / columnWidthMap.length;
            PulseData pulse = pulses.get(pulsePos);
            CellBinder<?> pulseColumn = pulse.values.get("name");
            if (pulseColumn instanceof PulseCellBinder) {
                PulseCellBinder cellBinader = (PulseCellBinder) pulseColumn;
                return cellBinader.value.name;
            }
        }
        return "";
    }

    /**
     * Steps down one row at a time in the same column until it reaches a number footer cell. It
     * returns -1 when the column runs past the last position without finding one. Example with 5
     * columns: from 7 it checks 12, 17, 22 and so on.
     */
    private int getNumberColumnFooterPosition(int currentAdapterPosition) {
        if (columnWidthMap != null) {
            int position = currentAdapterPosition;
            while (true) {
                if (position >= getItemCount()) {
                    position = -1;
                    break;
                }
                position += columnWidthMap.length;
                CellBinder binder = getItem(position);
                if (binder != null && binder instanceof NumberFooterCellBinder) {
                    break;
                }
            }
            return position;
        } else {
            return -1;
        }
    }

    /**
     * Walks upward in the cell's column, starting one row above it and stopping before row 0.
     * Numeric cells add their number and any other non-empty cell adds NaN. Empty cells add
     * nothing, so the list can be shorter than the number of rows.
     */
    @Override public ArrayList<Double> getNumericColumnValues(int cellPosition) {
        if (columnWidthMap == null) return new ArrayList<>();
        AbstractColumn column = getColumnForPosition(cellPosition);
        ArrayList<Double> numbers = new ArrayList<>(); ;
        if (column != null) {
            for (int i = cellPosition - columnWidthMap.length; i >= columnWidthMap.length; i-= columnWidthMap.length) {
                CellBinder binder = getItem(i);
                if (binder instanceof NumericCellBinder) {
                    NumericCellBinder numericCellBinder = (NumericCellBinder) binder;
                    numbers.add(numericCellBinder.value.number);
                } else if (binder != null) {
                    numbers.add(Double.NaN);
                }
            }
        }
        return numbers;
    }

    /**
     * Writes or, with a null binder, overwrites the row's value for the column at this position.
     * The handleChangedEvent rollback uses the null case to empty a cell. It does nothing before
     * setData.
     */
    private void insertNewBinder(int position, CellBinder<?> binder) {
        if (columnWidthMap != null) {
            int pulsePos = position / columnWidthMap.length;
            int columnPos = position % columnWidthMap.length;
            PulseData pulse = pulses.get(pulsePos);
            AbstractColumn column = columns.get(columnPos);
            if (column != null) {
                pulse.values.put(column.id, binder);
            }
        }
    }

    /**
     * Returns null for positions past the last row, or when there are no columns, which also
     * avoids dividing by zero.
     */
    @Nullable @Override public PulseData getPulse(int adapterPosition) {
        PulseData pulse = null;
        if (columnWidthMap != null && columnWidthMap.length != 0) {
            int pulsePos = adapterPosition / columnWidthMap.length;
            if (pulsePos < pulses.size()) {
                pulse = pulses.get(pulsePos);
            }
        }
        return pulse;
    }

    /**
     * The column index is not checked against the list size, so an out-of-step widths array can
     * make this throw.
     */
    @Nullable @Override public AbstractColumn getColumn(int adapterPosition) {
        if (columnWidthMap == null) return null;
        int columnPos = adapterPosition % columnWidthMap.length;
        return columns.get(columnPos);
    }

    /**
     * The row index for a position. It returns -1 before setData.
     */
    @Override public int getPulsePosition(int adapterPosition) {
        return columnWidthMap == null ? -1 : adapterPosition / columnWidthMap.length;
    }

    /**
     * The inverse of getPulsePosition: the position of the row's first cell.
     */
    public int getPulseAdapterPosition(int pulsePosition) {
        return columnWidthMap == null ? -1 : columnWidthMap.length * pulsePosition;
    }

    /**
     * Each visit follows the same pattern. It reads the cell binder before handleChangedEvent
     * snapshots it. On LOCAL it edits that binder in place, or, if the cell was empty, builds a
     * new value and binder for the column and stores it.
     */
    @Override public void visit(ColorCellChangedEvent event) {
        int adapterPosition = event.position;
        CellBinder<?> cellBinder = getItem(adapterPosition);
        handleChangedEvent(event, adapterPosition, cellBinder,
            new Pair<>(BaseCellChangedEvent.LOCAL, () -> {
                if (cellBinder != null) {
                    ColorCellBinder colorCellBinder = (ColorCellBinder) cellBinder;
                    colorCellBinder.value.setDisplayLabel(event.color);
                } else {
                    ColorColumn column = getColumnForPosition(adapterPosition);
                    ColorColumnValues values = new ColorColumnValues(context, column);
                    values.setDisplayLabel(event.color);
                    ColorCellBinder binder = new ColorCellBinder(context, values);
                    insertNewBinder(adapterPosition, binder);
                }
                notifyItemChanged(adapterPosition);
            })
        );
    }

    @Override
    public void visit(DateChangeEvent dateChangeEvent) {
        int adapterPosition = dateChangeEvent.position;
        CellBinder<?> cellBinder = getItem(adapterPosition);
        handleChangedEvent(dateChangeEvent, adapterPosition, cellBinder,
            new Pair<>(BaseCellChangedEvent.LOCAL, () -> {
                if (cellBinder != null) {
                    DateCellBinder dateCellBinder = (DateCellBinder) cellBinder;
                    dateCellBinder.value.parse(dateChangeEvent.time, dateChangeEvent.icon);
                } else {
                    DateColumn column = getColumnForPosition(adapterPosition);
                    DateColumnValues values = new DateColumnValues(context, column);
                    values.parse(dateChangeEvent.time);
                    DateCellBinder binder = new DateCellBinder(context, values);
                    insertNewBinder(adapterPosition, binder);
                }
                notifyItemChanged(adapterPosition);
            })
        );
    }

    @Override
    public void visit(NumberChangedEvent numberChangedEvent) {
        int adapterPosition = numberChangedEvent.position;
        CellBinder<?> cellBinder = getItem(adapterPosition);
        handleChangedEvent(numberChangedEvent, adapterPosition, cellBinder,
            new Pair<>(BaseCellChangedEvent.LOCAL, () -> {
                if (cellBinder != null) {
                    NumericCellBinder numericCellBinder = (NumericCellBinder) cellBinder;
                    numericCellBinder.value.parse(numberChangedEvent.newValue);
                } else {
                    NumericColumn column = getColumnForPosition(adapterPosition);
                    NumberColumnValue values = new NumberColumnValue(context, column);
                    values.parse(numberChangedEvent.newValue);
                    NumericCellBinder binder = new NumericCellBinder(context, values);
                    insertNewBinder(adapterPosition, binder);
                }
                notifyItemChanged(adapterPosition);
                // The footer of this column totals the numbers above it, so it is redrawn whenever
                // a number in the column changes.
                updateNumberFooter(adapterPosition);
            }),
            // So does the old number coming back when the server refuses the new one.
            new Pair<>(BaseCellChangedEvent.ERROR, () -> updateNumberFooter(adapterPosition))
        );
    }

    @Override public void visit(@NotNull TagsChangedEvent tagsChangedEvent) {
        int adapterPosition = tagsChangedEvent.position;
        CellBinder<?> cellBinder = getItem(adapterPosition);
        handleChangedEvent(tagsChangedEvent, adapterPosition, cellBinder,
                new Pair<>(BaseCellChangedEvent.LOCAL, () -> {
                    if (cellBinder != null) {
                        TagCellBinder tagCellBinder = (TagCellBinder) cellBinder;
                        //noinspection unchecked
                        tagCellBinder.value.parse(tagsChangedEvent.getNewValue());
                    } else {
                        TagColumn column = getColumnForPosition(adapterPosition);
                        TagColumnValues values = new TagColumnValues(context, column);
                        values.parse(tagsChangedEvent.getNewValue());
                        TagCellBinder tagCellBinder = new TagCellBinder(context, values);
                        insertNewBinder(adapterPosition, tagCellBinder);
                    }
                    notifyItemChanged(adapterPosition);
                })
        );
    }

    /**
     * With no footer below the cell, nothing beyond the cell itself is redrawn.
     */
    private void updateNumberFooter(int adapterPosition) {
        int columnFooterPos = getNumberColumnFooterPosition(adapterPosition);
        if (columnFooterPos != -1) {
            notifyItemChanged(columnFooterPos);
        }
    }

    @Override
    public void visit(TextChangedEvent textChangedEvent) {
        int adapterPosition = textChangedEvent.position;
        CellBinder<?> cellBinder = getItem(adapterPosition);
        handleChangedEvent(textChangedEvent, adapterPosition, cellBinder,
            new Pair<>(BaseCellChangedEvent.LOCAL, () -> {
                if (cellBinder != null) {
                    TextCellBinder textCellBinder = (TextCellBinder) cellBinder;
                    textCellBinder.value.text = new SpannableStringBuilder(textChangedEvent.newValue);
                } else {
                    TextColumn column = getColumnForPosition(adapterPosition);
                    TextColumnValues values = new TextColumnValues(context, column);
                    values.text = new SpannableStringBuilder(textChangedEvent.newValue);
                    TextCellBinder binder = new TextCellBinder(context, values);
                    insertNewBinder(adapterPosition, binder);
                }
                notifyItemChanged(adapterPosition);
            })
        );
    }

    @Override public void visit(PersonChangeEvent personChangedEvent) {
        int adapterPosition = personChangedEvent.position;
        CellBinder<?> cellBinder = getItem(adapterPosition);
        handleChangedEvent(personChangedEvent, adapterPosition, cellBinder,
            new Pair<>(BaseCellChangedEvent.LOCAL, () -> {
                if (cellBinder != null) {
                    PersonCellBinder personCellBinder = (PersonCellBinder) cellBinder;
                    personCellBinder.value.userData = personChangedEvent.userData;
                } else {
                    PersonColumn column = getColumnForPosition(adapterPosition);
                    PersonColumnValues values = new PersonColumnValues(context, column);
                    values.userData = personChangedEvent.userData;
                    PersonCellBinder binder = new PersonCellBinder(context, values);
                    insertNewBinder(adapterPosition, binder);
                }
                notifyItemChanged(adapterPosition);
            })
        );
    }

    @Override
    public void visit(PulseNameChangedEvent pulseNameChangedEvent) {
        int adapterPosition = pulseNameChangedEvent.position;
        CellBinder<?> cellBinder = getItem(adapterPosition);
        handleChangedEvent(pulseNameChangedEvent, adapterPosition, cellBinder,
            new Pair<>(BaseCellChangedEvent.LOCAL, () -> {
                if (cellBinder != null) {
                    PulseCellBinder personCellBinder = (PulseCellBinder) cellBinder;
                    personCellBinder.value.name = pulseNameChangedEvent.newValue;
                } else {
                    AbstractColumn column = getColumnForPosition(adapterPosition);
                    PulseNameColumnValue values = new PulseNameColumnValue(context, column);
                    values.name = pulseNameChangedEvent.newValue;
                    PulseCellBinder binder = new PulseCellBinder(context, values);
                    insertNewBinder(adapterPosition, binder);
                }
                notifyItemChanged(adapterPosition);
            })
        );
    }

    @Override
    public void visit(ColumnNameChangedEvent columnNameChangedEvent) {
        // The position is used both as an adapter position and as a column index. The two agree
        // only in the first row, where the column header cells sit.
        int columnPosition = columnNameChangedEvent.position;
        CellBinder<?> cellBinder = getItem(columnPosition);
        handleChangedEvent(columnNameChangedEvent, columnNameChangedEvent.position, cellBinder,
            new Pair<>(BaseCellChangedEvent.LOCAL, () -> {
                // If the cell is empty, LOCAL changes nothing, but SUCCESS still writes the title
                // into the column model.
                ColumnHeaderCellBinder columnHeaderCellBinder = (ColumnHeaderCellBinder) cellBinder;
                if (columnHeaderCellBinder != null) {
                    columnHeaderCellBinder.value.text = columnNameChangedEvent.newValue;
                    notifyDataSetChanged();
                }
            }),
            new Pair<>(BaseCellChangedEvent.SUCCESS, () -> {
                // SUCCESS commits the title to the column model, after the header cell has
                // already shown it.
                AbstractColumn column = columns.get(columnPosition);
                column.title = columnNameChangedEvent.newValue;
            })
        );
    }

    @Override
    public void visit(DeleteColumnEvent deleteColumnEvent) {
        // As with a rename, the position is treated as the column's index in the header row.
        int columnPosition = deleteColumnEvent.position;
        CellBinder<?> cellBinder = getItem(columnPosition);
        handleChangedEvent(deleteColumnEvent, columnPosition, cellBinder,
            new Pair<>(BaseCellChangedEvent.LOCAL, () -> {
                // Deletion reloads from the provider, which re-derives both the widths and the
                // sorted columns. ERROR puts the column back and reloads again.
                if (columnWidthMap != null) {
                    // Any snapshot for this position is dropped, because after the reload the
                    // position belongs to another column.
                    columnDataProvider.onColumnDeleted(deleteColumnEvent.column);
                    localChangesMap.remove(columnPosition);
                    this.reload(null);
                }
            }),
            new Pair<>(BaseCellChangedEvent.ERROR, () -> {
                columnDataProvider.restoreColumn(deleteColumnEvent.column);
                reload(null);
            })
        );
    }

    /**
     * LOCAL keeps a copy of the current value, SUCCESS drops it, ERROR restores it;
     * then runs every callback registered for the event's status.
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    private final void handleChangedEvent(BaseCellChangedEvent changedEvent, int adapterPosition, @Nullable CellBinder cellBinder, Pair<Integer, Runnable>... callbackActions) {
        // The status switch runs before the callbacks, so an ERROR callback already sees the
        // restored value. The number footer refresh relies on this.
        switch (changedEvent.status) {
            case BaseCellChangedEvent.LOCAL:
                // An empty cell has no binder, so the snapshot stored is null; a later ERROR
                // then clears the newly inserted binder so the cell is empty again.
                AbstractColumnValues<?> oldValue = cellBinder != null ? cellBinder.copyValue() : null;
                localChangesMap.put(adapterPosition, oldValue);
                break;

            case BaseCellChangedEvent.SUCCESS:
                localChangesMap.remove(adapterPosition);
                break;

            case BaseCellChangedEvent.ERROR:
                // Snapshots are keyed by adapter position, not by pulse id, so inserting or
                // removing rows between LOCAL and ERROR makes the restore land on whatever
                // cell now occupies that position.
                AbstractColumnValues<?> updateValue = localChangesMap.get(adapterPosition);
                // A stored copy replaces the binder's value, which turns the cell back to what it
                // showed before the edit.
                if (updateValue != null && cellBinder != null) {
                    cellBinder.value = updateValue;
                    notifyItemChanged(adapterPosition);
                } else if (cellBinder != null && localChangesMap.indexOfKey(adapterPosition) >= 0) {
                    insertNewBinder(adapterPosition, null);
                    notifyItemChanged(adapterPosition);
                }
                break;
        }

        // Callbacks run in the order given, and only those whose status matches the event's.
        // Statuses with no callback only get the snapshot handling above.
        for (Pair<Integer, Runnable> callbackAction: callbackActions) {
            if (callbackAction.first == changedEvent.status) {
                callbackAction.second.run();
            }
        }
    }

    @Override public float getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * Each zoom change sends an analytics event with the new factor as its object id, then redraws
     * all cells at the new scale.
     */
    @Override public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        DaldeRexEventData columnZoomed = new DaldeRexEventData.Builder(AppActions.column_layout_zoomed.name(), "")
                .placement("board")
                .objectId(String.valueOf(scaleFactor))
                .get();
        analytics.reportEvent(columnZoomed);
        notifyDataSetChanged();
    }

    /**
     * Zero before setData, which makes getItemCount zero.
     */
    @Override public int getColumnCount() {
        return columnWidthMap != null ? columnWidthMap.length : 0;
    }

    @Nullable @Override
    public int[] getColumnWidthMap() {
        return columnWidthMap;
    }

    /**
     * For a board whose kind is "public" the call is ignored and any earlier value is kept. It
     * needs setData first, because kind is dereferenced.
     */
    public void setAuthUsers(@Nullable int[] authUsers) {
        if (!this.kind.equals("public")) {
            this.authUsers = authUsers;
        }

    }

    @Nullable public int[] getAuthUsersForBoard() {
        return authUsers;
    }

    /**
     * The new pulse goes right after the last row that is either a server row or a header. Local
     * rows that sit after it, such as a footer, therefore stay below the new pulse. Only the
     * inserted row's cells are announced. If no row qualifies, the pulse is not added.
     */
    public void appendPulse(PulseData pulse) {
        if (columnWidthMap == null) return;

        if (pulses.size() == 0) {
            pulses.add(pulse);
            notifyItemRangeInserted(0, columnWidthMap.length);
        } else {
            for (int i = pulses.size() -1; i >= 0; i--) {
                PulseData currPulse = pulses.get(i);
                if (!currPulse.isLocalItem || currPulse.isHeaderItem()) {
                    pulses.add(i + 1, pulse);
                    int pos = (i + 1) * columnWidthMap.length;
                    notifyItemRangeInserted(pos, columnWidthMap.length);
                    return;
                }

            }
        }
    }

    /**
     * The header becomes row 0 and the footer becomes the last row. Other code here assumes this
     * layout: row 0 holds column headers, and scans skip it.
     */
    public void appendWithHeaders(PulseData groupHeaderItemPulseData, PulseData groupFooterItemPulseData) {
        //add group header item
        pulses.add(0, groupHeaderItemPulseData);

        //add group footer item
        pulses.add(pulses.size(), groupFooterItemPulseData);

        notifyDataSetChanged();
    }

    /**
     * Skips local rows such as headers and footers, and returns null when every row is local.
     */
    @Nullable public PulseData getLastPulse() {
        PulseData lastPulse = null;
        for (int i = pulses.size() -1; i >= 0; i--) {
            PulseData pulseData = pulses.get(i);
            if (pulseData != null && !pulseData.isLocalItem) {
                lastPulse = pulseData;
                break;
            }
        }
        return lastPulse;
    }

    /**
     * Sends no notification; the caller must refresh the view itself.
     */
    public void clearPulses() {
        pulses.clear();
    }

    /**
     * Matches rows by position value with BigDecimal.equals, which also compares scale, so 2.0 and
     * 2.00 do not match. Only the first match is removed.
     */
    @Nullable public PulseData removePulseWithPosition(BigDecimal originalPos) {
        for (int i = 0; i < pulses.size(); i++) {
            if (pulses.get(i).pos.equals(originalPos)) {
                PulseData pulse = pulses.get(i);
                pulses.remove(i);
                notifyDataSetChanged();
                return pulse;
            }
        }
        return null;
    }

    /**
     * Scans column 0 of each row from row 1 onward, skipping the header row, and changes only the
     * first name cell whose id matches.
     */
    public void increaseUpdateCount(int pulseId, int count) {
        if (columnWidthMap == null) return;
        int position = columnWidthMap.length;
        for (int i = 1; i < pulses.size(); i++, position+=columnWidthMap.length) {
            CellBinder<?> cellBinder = getItem(position);
            if (cellBinder instanceof PulseCellBinder) {
                PulseCellBinder pulseCellBinder = (PulseCellBinder) cellBinder;
                if (pulseCellBinder.value.id == pulseId) {
                    pulseCellBinder.value.updateCount += count;
                    pulseCellBinder.value.recentlyUpdated = true;
                    notifyItemChanged(position);
                    return;
                }
            }
        }
    }

    /**
     * Used when a locally created pulse gets its server id. The row is found by its position
     * value, and the id is written to both the name cell value and the row. Row 0 is skipped, and
     * null is returned when no row matches.
     */
    @Nullable public PulseData updatePulseId(BigDecimal originalPos, Long id) {
        if (columnWidthMap == null) return null;
        int adapterPos = columnWidthMap.length;
        PulseData pulse = null;
        for (int i = 1; i < pulses.size(); i++, adapterPos+=columnWidthMap.length) {
            CellBinder<?> cellBinder = getItem(adapterPos);
            if (cellBinder instanceof PulseCellBinder) {
                PulseCellBinder pulseCellBinder = (PulseCellBinder) cellBinder;
                if (pulseCellBinder.value.pos.equals(originalPos)) {
                    pulseCellBinder.value.id = id;
                    pulse = getPulse(adapterPos);
                    if (pulse != null) {
                        pulse.pulseId = id;
                    }
                    notifyItemChanged(adapterPos);
                    return pulse;
                }
            }
        }
        return pulse;
    }

    @Override
    public void removePulse(PulseData pulse) {
        pulses.remove(pulse);
        notifyDataSetChanged();
    }

    /**
     * A position at or past the end appends. Either way the whole grid is redrawn, because every
     * later cell shifts by one row.
     */
    public void addPulse(PulseData pulseData, int wantedPosition) {
        if (pulses.size() > wantedPosition) {
            pulses.add(wantedPosition, pulseData);
        } else {
            pulses.add(pulseData);
        }
        notifyDataSetChanged();
    }

    @Override public int getColumnPosition(int adapterPosition) {
        return columnWidthMap != null ? adapterPosition % columnWidthMap.length : -1;
    }

    /**
     * Only server rows get grid dividers; local rows and positions past the last row do not.
     */
    @Override public boolean shouldAddDecoration(int position) {
        PulseData pulse = getPulse(position);
        return pulse != null && !pulse.isLocalItem;
    }

    /**
     * True only when the last row is a footer row.
     */
    public boolean hasFooterItem() {
        if (!pulses.isEmpty()) {
            PulseData pulse = pulses.get(pulses.size() - 1);
            return pulse != null && pulse.isFooterItem();
        } else {
            return false;
        }
    }

    /**
     * Reads the last row without checking for an empty list, so call it after hasFooterItem. No
     * notification is sent.
     */
    public void removeFooter() {
        PulseData pulse = pulses.get(pulses.size() - 1);
        if (pulse != null && pulse.isFooterItem()) {
            pulses.remove(pulses.size() - 1);
        }
    }

    /**
     * Returns the row index computed from the position even when no row was found and nothing was
     * removed.
     */
    @Override public int removeAtPosition(int adapterPosition) {
        int dataPosition = getPulsePosition(adapterPosition);
        PulseData pulse = getPulse(adapterPosition);
        if (pulse != null) {
            removePulse(pulse);
        }
        return dataPosition;
    }

    @Override protected View getLongPressView(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.itemView;
    }

    /**
     * Extends the anchor's visible rectangle to the bottom edge of the screen for a header, or to
     * the right edge for a pulse. Any other type gets no rectangle.
     */
    @Nullable @Override
    protected Rect getViewRect(Rect movementRect, int viewType, View anchor) {
        // The rectangle is overwritten in place with the anchor's on-screen bounds before one edge
        // is stretched to the screen size.
        Point size = UiUtils.getScreenSize(anchor.getContext());
        anchor.getGlobalVisibleRect(movementRect);
        switch (viewType) {

            case CellLongPressMenuFactory.ARC_MENU_CELL_TYPE_HEADER: {
                movementRect.bottom = size.y;
                return movementRect;
            }

            case CellLongPressMenuFactory.ARC_MENU_CELL_TYPE_PULSE: {
                movementRect.right = size.x;
                return movementRect;
            }

            default:
                return null;
        }
    }

    /**
     * position is a column index within the row, not an adapter position. For example, the row at
     * index 2 with 5 columns and position 3 gives cell 13. Only the first row with a matching id
     * is updated; a numeric cell also refreshes its column footer.
     */
    public void updatePulse(long pulseId, int position, String columnId, CellBinder<?> newBinder) {
        int dataPos = 0;
        int cellPos;
        for (PulseData pulse : pulses) {
            if (pulse.pulseId == pulseId) {
                pulse.values.put(columnId, newBinder);
                break;
            }
            dataPos++;
        }
        cellPos = (dataPos * getColumnCount()) + position;
        notifyItemChanged(cellPos);

        if (newBinder instanceof NumericCellBinder) {
            updateNumberFooter(cellPos);
        }
    }


    /**
     * Ids are compared as strings, so the argument must match String.valueOf of the stored long
     * exactly.
     */
    public PulseData removePulseWithId(String pulseId) {
        for (PulseData pulse : pulses) {
            if (String.valueOf(pulse.pulseId).equals(pulseId)) {
                removePulse(pulse);
                return pulse;
            }
        }
        return null;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it bypass all
     * notifications.
     */
    public ArrayList<PulseData> getPulses() {
        return this.pulses;
    }

    /**
     * The updated pulse is written at its current row and then swapped with the row at updatedPos.
     * The notifications cover the cells of both affected rows.
     */
    public void updatePulse(PulseData updatedPulse, int updatedPos) {
        // updatedPos must be a valid row index, because Collections.swap throws otherwise. For
        // example, a pulse found at row 3 with updatedPos 1 ends up at row 1, and the old row 1
        // moves to row 3.
        int dataPos = 0;
        for (PulseData pulse : pulses) {
            if (pulse.pulseId == updatedPulse.pulseId) {
                pulses.set(dataPos, updatedPulse);

                if (updatedPos != dataPos) {
                    Collections.swap(pulses, dataPos, updatedPos);
                    notifyItemRangeChanged(dataPos * getColumnCount(), getColumnCount());
                    notifyItemRangeChanged(updatedPos * getColumnCount(), getColumnCount());
                } else {
                    notifyItemRangeChanged(updatedPos * getColumnCount(), getColumnCount());
                }
                break;
            }
            dataPos++;
        }
    }

    /**
     * Needs a stored response that contains the current group. Color.parseColor throws
     * IllegalArgumentException when the group's colour string is not in a format it accepts.
     */
    @Override
    public int getCurrentGroupColor() {
        GroupData group = columnDataProvider.getResponse().groupsList.get(groupId);
        return Color.parseColor(group.color);
    }
}
