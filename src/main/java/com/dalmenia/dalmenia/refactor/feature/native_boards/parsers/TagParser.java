package com.dalmenia.dalmenia.refactor.feature.native_boards.parsers;

import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Parses a board's "board_tags" object, one entry per tag keyed by tag id, e.g.
 * {"7": {"id": 7, "name": "urgent", "color": "#e2445c", "tag_links_count": 3}}. The result is keyed
 * by the tag id as a string, the form in which tag cells list their "tag_ids".
 */
public class TagParser {

    public TagParser() {
    }

    public HashMap<String, TagData> parse(@NonNull JsonObject boardTags) {
        HashMap<String, TagData> tags = new HashMap<>(boardTags.size());
        for (Map.Entry<String, JsonElement> entry : boardTags.entrySet()) {
            // Non object entries are logged and skipped, as the group parser does.
            if (!entry.getValue().isJsonObject()) {
                Timber.e("tag data is not a jsonObject, cannot parse!");
                continue;
            }
            TagData tagData = new TagData(entry.getValue().getAsJsonObject());
            tags.put(String.valueOf(tagData.getId()), tagData);
        }
        return tags;
    }
}
