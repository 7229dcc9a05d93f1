/*
 * Base for events that ask to edit one cell, carrying its adapter position, pulse name, column
 * name and a type string.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;

public abstract class BaseEditCellEvent implements VisitableEditEvent {
    public final int position;
    public final String pulseName;
    public final String columnName;
    private final String type;
    private final AnalyticsHelper analytics;

    protected BaseEditCellEvent(int adapterPosition, String pulseName, String columName, String type) {
        this.position = adapterPosition;
        this.pulseName = pulseName;
        this.columnName = columName;
        this.type = type;
        // Fetched from the application component at construction, so that component must already
        // exist before any edit event is created.
        analytics = DalmeNiaApp.getAppComponent().getAnalytics();
    }
}
