/*
 * Wraps a marketing attribution payload, stored as a JSON string so the object stays Serializable.
 * It is built from a Gson JsonObject. Callers can read the status field, deep-copy the payload, or
 * nest it under a "marketing_data" key as org.json.
 */
package dalderex.android.dalmenia.com.bigbraintracker.data;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DaldeRexMarketingData implements Serializable {

    private String jsonObject;
    private static final long serialVersionUID = 7526472295622776147L;

    public DaldeRexMarketingData(JsonObject jsonObject) {
        // Only the string form is kept, so later changes to the caller's JsonObject do not affect
        // this instance.
        this.jsonObject = jsonObject.toString();
    }

    public DaldeRexMarketingData copy() {
        JsonParser jsonParser = new JsonParser();
        // Reparsing the stored string produces a fresh JsonObject, so the copy shares no mutable
        // state with this one.
        JsonObject copyJson = jsonParser.parse(jsonObject).getAsJsonObject();
        return new DaldeRexMarketingData(copyJson);
    }

    @Override
    public String toString() {
        return jsonObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DaldeRexMarketingData) {
            DaldeRexMarketingData daldeRexMarketingData = (DaldeRexMarketingData) obj;
            // The JSON text is compared as-is, so the same data with a different key order or
            // spacing is not equal.
            return daldeRexMarketingData.jsonObject.equals(jsonObject);
        }
        return false;
    }

    @Nullable
    public String getStatus() {
        String res = null;
        if (jsonObject != null) {
            try {
                // The null fallback makes a missing "af_status" key return null instead of an
                // empty string. Text that fails to parse also gives null.
                res = (new JSONObject(jsonObject)).optString("af_status", null);
            } catch (JSONException ignored) {
            }
        }
        return res;
    }

    @Nullable
    public JSONObject asJSON() {
        JSONObject res;
        try {
            res = new JSONObject();
            // On output the payload looks like {"marketing_data": {...}}. Stored text that cannot
            // be parsed makes the whole method return null.
            res.put("marketing_data", new JSONObject(jsonObject));
        } catch (JSONException je) {
            res = null;
        }
        return res;
    }
}
