/*
 * Holds a confirmed cell's new spanned text and turns it into a server payload. Each icon span's
 * text is replaced with "#" plus the span's serverRepresentation, and the result is placed under
 * "value" in a JSON object. The constructor is package-private, so events are created inside this
 * package, as EditTextDialog.confirmSelection does.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell;

import android.text.SpannableStringBuilder;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor;
import com.dalmenia.dalmenia.refactor.ui.utils.IconTypefaceSpan;
import com.google.gson.JsonObject;

import java.util.Arrays;

public class TextChangedEvent extends BaseCellChangedEvent{

    public final SpannableStringBuilder newValue;


    TextChangedEvent(int cellPosition, SpannableStringBuilder text) {
        super(cellPosition);
        this.newValue = text;
    }

    @Override
    public JsonObject getChangePayload() {
        JsonObject object = new JsonObject();
        // Spans are sorted into start order, which the reverse loop below relies on.
        IconTypefaceSpan[] iconSpans = newValue.getSpans(0, newValue.length(), IconTypefaceSpan.class);
        Arrays.sort(iconSpans, (a, b) -> Integer.compare(newValue.getSpanStart(a), newValue.getSpanStart(b)));
        // Span offsets are read from newValue but applied to serverString. Example: "hi ab " with
        // an icon span over 3..5 and serverRepresentation "x" gives "hi #x ". Text without icon
        // spans is sent unchanged.
        StringBuilder serverString = new StringBuilder(newValue);
        // Replace icon spans from the last one so earlier offsets stay valid
        for (int i = iconSpans.length - 1; i >= 0; i--) {
            IconTypefaceSpan span = iconSpans[i];
            int start = newValue.getSpanStart(span);
            int end = newValue.getSpanEnd(span);
            serverString = serverString.replace(start, end, "#" + span.serverRepresentation);
        }
        object.addProperty("value", serverString.toString());
        return object;
    }

    @Override
    public void accept(CellChangeVisitor visitor) {
        visitor.visit(this);
    }
}
