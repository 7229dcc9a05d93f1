/*
 * Reads stored device, user account, marketing and event data through reader objects over a shared
 * FileManager and flattens them into JSON for sending. getUserDetails merges the three profile
 * records into one object, while getEventsArray builds one merged object per stored event and
 * pairs the array with the event uuids. Both hold DaldeRexTracker.lock for the whole
 * read-and-build, so other code holding that lock cannot interleave with it. copyIntoJson does
 * every merge, so key clashes resolve in argument order.
 */
package dalderex.android.dalmenia.com.bigbraintracker;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexDeviceData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexMarketingData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexUserData;
import dalderex.android.dalmenia.com.bigbraintracker.readers.DeviceInfoReader;
import dalderex.android.dalmenia.com.bigbraintracker.readers.EventInfoReader;
import dalderex.android.dalmenia.com.bigbraintracker.readers.MarketingFileReader;
import dalderex.android.dalmenia.com.bigbraintracker.readers.UserAccountInfoReader;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class EventDataConverter
{
    private final DeviceInfoReader deviceInfoReader;
    private final EventInfoReader eventInfoReader;
    private final UserAccountInfoReader userAccountInfoReader;
    private final MarketingFileReader marketingFileReader;

    /**
     * All four readers share the one FileManager, so they resolve the same directory layout.
     */
    public EventDataConverter(FileManager fileManager)
    {
        deviceInfoReader = new DeviceInfoReader(fileManager);
        eventInfoReader = new EventInfoReader(fileManager);
        userAccountInfoReader = new UserAccountInfoReader(fileManager);
        marketingFileReader = new MarketingFileReader(fileManager);
    }

    /**
     * Lets tests inject readers directly.
     */
    @VisibleForTesting
    public EventDataConverter(FileManager fileManager, DeviceInfoReader deviceInfoReader, EventInfoReader eventInfoReader, UserAccountInfoReader userAccountInfoReader, MarketingFileReader marketingFileReader)
    {
        this.deviceInfoReader = deviceInfoReader;
        this.eventInfoReader = eventInfoReader;
        this.userAccountInfoReader = userAccountInfoReader;
        this.marketingFileReader = marketingFileReader;
    }

    /**
     * Never returns null: missing records are skipped and a JSONException yields an empty object.
     */
    JSONObject getUserDetails(String userId) {
        synchronized (DaldeRexTracker.lock) {
            JSONObject object;
            JSONObject deviceDataJson = null, userDataJson = null, marketingDataJson = null;
            try {
                Gson gson = new Gson();
                DaldeRexDeviceData deviceData = deviceInfoReader.readDeviceData();
                // Marketing data is stored per visitor id, so it can only be found once device
                // data supplies that id.
                DaldeRexMarketingData marketingData = deviceData != null ? marketingFileReader.readMarketingData(deviceData.visitorId) : null;
                DaldeRexUserData userData = userAccountInfoReader.readUserData(userId);

                if (deviceData != null)
                    deviceDataJson = new JSONObject(gson.toJson(deviceData));

                if (userData != null)
                    userDataJson = new JSONObject(gson.toJson(userData));

                if (marketingData != null)
                    marketingDataJson = new JSONObject(gson.toJson(marketingData));
                // Later arguments win, so a marketing key overrides the same user key, which
                // overrides the device key.
                object = copyIntoJson(new JSONObject(), deviceDataJson, userDataJson, marketingDataJson);
            } catch (JSONException e) {
                Timber.e(e, "error getting user data json!");
                object = new JSONObject();
            }
            return object;
        }
    }

    /**
     * Returns null for an empty userId, missing device data, or when neither a visitorId nor a
     * user account exists; otherwise every stored event for the user, each merged with device and
     * user fields.
     */
    @Nullable
    public SendData getEventsArray(String userId)
    {
        synchronized (DaldeRexTracker.lock)
        {
            SendData data;
            if (TextUtils.isEmpty(userId))
            {
                Timber.e("called with empty userId");
                data = null;
            }
            else
            {
                ArrayList<DaldeRexEventData> events = eventInfoReader.getEvents(userId);
                DaldeRexDeviceData deviceData = deviceInfoReader.readDeviceData();
                DaldeRexUserData userData = userAccountInfoReader.readUserData(userId);

                if (deviceData == null)
                {
                    Timber.e("error reading  device data file");
                    data = null;
                }
                else if (TextUtils.isEmpty(deviceData.visitorId) && userData == null)
                {
                    Timber.w("called without visitorId & user account, waiting for identifiers before sending!");
                    data = null;
                }
                else
                {
                    // Defaults to organic when no marketing file exists; only the exact status
                    // "Non-organic" marks a paid install.
                    boolean organic = true;
                    DaldeRexMarketingData daldeRexMarketingData = marketingFileReader.readMarketingData(deviceData.visitorId);
                    if (daldeRexMarketingData != null)
                    {
                        String status = daldeRexMarketingData.getStatus();
                        organic = !"Non-organic".equals(status);
                    }
                    Gson gson = new Gson();
                    ArrayList<String> eventKeysList = new ArrayList<>();
                    try
                    {
                        JSONObject userDataJson;
                        JSONObject deviceDataJson = new JSONObject(gson.toJson(deviceData));
                        if (userData != null)
                        {
                            userDataJson = new JSONObject(gson.toJson(userData));
                        }
                        else
                        {
                            Timber.w("error reading  user account  file");
                            userDataJson = new JSONObject();
                        }
                        JSONArray jsonArray = new JSONArray();
                        for (DaldeRexEventData event : events)
                        {
                            // Age is computed at send time and written into the event object
                            // itself; a timestamp 90,000 ms old gives 90.
                            event.secondsSinceHappened = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - event.timestamp);
                            event.info2 = organic ? "organic install" : "payed install";
                            // Keys are added in the same order as the array entries, so key i
                            // belongs to element i.
                            eventKeysList.add(event.uuid);
                            // A "-1" id is treated as no id; the removal hits the shared user
                            // object, so it holds for all later events too.
                            if (userDataJson.optString("pulse_user_id", "").equals("-1")) {
                                userDataJson.remove("pulse_user_id");
                            }
                            JSONObject eventJson = new JSONObject(gson.toJson(event));
                            try {
                                // The raw timestamp is dropped because its derived age has already
                                // been set.
                                eventJson.remove("timestamp");
                            }
                            catch (Exception e) {}

                            // A fresh target per event keeps the shared device and user objects
                            // unchanged; event fields override both on clashes.
                            JSONObject combinedJson = copyIntoJson(new JSONObject(), deviceDataJson, userDataJson, eventJson);
                            jsonArray.put(combinedJson);
                        }
                        data = new SendData(jsonArray, eventKeysList);
                    }
                    catch (JSONException e)
                    {
                        // Any JSON failure discards the whole batch, including the collected keys.
                        Timber.e(e, "error creating event JsonArray!");
                        data = null;
                    }
                }
            }
            return data;
        }
    }

    /**
     * Merges shallowly: null sources are skipped, later sources overwrite earlier keys, and nested
     * values are shared, not copied.
     */
    private JSONObject copyIntoJson(JSONObject newJson, JSONObject... jsonToCopy) throws JSONException {
        for (JSONObject jsonObject : jsonToCopy) {
            if (jsonObject == null)
                continue;

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key != null) {
                    newJson.put(key, jsonObject.get(key));
                }
            }
        }
        return newJson;
    }

    public boolean hasMoreEvents(String userId)
    {
        return eventInfoReader.getEventCount(userId) > 0;
    }

    /**
     * Pairs the outgoing array with the uuids of the events it holds.
     */
    public static class SendData
    {
        public JSONArray jsonArray;
        public ArrayList<String> eventKeys;

        SendData(JSONArray jsonArray, ArrayList<String> eventKeys)
        {
            this.jsonArray = jsonArray;
            this.eventKeys = eventKeys;
        }
    }
}
