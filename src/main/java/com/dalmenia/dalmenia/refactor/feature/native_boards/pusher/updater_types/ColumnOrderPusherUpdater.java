/*
 * Applies a pushed column reordering. Each id in the event's "order" array gives its column a
 * position equal to its place in the array. The view is then told on the UI thread to re-lay out
 * the columns. Columns not listed in the array keep their old positions.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types;

import android.app.Activity;

import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ColumnOrderPusherUpdater extends BasePusherUpdater.STUB {

    ColumnOrderPusherUpdater(Activity context, NativeBoardVIP.Presenter presenter) {
        super(context, presenter);
    }

    @Override
    public void handleChangeEvent(JsonObject changeEventObject, BoardParser.NativeBoardResponse originalBoardResponse) {
        JsonArray columnsOrder = changeEventObject.get("order").getAsJsonArray();
        // Positions follow the order array, starting at 1
        int count = 1;
        for (JsonElement el : columnsOrder) {
            String columnId = el.getAsString();
            AbstractColumn column = originalBoardResponse.columnHashMap.get(columnId);
            if (column != null) column.position = count;
            // The counter advances even for ids missing from the map. For example, order
            // ["a","x","b"] with no "x" gives a=1 and b=3.
            count++;
        }
        context.runOnUiThread(() -> presenter.getBoardView().onColumnOrderChanged());
    }
}
