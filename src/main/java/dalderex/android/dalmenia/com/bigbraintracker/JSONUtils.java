/*
 * Merges the keys of several JSON objects into the given target in argument order, so later
 * sources overwrite earlier ones on equal keys. Null sources and failing puts are skipped, and the
 * target itself is returned.
 */
package dalderex.android.dalmenia.com.bigbraintracker;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	public static JSONObject copyIntoJson(JSONObject newJson, JSONObject... jsonsToCopy) {

		for (JSONObject jsonToCopy : jsonsToCopy) {
			if(jsonToCopy != null){
				Iterator<String> iterator = jsonToCopy.keys();
				while(iterator.hasNext()) {
					String key = iterator.next();
					if(key != null) {
						try {
							newJson.put(key, jsonToCopy.get(key));
						} catch (JSONException ignored) {
						}
					}
				}
			}
		}

		return newJson;
	}
}
