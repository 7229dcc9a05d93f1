/*
 * Adapts a DaldeRex event into an Answers custom event that carries only a whitelisted set of
 * attributes. Fields from the user JSON are copied first, then fields from the event serialized
 * through Gson. A key is kept only if it appears in reportFields, and its value is sent as text.
 */
package com.dalmenia.dalmenia.refactor.tools.analytics;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;

import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FabricEventWrapper extends CustomEvent {
    /**
     * Only these keys are copied; every other key in the user or event JSON is dropped.
     */
    public String[] reportFields = {"name", "kind", "placement", "direct_object"};

    public FabricEventWrapper(String eventName, DaldeRexEventData daldeRexEventData, JSONObject userData) {
        super(eventName);
        try {
            if (userData != null) {
                setProperties(userData);
            }

            Gson gson = new Gson() ;
            // Gson's field names become the JSON keys, so an event field reaches Answers only if
            // its serialized name matches an entry in reportFields.
            JSONObject eventJson = new JSONObject(gson.toJson(daldeRexEventData));
            setProperties(eventJson);

        } catch (JSONException e) {
            Timber.e(e, "error getting json fields to Answers");
        }
    }

    public void setProperties(JSONObject eventJson) {
        Iterator<String> iter = eventJson.keys();
        while (iter.hasNext()) {
            // The try sits inside the loop, so one failing key is logged and the remaining keys
            // are still copied.
            try {
                String key = iter.next();
                for (String field : reportFields) {
                    if (field.equals(key)) {
                        Object value = eventJson.get(key);

                        if (value != null)
                            putCustomAttribute(key, String.valueOf(value));

                    }
                }
            } catch (JSONException e) {
                Timber.e(e, "error getting json fields to Answers");
            }
        }
    }
}
