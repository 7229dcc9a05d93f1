/*
 * Turns the statuses object of a config into a map from each status key to its StatusColorData.
 * Entries that fail to parse are logged to Crashlytics and left out, so the result may be partial,
 * and it is empty when there is no statuses member.
 */
package com.dalmenia.dalmenia.refactor.feature.global_config.rx_func;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.refactor.feature.global_config.data.StatusColorData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class ParseStatus implements Func1<JsonObject, HashMap<String, StatusColorData>> {
    @Override
    public HashMap<String, StatusColorData> call(JsonObject jsonObject) {

        HashMap<String, StatusColorData> statusColorDataMap = new HashMap<>();

        // Null when the member is absent, giving an empty map; a statuses value that is not an
        // object throws here, outside the per-entry catch.
        JsonObject statuses = jsonObject.getAsJsonObject("statuses");

        if (statuses != null) {
            for (Map.Entry<String, JsonElement> entry : statuses.entrySet()) {
                try {
                    // A value that is not an object throws here and is caught below, so only that
                    // entry is skipped.
                    JsonObject colorJson = entry.getValue().getAsJsonObject();

                    if (colorJson != null) {
                        StatusColorData statusColorData = new StatusColorData(colorJson);
                        statusColorDataMap.put(entry.getKey(), statusColorData);
                    }
                }
                catch (Exception e)
                {
                    Crashlytics.logException(e);
                }
            }
        }
        return statusColorDataMap;
    }
}
