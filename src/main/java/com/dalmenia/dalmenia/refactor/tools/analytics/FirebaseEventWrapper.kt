/*
 * Flattens an event, plus optional user data, into a Bundle of strings, keeping only the four keys
 * in keySet. User data is copied first and the event second, so on a shared key the event's value
 * wins.
 */
package com.dalmenia.dalmenia.refactor.tools.analytics

import android.os.Bundle
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class FirebaseEventWrapper(val daldeRexEventData: DaldeRexEventData, val userData: JSONObject?) {

    val keySet = setOf("name", "kind", "placement", "direct_object")

    fun toBundle(): Bundle {
        val bundle = Bundle()
        try {
            userData?.let { setProperties(it, bundle) }

            // Gson turns the event into JSON so its fields can be read by name. A JSONException
            // here keeps whatever user data was already copied.
            val json = Gson().toJson(daldeRexEventData)
            val jsonObject = JSONObject(json)
            setProperties(jsonObject, bundle)
        } catch (e: JSONException) {
            Timber.e(e, "error getting json fields to Firebase")
        }
        return bundle
    }

    fun setProperties(jsonObject: JSONObject, bundle: Bundle) {
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            try {
                val next = keys.next()
                if (keySet.contains(next)){
                    // Values are stored via toString, so numbers and nested objects become
                    // strings. A failure on one key is logged and the loop moves on.
                    val value = jsonObject.get(next)
                    if (value != null) {
                        bundle.putString(next, value.toString())
                    }
                }
            } catch (e: JSONException) {
                Timber.e(e, "error getting json fields to Answers")
            }

        }
    }
}
