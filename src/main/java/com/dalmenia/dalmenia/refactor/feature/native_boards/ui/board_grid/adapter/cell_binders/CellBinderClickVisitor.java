/*
 * Handles taps on board grid cells, one visit method per holder type. Most visits read the
 * holder's current adapter position, look up the column and binder at that position from the
 * adapter, and post an edit or navigation event on the EventBus. A null column ends the tap
 * silently, while a null binder marks an empty cell and sends a default or empty value. Text cells
 * choose between opening a link, offering a dialog and editing, based on underline spans and edit
 * permission. Tag cells with no tags show a toast instead, and taps on the pulse name are also
 * reported to analytics.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.NumberColumnValue;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.PersonColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.TagColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.DateColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.PersonColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TagColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TextColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.ColorCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell.NumberCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.NumberFooterCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell.PersonCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.TagCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell.TextCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.CreateColumnClickedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.ShowPulsePageEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.logic.BoardPermissionHelper;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardAdapter;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.utils.LinkNavigationHandler;
import com.dalmenia.dalmenia.refactor.ui.utils.Spannables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

class CellBinderClickVisitor implements ICellBinderVisitor {

    /**
     * Source of the columns, binders, pulse names and pulses for each grid position.
     */
    private NativeBoardAdapter adapter;

    private final EventBus eventBus;
    private final AnalyticsHelper analytics;
    private final GlobalConf globalConfig;
    private final LinkNavigationHandler linksHandler;

    /**
     * Dependencies come from the app-wide component at construction, so that component must exist
     * before any visitor is built.
     */
    CellBinderClickVisitor(NativeBoardAdapter adapter) {
        this.adapter = adapter;

        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        this.eventBus = appComponent.getEventBus();
        this.analytics = appComponent.getAnalytics();
        this.globalConfig = appComponent.getGlobalConfig();
        this.linksHandler = appComponent.getLinksHandler();
    }

    @Override
    public void visit(PersonCellBinder.PersonViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        PersonColumn column = (PersonColumn) adapter.getColumnForPosition(adapterPosition);
        PersonCellBinder binder = (PersonCellBinder) adapter.getItem(adapterPosition);
        // An empty cell has no binder, so the edit event gets user id 0.
        long userId = 0;
        if (binder != null) {
            PersonColumnValues value = (PersonColumnValues) binder.value;
            userId = value.userData.getUserId();
        }
        // With no column at this position no event is posted, even when a user id was found.
        if (column != null) {
            String pulseName = adapter.getPulseName(adapterPosition);
            eventBus.post(new PersonCellEditEvent(adapterPosition, pulseName, column.title, userId, adapter.getAuthUsersForBoard()));
        }
    }

    @Override
    public void visit(TextCellBinder.TextViewHolder holder, int permission) {
        CharSequence text = holder.textView.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Copying into a SpannableStringBuilder allows span lookup on any CharSequence; links are
        // recognised only by ColorUnderlineSpan.
        Spannables.ColorUnderlineSpan[] spans = spannableStringBuilder.getSpans(0, text.length(), Spannables.ColorUnderlineSpan.class);
        boolean canEdit = BoardPermissionHelper.canEditContent(permission);
        boolean hasLinks = spans.length != 0;
        // Links with no edit permission open directly, links with permission offer a dialog, plain
        // text with permission opens the editor, and plain text without permission does nothing.
        if (hasLinks) {
            if (!canEdit) {
                linksHandler.handleLink(holder.textView.getContext(), text);
            } else {
                showLinksDialog(adapter, holder, text.toString());
            }
        } else if (canEdit) {
            sendEditTextEvent(adapter, holder, text);
        }
    }

    @Override
    public void visit(ColorCellBinder.ColorCellViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        ColorColumn column = (ColorColumn) adapter.getColumnForPosition(adapterPosition);
        ColorCellBinder binder = (ColorCellBinder) adapter.getItem(adapterPosition);
        if (column != null) {
            String pulseName = adapter.getPulseName(adapterPosition);
            // Labels are copied out of the map and sorted with the column comparator, so the
            // editor receives them in a fixed order.
            ArrayList<ColorColumn.LabelData> datas = new ArrayList<>(column.labelsData.values());
            Collections.sort(datas, ColorColumn.comparator);
            // The selected color is the binder's display label, then the column's default label,
            // then the global default color.
            String color;
            if (binder != null) {
                color = binder.value.getDisplayLabel().colorHex;
            } else {
                ColorColumn.LabelData defaultLabel = holder.getDefaultLabel(column);
                if (defaultLabel != null) {
                    color = defaultLabel.colorHex;
                } else {
                    color = globalConfig.getDefaultColor();
                }
            }
            eventBus.post(new ColorCellEditEvent(adapterPosition, pulseName, column.title, column.id, datas, color));
        }
    }

    @Override
    public void visit(DateCellBinder.DateViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        DateColumn column = (DateColumn) adapter.getColumnForPosition(adapterPosition);
        if (column != null) {
            DateCellBinder binder = (DateCellBinder) adapter.getItem(adapterPosition);
            String pulseName = adapter.getPulseName(adapterPosition);
            // An empty cell sends a null value; the last argument is always false here.
            eventBus.post(new DateCellEditEvent(adapterPosition, pulseName, column.title, binder != null ? binder.value : null, false));
        }
    }

    @Override
    public void visit(NumericCellBinder.NumericViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        NumericColumn column = (NumericColumn) adapter.getColumnForPosition(adapterPosition);
        NumericCellBinder binder = (NumericCellBinder) adapter.getItem(adapterPosition);
        if (column != null) {
            String pulseName = adapter.getPulseName(adapterPosition);
            eventBus.post(
                    new NumberCellEditEvent(adapterPosition, pulseName, column.title,
                            binder != null ? ((NumberColumnValue)binder.value).number : null));
        }
    }

    @Override
    public void visit(TagCellBinder.TagViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        TagColumn column = (TagColumn) adapter.getColumnForPosition(adapterPosition);
        TagCellBinder binder = (TagCellBinder) adapter.getItem(adapterPosition);
        // No binder, or a tag list that is empty, shows the toast; tags present with a null column
        // post nothing.
        if (binder != null && !((TagColumnValues)binder.value).getTags().isEmpty()) {
            if (column != null) {
                // Every tag of the column is collected, in the map's iteration order, which is not
                // sorted.
                ArrayList<TagData> tags = new ArrayList<>();
                HashMap<String, TagData> tagsMap = column.getTagsMap();
                Set<String> keys = tagsMap.keySet();
                for (String key : keys) {
                    tags.add(tagsMap.get(key));
                }
                String pulseName = adapter.getPulseName(adapterPosition);
                eventBus.post(new TagCellEditEvent(adapterPosition, column.id, pulseName, column.title, binder.value.getText().toString(), ((TagColumnValues)binder.value).getTags(), tags));
            }
        } else {
            Toast.makeText(DalmeNiaApp.getAppContext(), R.string.add_tags_toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void visit(PulseCellBinder.PulseNameViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        PulseData pulse = adapter.getPulse(adapterPosition);
        // With no pulse at this position neither the page event nor the analytics event is sent.
        if (pulse != null) {
            String pulseName = adapter.getPulseName(adapterPosition);
            eventBus.post(new ShowPulsePageEvent(pulseName, pulse.pulseId));
            // Built after the page event is posted, with the pulse id as the object id.
            DaldeRexEventData data = new DaldeRexEventData.Builder(AppActions.pulse_tapped.name(), "")
                    .placement("board").object("pulse")
                    .objectId(String.valueOf(pulse.pulseId)).get();
            analytics.reportEvent(data);
        }
    }

    @Override
    public void visit(AddNewColumnHeaderCellBinder.ViewHolder viewHolder) {
        // Needs no position lookup; the event carries no data.
        eventBus.post(new CreateColumnClickedEvent());
    }

    @Override
    public void visit(NumberFooterCellBinder.NumberFooterViewHolder viewHolder) {
        int adapterPosition = viewHolder.getAdapterPosition();
        NumericColumn column = (NumericColumn) adapter.getColumnForPosition(adapterPosition);
        if (column != null) {
            // The whole column is passed, not a position or value.
            eventBus.post(new NumberFooterCellEditEvent(column));
        }
    }

    /**
     * The dialog title is the cell text; Edit is the negative button and Open the positive one.
     * Edit passes the plain string, so the edit event here gets text without spans, unlike the
     * direct edit path.
     */
    private void showLinksDialog(NativeBoardAdapter adapter, TextCellBinder.TextViewHolder holder, String text) {
        Context context = holder.textView.getContext();
        new AlertDialog.Builder(context)
                .setTitle(holder.textView.getText().toString())
                .setNegativeButton("Edit", (dialog, which) -> {
                    dialog.dismiss();
                    sendEditTextEvent(adapter, holder, text);
                })
                .setPositiveButton("Open", (dialog, which) -> {
                    dialog.dismiss();
                    linksHandler.handleLink(context, text);
                })
                .show();
    }

    private void sendEditTextEvent(NativeBoardAdapter adapter, TextCellBinder.TextViewHolder holder, CharSequence rawText) {
        int adapaterPosition = holder.getAdapterPosition();
        TextColumn column = (TextColumn) adapter.getColumnForPosition(adapaterPosition);

        if (column != null) {
            // Texts for the whole column are gathered from the adapter and sent with the edited
            // cell's own text.
            CharSequence[] arr = adapter.getTextForColumn(column);

            String pulseName = adapter.getPulseName(adapaterPosition);
            // A null raw text is sent as an empty string.
            eventBus.post(new TextCellEditEvent(adapaterPosition, pulseName, column.title, arr, rawText != null ? rawText : ""));
        }
    }
}
