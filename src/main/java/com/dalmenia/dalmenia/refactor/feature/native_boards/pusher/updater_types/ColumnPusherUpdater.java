/*
 * Handles pushed column events for a board: changes, additions and deletions. A change whose type
 * is "numeric" or "color" is passed to the presenter on the UI thread, together with the event's
 * JSON text. Any other type, or a missing or null type, makes the presenter reload the whole
 * board. Additions are parsed with the injected ColumnParser, stored in the board's column map by
 * id, and added to the view. Deletions remove the column from the map and notify the view.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types;

import android.app.Activity;

import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.ColumnParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.BoardPusher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ColumnPusherUpdater extends BasePusherUpdater {

    private final ColumnParser columnParser;

    ColumnPusherUpdater(Activity context, NativeBoardVIP.Presenter presenter, ColumnParser columnParser) {
        super(context, presenter);
        this.columnParser = columnParser;
    }

    @Override
    public void handleChangeEvent(JsonObject changeEventObject, BoardParser.NativeBoardResponse originalBoardResponse) {
        String columnId = changeEventObject.get("id").getAsString();
        JsonElement columnTypeElement = changeEventObject.get("type");

        boolean handled;
        // A missing key and a JSON null both count as unhandled, so either one triggers a full
        // board refresh.
        if (columnTypeElement == null || columnTypeElement.isJsonNull()) {
            handled = false;
        } else {
            String columnType = columnTypeElement.getAsString();
            handled = handleChange(columnId, columnType, changeEventObject);
        }

        // Column types without a specific handler reload the whole board
        if (!handled) presenter.refreshCurrentBoard();
    }

    /**
     * Returns true as soon as the UI work is posted, not after it runs. So the result only means
     * the type was recognized.
     */
    private boolean handleChange(String columnId, String columnType, JsonObject changeEventObject) {
        switch (columnType) {
            case "numeric":
                context.runOnUiThread(() -> {
                    // The presenter gets the concrete column class and the event serialized back
                    // to a JSON string, so it can rebuild that column itself.
                    NumericColumn column = presenter.onColumnChanged(NumericColumn.class, columnId, changeEventObject.toString());
                });
                return true;
            case "color":
                context.runOnUiThread(() -> {
                    ColorColumn column = presenter.onColumnChanged(ColorColumn.class, columnId, changeEventObject.toString());
                });
                return true;
        }
        return false;
    }

    @Override
    public void handleAddEvent(JsonObject changeEventObject, BoardParser.NativeBoardResponse originalBoardResponse) {
        // The parser is given the current column map along with the event.
        AbstractColumn newColumn = columnParser.parse(changeEventObject, originalBoardResponse.columnHashMap);
        // Putting by id replaces any column already stored under the same id.
        originalBoardResponse.columnHashMap.put(newColumn.id, newColumn);
        context.runOnUiThread(() -> presenter.getBoardView().addColumn(newColumn));
    }

    @Override
    public void handleBatchChangeEvent(JsonObject changeEventObject, BoardParser.NativeBoardResponse originalBoardResponse) {

    }

    @Override
    public void handleDeleteEvent(JsonObject changeEventObject, BoardParser.NativeBoardResponse originalBoardResponse) {
        String columnId = changeEventObject.get("id").getAsString();
        AbstractColumn column = originalBoardResponse.columnHashMap.get(columnId);
        // The lookup comes before removal, so an unknown id throws before anything changes. The
        // removed column object is what the view is told about.
        if (column == null) throw new BoardPusher.PusherOperationFailedException();
        originalBoardResponse.columnHashMap.remove(column.id);
        context.runOnUiThread(() -> presenter.getBoardView().onColumnDeleted(column));
    }

    @Override
    public void handleBatchAddEvent(JsonObject changeEventObject, BoardParser.NativeBoardResponse originalBoardResponse) {

    }
}
