/*
 * Applies pushed cell changes to the in-memory board response, then redraws the affected cell.
 * Name changes are written into the existing name value, while single and batch value changes all
 * funnel into updateSingleCellValue. That method finds the pulse and its group, parses the raw
 * JSON against the board's column into a cell binder, and stores the binder in the pulse's values
 * map. Model changes happen on the calling thread, and view updates are posted with runOnUiThread.
 * A pulse id that cannot be found throws PusherOperationFailedException, so callers must expect
 * it.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types;

import android.app.Activity;

import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.PulseNameColumnValue;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.ColumnValueParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.BoardPusher;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CellPusherUpdater extends BasePusherUpdater.STUB {

    public CellPusherUpdater(Activity context, NativeBoardVIP.Presenter presenter) {
        super(context, presenter);
    }

    /**
     * Edits the existing name value in place instead of replacing the binder. If the "name" entry
     * does not hold a PulseNameColumnValue, the model is unchanged but the redraw still runs.
     */
    void updatePulseName(JsonObject changeEventObject, BoardParser.NativeBoardResponse originalBoardResponse) {
        String pulseId = changeEventObject.get("pulse_id").getAsString();
        BasePusherUpdater.PulseDataContainer pulseContainer = findPulseWithId(originalBoardResponse, pulseId);
        if (pulseContainer == null) throw new BoardPusher.PusherOperationFailedException();

        CellBinder<?> cellBinder = pulseContainer.pulse.values.get("name");
        if (cellBinder.value instanceof PulseNameColumnValue) {
            PulseNameColumnValue columnValue = (PulseNameColumnValue) cellBinder.value;
            columnValue.name = changeEventObject.get("name").getAsString();
        }

        // The group check runs here, before posting to the UI thread. updateSingleCellValue makes
        // the same check inside the UI runnable instead.
        if (isInCurrentGroup(pulseContainer.groupData.id)) {
            context.runOnUiThread(() -> presenter.getBoardView().updatePulseDisplay(pulseContainer.pulse, "name", cellBinder));
        }

    }

    /**
     * Expects data.pulses_data to be an array of objects, each with id, column_id and
     * column_value, and applies them in array order. If one entry throws, the entries before it
     * stay applied and the rest are skipped.
     */
    public void updateBatchCellValue(JsonObject changeEventObject, BoardParser.NativeBoardResponse originalBoardResponse) {
        JsonArray pulsesData = changeEventObject
                .get("data")
                .getAsJsonObject()
                .get("pulses_data")
                .getAsJsonArray();

        for (JsonElement el : pulsesData) {
            JsonObject elObj = el.getAsJsonObject();
            int pulseId = elObj.get("id").getAsInt();
            String columnId = elObj.get("column_id").getAsString();
            JsonElement columnValue = elObj.get("column_value");
            updateSingleCellValue(originalBoardResponse, pulseId, columnId, columnValue);
        }
    }

    /**
     * A single-cell event uses the keys pulse_id, id (the column id) and value.
     */
    void updateCellValue(JsonObject changeEventObject, BoardParser.NativeBoardResponse originalBoardResponse) {
        int pulseId = changeEventObject.get("pulse_id").getAsInt();
        String columnId = changeEventObject.get("id").getAsString();
        JsonElement columnValue = changeEventObject.get("value");
        updateSingleCellValue(originalBoardResponse, pulseId, columnId, columnValue);
    }

    private void updateSingleCellValue(BoardParser.NativeBoardResponse originalBoardResponse, int pulseId, String columnId, JsonElement columnValue) {
        // The numeric pulse id is turned back into a string, because findPulseWithId takes the id
        // in that form.
        BasePusherUpdater.PulseDataContainer pulseContainer = findPulseWithId(originalBoardResponse, String.valueOf(pulseId));
        if (pulseContainer == null) throw new BoardPusher.PusherOperationFailedException();

        ColumnValueParser columnValueParser = new ColumnValueParser();
        AbstractColumn column = originalBoardResponse.columnHashMap.get(columnId);
        CellBinder<?> cell = columnValueParser.parse(context, columnValue, column);
        PulseData pulseData = pulseContainer.pulse;
        // Replaces any binder already stored under this column id, or adds one if there was none.
        pulseData.values.put(columnId, cell);

        NativeBoardVIP.PulsesView boardView = presenter.getBoardView();
        // The group test runs when the runnable executes on the UI thread. If the user switched
        // groups since the event arrived, the redraw is skipped, though the model update above
        // stays.
        context.runOnUiThread(() -> {
            if (boardView.getCurrentGroupId().equals(pulseContainer.groupData.id))
                boardView.updatePulseDisplay(pulseData, columnId, cell);
        });
    }
}
