/*
 * Turns a map of labels into a list ordered by the color column's comparator, so receivers get
 * labels in a fixed order.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.events;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class LabelChangedEvent {
    public final ArrayList<ColorColumn.LabelData> labels;

    public LabelChangedEvent(HashMap<String, ColorColumn.LabelData> labelsData) {
        // The keys are dropped, and map values have no defined order, hence the sort.
        labels = new ArrayList<>(labelsData.values());
        Collections.sort(labels, ColorColumn.comparator);
    }
}
