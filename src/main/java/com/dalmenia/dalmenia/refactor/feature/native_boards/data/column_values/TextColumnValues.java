/*
 * Converts a text cell's string into a SpannableStringBuilder in which short "#" tags that the
 * global config maps to icons become icon spans. Text without a matching tag is kept as it is. A
 * null or JSON-null element gives an empty builder rather than a null field.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TextColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.TextCellBinder;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;
import com.google.gson.JsonElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextColumnValues extends AbstractColumnValues<TextColumn> {

    public SpannableStringBuilder text;
    private final GlobalConf globalConfig = DalmeNiaApp.getAppComponent().getGlobalConfig();

    public TextColumnValues(Context context, TextColumn column) {
        super(context, column);
    }

    @Override
    public void parse(JsonElement data) {

        if (data == null || data.isJsonNull()) {
            text = new SpannableStringBuilder("");
            return;
        }

        String simpleText = data.getAsString();

        if (simpleText == null)
            text = new SpannableStringBuilder("");
        else {
            // Replaces "#xx" tags with their icons where one is configured.
            Pattern pattern = Pattern.compile("#(.{1,2})");
            // Matches '#' plus one or two following characters, greedily and without overlap. In
            // "#ab c" the match is "#ab"; in "#a b" it is "#a ", whose group trims to "a".
            Matcher matcher = pattern.matcher(simpleText);

            SpanUtils.Builder builder = new SpanUtils.Builder(context, simpleText);

            while (matcher.find()) {
                String group = matcher.group(1).trim();

                IconData iconData = globalConfig.getIconForText(group);
                // replaceWithIcon receives the whole match, '#' and any trailing space included.
                // Tags with no configured icon remain plain text.
                if (iconData != null)
                    builder.replaceWithIcon(matcher.group(), iconData);
            }

            text = builder.build();
        }
    }

    @Override
    public int getBinderType() {
        return CellBinderFactory.TYPE_TEXT;
    }

    @Override
    public CellBinder convertToBinder() {
        return new TextCellBinder(context, this);
    }
}
