/*
 * Builds GroupData objects from JSON, either one object or a whole array into a map keyed by group
 * id.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.parsers;

import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import timber.log.Timber;

public class GroupParser {

    public GroupParser() {
    }

    public GroupData parse(@NonNull JsonObject jsonObject) {
        return new GroupData(jsonObject);
    }

    /**
     * Non-object elements are logged and skipped; when two groups share an id, only the later one
     * stays in the map.
     */
    public HashMap<String, GroupData> parse(@NonNull JsonArray groupsArray) {
        // Sized to the array length to avoid resizing while filling.
        HashMap<String, GroupData> groups = new HashMap<>(groupsArray.size());
        for (JsonElement jsonElement : groupsArray) {
            if(!jsonElement.isJsonObject()){
                Timber.e("group data is not a jsonObject, cannot parse!");
                continue;
            }
            JsonObject groupJson = jsonElement.getAsJsonObject();

            GroupData groupData = new GroupData(groupJson);
            groups.put(groupData.id, groupData);
        }
        return groups;
    }
}
