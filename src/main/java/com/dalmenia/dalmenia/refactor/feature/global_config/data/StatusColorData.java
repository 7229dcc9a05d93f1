/*
 * Holds one status's color, border and position, filled from a JSON object by the constructor; a
 * null object leaves all three fields null.
 */
package com.dalmenia.dalmenia.refactor.feature.global_config.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusColorData {
    @Expose
    @SerializedName("color")
    public String color;

    @Expose
    @SerializedName("border")
    public String border;

    @Expose
    @SerializedName("pos")
    public Integer pos;

    public StatusColorData(JsonObject json){
        if(json != null)
        {
            // Any missing key makes json.get return null and the call throw, so no partly filled
            // object is returned; ParseStatus catches this and skips the entry.
            color = json.get("color").getAsString();
            border = json.get("border").getAsString();
            pos = json.get("pos").getAsInt();
        }
    }

}
