/*
 * Base for events that report a changed cell value at a row position, with a sync status that
 * starts at LOCAL and a JSON payload built by each subclass.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

import com.google.gson.JsonObject;

public abstract class BaseCellChangedEvent implements VistableCellChageEvent {
    /**
     * Status codes: LOCAL for a change not yet confirmed, SUCCESS or ERROR once a result is
     * recorded.
     */
    public static final int LOCAL = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    public int position;
    public int status;

    public BaseCellChangedEvent(int position) {
        this.status = LOCAL;
        this.position = position;
    }

    /**
     * Nests the given object under "value", so {"x":1} becomes {"value":{"x":1}}.
     */
    protected JsonObject wrapInValueJson(JsonObject changeObject) {
        JsonObject wrapper = new JsonObject();
        wrapper.add("value", changeObject);
        return wrapper;
    }

    public abstract JsonObject getChangePayload();
}
