/*
 * Event that carries a newly created column; its constructor is package-private, so only code in
 * this package, such as the create-column dialog, can build one.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.create_column;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;

public class ColumnCreatedEvent
{
    public AbstractColumn newColumn;

    ColumnCreatedEvent(AbstractColumn newColumn)
    {
        this.newColumn = newColumn;
    }
}
