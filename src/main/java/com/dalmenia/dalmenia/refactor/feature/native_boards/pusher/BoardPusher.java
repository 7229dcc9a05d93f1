/*
 * Turns real-time board events from a pusher channel into changes to the board response that the
 * presenter currently holds. subscribeToBoard gives the pusher a map from event name to handler.
 * Most handlers parse the JSON payload string with Gson inside a Single, pick an updater from the
 * factory by the payload's "type", and apply its "data" object to the presenter's response, which
 * is fetched again for each event. An exception while parsing or applying is logged with the raw
 * payload and falls back to asking the presenter to reload the whole board. Undo, group changes
 * and rebalancing go straight to that reload.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types.BoardPusherFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types.BoardPusherUpdater;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import rx.Single;
import rx.functions.Action1;

import timber.log.Timber;

public class BoardPusher {

    /**
     * Each constant is a key in getActionMap, so an incoming event name selects its handler by
     * exact string match.
     */
    static final String ADD = "add";
    static final String CHANGE = "change";
    static final String DELETE = "delete";
    static final String COLUMN_VALUE_SET = "column_value_set";
    static final String PROJECT_NAME_CHANGE = "project_name_change";
    static final String BATCH_DELETE = "batch_delete";
    static final String BATCH_ADD = "batch_add";
    static final String BATCH_ADD_PULSES = "batch_add_pulses";
    static final String BATCH_MOVE_TO_SAME_BOARD = "batch_move_to_same_board";
    static final String UNDO = "undo";
    /**
     * The constant name is shorter than the event string it matches, "batch_change_column_value".
     */
    static final String BATCH_CHANGE = "batch_change_column_value";
    static final String BOARD_GROUPS_CHANGED = "board_groups_changed";
    static final String REBALANCE_PULSES_IN_GROUP = "rebalance_pulses_in_group";

    private final NativeBoardVIP.Presenter presenter;
    private final JsonParser jsonParser;
    private final BoardPusherFactory boardPusherFactory;
    /**
     * Comes from the application component in the public constructor, or is passed in by the test
     * constructor.
     */
    private final PusherComponent pusher;

    public BoardPusher(NativeBoardVIP.Presenter presenter,
                       BoardPusherFactory boardPusherFactory,
                       JsonParser jsonParser) {
        this.boardPusherFactory = boardPusherFactory;
        this.presenter = presenter;
        this.jsonParser = jsonParser;
        // Reads the pusher from the app-wide component, so that component must already exist when
        // this constructor runs.
        pusher = DalmeNiaApp.getAppComponent().getPusher();
    }

    /**
     * only for test purposes (dependency injection)
     */
    @VisibleForTesting
    BoardPusher(NativeBoardVIP.Presenter presenter,
                BoardPusherFactory boardPusherFactory,
                JsonParser jsonParser,
                PusherComponent pusher) {
        this.boardPusherFactory = boardPusherFactory;
        this.presenter = presenter;
        this.jsonParser = jsonParser;
        this.pusher = pusher;
    }

    /**
     * channel in pusher for receiving data when some boards changed in some way
     */
    public void subscribeToBoard(final String boardId) {
        // A new action map is built on every call, and its handlers capture this instance together
        // with its presenter and factory.
        pusher.subscribeToBoard(boardId, getActionMap());
    }

    public void disconnect() {
        pusher.disconnect();
    }

    /**
     * The first ten events are wrapped by subscribe so a failed update falls back to a reload. The
     * last three skip parsing and call refreshBoard(String) directly, since that method already
     * matches Action1<String>.
     */
    HashMap<String, Action1<String>> getActionMap() {
        HashMap<String, Action1<String>> actionMap = new HashMap<>();
        actionMap.put(ADD, s -> subscribe(handleAddEvent(s), s));
        actionMap.put(CHANGE, s -> subscribe(handleChangeEvent(s), s));
        actionMap.put(BATCH_CHANGE, s -> subscribe(handleBatchCellChange(s), s));
        actionMap.put(DELETE, s -> subscribe(handleDeleteEvent(s), s));
        actionMap.put(COLUMN_VALUE_SET, s -> subscribe(handleCellValueChangedEvent(s), s));
        actionMap.put(PROJECT_NAME_CHANGE, s -> subscribe(handleNameChanged(s), s));
        actionMap.put(BATCH_DELETE, s -> subscribe(handleBatchDelete(s), s));
        actionMap.put(BATCH_MOVE_TO_SAME_BOARD, s -> subscribe(handleMoveToSameBoard(s), s));
        actionMap.put(BATCH_ADD, s -> subscribe(handleBatchAdd(s), s));
        actionMap.put(BATCH_ADD_PULSES, s -> subscribe(emptyHandleMethod(s), s));
        actionMap.put(UNDO, this::refreshBoard);
        actionMap.put(BOARD_GROUPS_CHANGED, this::refreshBoard);
        actionMap.put(REBALANCE_PULSES_IN_GROUP, this::refreshBoard);
        return actionMap;
    }

    /**
     * No scheduler is applied, so the callable inside each Single runs synchronously on the thread
     * that invoked the action. doOnError logs and reloads first. The empty error consumer then
     * absorbs the error, which RxJava would otherwise report as unhandled. The Boolean result is
     * discarded.
     */
    private void subscribe(Single<Boolean> single, final String s) {
        single.doOnError(throwable -> {
            String msg = String.format("error parsing payload: %s", s);
            Timber.e(new BoardPusherException(msg), "error parsing data!");
            refreshBoard();
        }).subscribe(a -> {},
                     throwable -> {});
    }

    @WorkerThread
    private Single<Boolean> handleCellValueChangedEvent(final String s) {
        return Single.fromCallable(() -> {
            // The whole payload goes to the factory without being split into type and data.
            JsonObject payload = jsonParser.parse(s).getAsJsonObject();
            boardPusherFactory.updateCellValue(payload, getResponse());
            return true;
        });
    }

    @WorkerThread
    public Single<Boolean> handleBatchCellChange(final String s) {
        return Single.fromCallable(() -> {
            JsonObject payload = jsonParser.parse(s).getAsJsonObject();
            boardPusherFactory.updateBatchCellValue(payload, getResponse());
            return true;
        });
    }

    @WorkerThread
    public Single<Boolean> handleChangeEvent(final String s) {
        return Single.fromCallable(() -> {
            JsonObject jsonObjectPayload = jsonParser.parse(s).getAsJsonObject();
            // For a payload such as {"type":"project","data":{...}}, "project" selects the
            // updater. If "type" or "data" is missing, Gson returns null, the call throws, and
            // subscribe falls back to a board reload.
            String type = jsonObjectPayload.get("type").getAsString();
            JsonObject dataFromPayload = jsonObjectPayload.get("data").getAsJsonObject();
            BoardPusherUpdater projectPusher = boardPusherFactory.getUpdater(type);
            projectPusher.handleChangeEvent(dataFromPayload, getResponse());
            return true;
        });
    }

    @WorkerThread
    public Single<Boolean> handleMoveToSameBoard(final String s) {
        return Single.fromCallable(() -> {
            JsonObject jsonObjectPayload = jsonParser.parse(s).getAsJsonObject();
            String type = jsonObjectPayload.get("type").getAsString();
            JsonObject dataFromPayload = jsonObjectPayload.get("data").getAsJsonObject();
            BoardPusherUpdater projectPusher = boardPusherFactory.getUpdater(type);
            // A move within the same board is applied as a batch change on the selected updater.
            projectPusher.handleBatchChangeEvent(dataFromPayload, getResponse());
            return true;
        });

    }

    @WorkerThread
    public Single<Boolean> handleBatchAdd(final String s) {
        return Single.fromCallable(() -> {
            JsonObject jsonPayload = jsonParser.parse(s).getAsJsonObject();
            String type = jsonPayload.get("type").getAsString();
            JsonObject dataJsonObject = jsonPayload.get("data").getAsJsonObject();
            BoardPusherUpdater projectPusher = boardPusherFactory.getUpdater(type);
            projectPusher.handleBatchAddEvent(dataJsonObject, getResponse());
            return true;
        });
    }

    @WorkerThread
    private Single<Boolean> emptyHandleMethod(final String s) {
        // Nothing is parsed and the board is not touched. The false value is ignored by subscribe.
        return Single.just(false);
    }

    @WorkerThread
    private Single<Boolean> handleBatchDelete(final String s) {
        return Single.fromCallable(() -> {
            JsonObject jsonPayloadObject = jsonParser.parse(s).getAsJsonObject();
            JsonObject dataJsonObject = jsonPayloadObject.get("data").getAsJsonObject();
            // The payload's "type" is not read here; the "project" updater is always used.
            JsonArray pulseIds = dataJsonObject.get("pulse_ids").getAsJsonArray();
            BoardPusherUpdater projectPusher = boardPusherFactory.getUpdater("project");
            // The response is fetched once and shared by every id in the batch.
            BoardParser.NativeBoardResponse response = getResponse();
            // Each id is wrapped as {"id": id} so the single-delete path can be reused. For
            // pulse_ids [5,7] this makes two calls, with {"id":5} and then {"id":7}. If the second
            // call throws, the first delete stays applied and a reload follows.
            for (JsonElement pulsesId : pulseIds) {
                JsonObject data = new JsonObject();
                data.add("id", pulsesId);
                projectPusher.handleDeleteEvent(data, response);
            }
            return true;
        });
    }

    @WorkerThread
    private Single<Boolean> handleAddEvent(final String s) {
        return Single.fromCallable(() -> {
            JsonObject jsonPayloadObject = jsonParser.parse(s).getAsJsonObject();
            String type = jsonPayloadObject.get("type").getAsString();
            JsonObject dataJsonObject = jsonPayloadObject.get("data").getAsJsonObject();
            BoardPusherUpdater projectPusher = boardPusherFactory.getUpdater(type);
            projectPusher.handleAddEvent(dataJsonObject, getResponse());
            return true;
        });
    }

    @WorkerThread
    private Single<Boolean> handleDeleteEvent(final String s) {
        return Single.fromCallable(() -> {
            JsonObject jsonPayloadObject = jsonParser.parse(s).getAsJsonObject();
            String type = jsonPayloadObject.get("type").getAsString();
            JsonObject dataFromPayload = jsonPayloadObject.get("data").getAsJsonObject();
            BoardPusherUpdater projectPusher = boardPusherFactory.getUpdater(type);
            projectPusher.handleDeleteEvent(dataFromPayload, getResponse());
            return true;
        });
    }

    @WorkerThread
    private Single<Boolean> handleNameChanged(final String s) {
        return Single.fromCallable(() -> {
            JsonObject jsonPayloadObject = jsonParser.parse(s).getAsJsonObject();
            // As with cell value changes, the full payload is handed over rather than its "data"
            // object.
            boardPusherFactory.updatePulseName(jsonPayloadObject, getResponse());
            return true;
        });
    }

    /**
     * Used by the error path in subscribe, which has no event payload to pass.
     */
    private void refreshBoard() {
        refreshBoard(null);
    }

    /**
     * The payload argument is ignored; the String parameter only lets this method serve as an
     * Action1 in the action map.
     */
    @WorkerThread
    final void refreshBoard(final String s) {
        presenter.refreshCurrentBoard();
    }

    @Nullable
    private BoardParser.NativeBoardResponse getResponse() {
        // A missing response is logged but not treated as an error here. Null is returned and
        // handed on to the updaters as is.
        BoardParser.NativeBoardResponse response = presenter.getResponse();
        if (response == null) {
            Timber.e(new BoardPusherException("called when response is empty"), "");
            return null;
        }
        return response;
    }

    /**
     * Checked exception built only to give Timber a stack trace and message; the shown code never
     * throws it.
     */
    private static class BoardPusherException extends Exception {

        BoardPusherException(String msg) {
            super(msg);
        }

        BoardPusherException(Throwable cause) {
            super(cause);
        }

        public BoardPusherException(Exception e, String msg) {
            super(msg, e);
        }
    }

    /**
     * Unchecked exception with no message or fields of its own.
     */
    public static class PusherOperationFailedException extends RuntimeException {
    }
}
