/*
 * Immutable pair of a Gson JSON payload and a column id; neither is copied or checked for null.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.events;

import com.google.gson.JsonObject;

public class UpdateNumberFooterEvent {

    public final JsonObject payload;
    public final String columnId;

    public UpdateNumberFooterEvent(JsonObject payload, String columnId) {
        this.payload = payload;
        this.columnId = columnId;
    }

}
