/*
 * Builds and parses the cell value for one column, picking the value class from the column's type
 * string and casting the column to the matching column class. The new value object parses the JSON
 * itself and is returned only if it then reports itself valid. A null column, a type with no case
 * (including "name") and a failed parse all give null, so a caller cannot tell these apart. No
 * state is kept between calls, and each call creates a fresh value object.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.factories;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.AbstractColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.ColorColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.DateColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.NumberColumnValue;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.PersonColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.TagColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.TextColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.TimeRangeColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.DateColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.PersonColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TagColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TextColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TimerangeColumn;
import com.google.gson.JsonElement;

public class ColumnValuesFactory {
    @Nullable
    public AbstractColumnValues<?> parse(Context context, JsonElement columnValueObject, AbstractColumn column) {
        // Checked before the switch, because a null column has no type to switch on.
        if (column == null) {
            return null;
        }

        // The type must be non-null, since a Java switch on a null String throws
        // NullPointerException.
        switch (column.type){
            case ColumnFactory.SupportedTypes.TYPE_COLOR: {
                // The cast relies on the column's class matching its type string, as ColumnFactory
                // pairs them ("color" gives a ColorColumn); a column of another class with this
                // type would throw ClassCastException.
                AbstractColumnValues<?> columnValues = new ColorColumnValues(context, (ColorColumn) column);
                // Validity is only known once parse has run, so parse must come before isValid.
                columnValues.parse(columnValueObject);
                if (columnValues.isValid()) {
                    return columnValues;
                }
                // An invalid parse leaves the switch and reaches the final null return instead of
                // returning a half-filled object.
                break;
            }

            case ColumnFactory.SupportedTypes.TYPE_TIMERANGE: {
                AbstractColumnValues<?> columnValues = new TimeRangeColumnValues(context, (TimerangeColumn) column);
                columnValues.parse(columnValueObject);
                if (columnValues.isValid()) {
                    return columnValues;
                }
                break;
            }

            case ColumnFactory.SupportedTypes.TYPE_DATE: {
                AbstractColumnValues<?> columnValues = new DateColumnValues(context, (DateColumn) column);
                columnValues.parse(columnValueObject);
                if (columnValues.isValid()) {
                    return columnValues;
                }
                break;
            }

            case ColumnFactory.SupportedTypes.TYPE_NUMERIC: {
                AbstractColumnValues<?> columnValues = new NumberColumnValue(context, (NumericColumn) column);
                columnValues.parse(columnValueObject);
                if (columnValues.isValid()) {
                    return columnValues;
                }
                break;
            }

            case ColumnFactory.SupportedTypes.TYPE_PERSON: {
                AbstractColumnValues<?> columnValues = new PersonColumnValues(context, (PersonColumn) column);
                columnValues.parse(columnValueObject);
                if (columnValues.isValid()) {
                    return columnValues;
                }
                break;
            }

            case ColumnFactory.SupportedTypes.TYPE_TEXT: {
                AbstractColumnValues<?> columnValues = new TextColumnValues(context, (TextColumn) column);
                columnValues.parse(columnValueObject);
                if (columnValues.isValid()) {
                    return columnValues;
                }
                break;
            }

            case ColumnFactory.SupportedTypes.TYPE_TAG: {
                AbstractColumnValues<?> columnValues = new TagColumnValues(context, (TagColumn) column);
                columnValues.parse(columnValueObject);
                if (columnValues.isValid()) {
                    return columnValues;
                }
                break;
            }
        }

        // For example, the PulseNameColumn from createNameColumn has type "name", matches no case
        // and ends here.
        return null;//parse failed or non supported column
    }
}
