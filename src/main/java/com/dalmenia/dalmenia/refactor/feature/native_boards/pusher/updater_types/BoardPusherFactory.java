/*
 * Chooses the updater for an event's entity type and passes cell and pulse-name updates to one
 * shared CellPusherUpdater. The parsers, the Gson instance, the cell updater and the stub are
 * built once in the constructor and reused. A new pulse, group, column or column-order updater is
 * made on each getUpdater call. Any other type gets the stub, which throws on every event.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types;

import android.app.Activity;

import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.ColumnParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.GroupParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.PulseParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class BoardPusherFactory {

    public static final String GROUP = "group";
    public static final String COLUMN = "column";
    /**
     * The entity type string for pulses is "project", not "pulse".
     */
    public static final String PULSE = "project";
    public static final String COLUMN_ORDER = "columns_order";

    private final Activity activity;
    private final NativeBoardVIP.Presenter presenter;
    private final PulseParser pulseParser;
    private final GroupParser groupParser;
    private final ColumnParser columnParser;
    private final CellPusherUpdater cellPusherUpdater;
    private final Gson gson;
    /**
     * One stub instance is shared by every unknown entity type.
     */
    private BasePusherUpdater.STUB stub;

    public BoardPusherFactory(Activity activity, NativeBoardVIP.Presenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        pulseParser = new PulseParser();
        groupParser = new GroupParser();
        columnParser = new ColumnParser();
        cellPusherUpdater = new CellPusherUpdater(activity, presenter);
        gson = new Gson();

        stub = new BasePusherUpdater.STUB(activity, presenter);
    }

    public BoardPusherUpdater getUpdater(String entityType) {
        // The entity type must be non-null, because switching on a null String throws
        // NullPointerException.
        switch (entityType) {
            case PULSE:
                return new PulsePusherUpdater(activity, pulseParser, presenter, gson);

            case GROUP:
                return new GroupPusherUpdater(activity, presenter, groupParser);

            case COLUMN:
                return new ColumnPusherUpdater(activity, presenter, columnParser);

            case COLUMN_ORDER:
                return new ColumnOrderPusherUpdater(activity, presenter);

            default:
                return stub;
        }
    }

    /**
     * These three methods forward directly to the single cell updater built in the constructor.
     */
    public void updateCellValue(JsonObject data, BoardParser.NativeBoardResponse response) {
        cellPusherUpdater.updateCellValue(data, response);
    }

    public void updatePulseName(JsonObject data, BoardParser.NativeBoardResponse response) {
        cellPusherUpdater.updatePulseName(data, response);
    }

    public void updateBatchCellValue(JsonObject data, BoardParser.NativeBoardResponse response) {
        cellPusherUpdater.updateBatchCellValue(data, response);
    }
}
