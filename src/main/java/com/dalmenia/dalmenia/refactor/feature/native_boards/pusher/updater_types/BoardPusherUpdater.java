/*
 * Contract for handling one kind of board entity's live events, with one method per event kind.
 * Each method takes the raw JSON payload and the board as currently parsed, and is marked to run
 * on a worker thread rather than the main thread.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types;

import android.support.annotation.WorkerThread;

import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.google.gson.JsonObject;

public interface BoardPusherUpdater {
    /**
     * In BasePusherUpdater.STUB, each of these methods throws PusherOperationFailedException
     * instead of updating the board.
     */
    @WorkerThread
    void handleChangeEvent(JsonObject data, BoardParser.NativeBoardResponse currentData);

    @WorkerThread
    void handleBatchAddEvent(JsonObject data, BoardParser.NativeBoardResponse currentData);

    @WorkerThread
    void handleBatchChangeEvent(JsonObject data, BoardParser.NativeBoardResponse currentData);

    @WorkerThread
    void handleAddEvent(JsonObject data, BoardParser.NativeBoardResponse currentData);

    @WorkerThread
    void handleDeleteEvent(JsonObject data, BoardParser.NativeBoardResponse currentData);
}
