/*
 * Turns one JSON column description into a typed column object, choosing the class from the
 * object's "type" string. A single shared instance holds a tag map that is handed to every tag
 * column it builds, so setTagsMap has to run before tag columns are created if they are to see
 * those tags. A non-object element, a missing type or an unknown type each gives null rather than
 * an exception. Position 0 belongs to the name column that createNameColumn builds, and the other
 * columns are kept off it.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.factories;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.DateColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.PersonColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.PulseNameColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TagColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TextColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TimerangeColumn;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import timber.log.Timber;

public class ColumnFactory {
    /**
     * Created once when the class loads; with the private constructor, every caller of getInstance
     * shares this object and its tag map.
     */
    static ColumnFactory columnFactory = new ColumnFactory();
    /**
     * Starts empty, so tag columns built before setTagsMap is called receive this empty map.
     */
    HashMap<String, TagData> tagsMap = new HashMap<>();

    public static ColumnFactory getInstance(){
        return columnFactory;
    }

    /**
     * Swaps the reference rather than filling the old map, so tag columns built earlier keep the
     * map they were given and only later ones get this one.
     */
    public void setTagsMap(HashMap<String, TagData> tags){
        tagsMap = tags;
    }

    private ColumnFactory() {
    }

    @Nullable
    public AbstractColumn getColumn(JsonElement columnObjectElement, int columnIndex){
        AbstractColumn column = null;

        // Index 0 is what createNameColumn uses, so a request for 0 is moved to 1; for example,
        // getColumn(obj, 0) builds its column at index 1.
        if (columnIndex == 0) {
            Timber.w("column with position 0 is saved for column name");
            columnIndex = 1;
        }

        if (!columnObjectElement.isJsonObject()){
            Timber.e("column object is not a jsonObject type, cannot parse!");
            return column;
        }
        final JsonObject columnObject = columnObjectElement.getAsJsonObject();

        final JsonElement typeElement = columnObject.get("type");
        if (null == typeElement) {
            Timber.e("column object type is not defined. cannot parse!");
            return column;
        }
        // The value must be a JSON primitive, because Gson's getAsString throws for a JSON null or
        // an object.
        final String type = typeElement.getAsString();

        // Fetched on every call, though only the color column's constructor takes it.
        final AppComponent appComponent = DalmeNiaApp.getAppComponent();

        switch (type){
            //static column supported on native
            case SupportedTypes.TYPE_COLOR:
                column = new ColorColumn(columnObject, columnIndex, appComponent);
                break;
            case SupportedTypes.TYPE_DATE:
                column = new DateColumn(columnObject, columnIndex);
                break;
            case SupportedTypes.TYPE_NUMERIC:
                column = new NumericColumn(columnObject, columnIndex);
                break;
            case SupportedTypes.TYPE_PERSON:
                column = new PersonColumn(columnObject, columnIndex);
                break;
            case SupportedTypes.TYPE_TEXT:
                column = new TextColumn(columnObject, columnIndex);
                break;
            case SupportedTypes.TYPE_TIMERANGE:
                column = new TimerangeColumn(columnObject, columnIndex);
                break;
            case SupportedTypes.TYPE_TAG:
                column = new TagColumn(columnObject, columnIndex, tagsMap);
                break;
            // The column stays null here, so the caller receives null for this type.
            default:
                //unsupported column type, the column is ignored
                Timber.w("called with unknown type: %s, cannot parse", type);
                break;
        }

        return column;
    }

    /**
     * Always built at index 0 with type "name", which getColumn never produces from JSON.
     */
    public AbstractColumn createNameColumn() {
        return new PulseNameColumn("", SupportedTypes.TYPE_NAME_DATA, "name", 0);
    }

    public interface SupportedTypes{
        String TYPE_NAME_DATA = "name";
        String TYPE_COLOR = "color";
        String TYPE_DATE = "date";
        String TYPE_NUMERIC = "numeric";
        String TYPE_PERSON = "person";
        String TYPE_TEXT = "text";
        String TYPE_TIMERANGE = "timerange";
        String TYPE_TAG = "tag";

        /**
         * Lists six of the type strings in this order; getColumn does not read this array.
         */
        String[] values = new String[]{
                TYPE_NAME_DATA,
                TYPE_PERSON,
                TYPE_TEXT,
                TYPE_COLOR,
                TYPE_DATE,
                TYPE_NUMERIC,
        };
    }

}
