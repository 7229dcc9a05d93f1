/*
 * The positions come only from the list order; each label's stored index serves only as the key.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Builds the body that saves a status column's labels: each label's name and its place in the
 * list, both keyed by the label index, e.g. {"labels": {"0": "Done", "1": "Stuck"},
 * "labels_positions": {"0": 0, "1": 1}}. These are the two keys ColorColumn reads back.
 */
public class LabelChangedPayloadProvider {

    public JsonObject getPayload(ArrayList<ColorColumn.LabelData> labels) {
        JsonObject names = new JsonObject();
        JsonObject positions = new JsonObject();
        int position = 0;
        for (ColorColumn.LabelData label : labels) {
            names.addProperty(label.index, label.name);
            // Example: after the label with index 1 is dragged to the top, positions read {"1": 0,
            // "0": 1}. A repeated index keeps only its last name and position, because JsonObject
            // replaces the key.
            positions.addProperty(label.index, position);
            position++;
        }
        JsonObject payload = new JsonObject();
        payload.add("labels", names);
        payload.add("labels_positions", positions);
        return payload;
    }
}
