/*
 * Holds a snapshot of device and app attributes for the tracker and turns it into an org.json
 * object by way of Gson. DaldeRexDeviceInfoProvider fills it, and the JSON keys come from the
 * @SerializedName annotations. Equality compares only the device-describing fields, so callers can
 * tell whether a stored device record has changed regardless of visitor.
 */
package dalderex.android.dalmenia.com.bigbraintracker.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DaldeRexDeviceData implements Serializable {
    private static final long serialVersionUID = 7863262235394607247L;
    /**
     * This is the only field with a default, and no constructor argument sets it, so every
     * instance reports the same source.
     */
    @SerializedName("source")            public String source = "mobile_app_android";
    @SerializedName("visitor_id")        public String visitorId;
    @SerializedName("manufacturer")      public String manufacturer;
    @SerializedName("app_build")         public String appBuild;
    @SerializedName("app_version")       public String appVersion;
    @SerializedName("device_name")       public String deviceName;
    @SerializedName("device")            public String device;
    @SerializedName("os_version")        public String osVersion;
    @SerializedName("os")                public String os;
    @SerializedName("screen_width")      public String screenWidth;
    @SerializedName("screen_height")     public String screenHeight;
    /**
     * The field is private and has no getter, but Gson reads fields by reflection, so it still
     * appears in asJSON output as "device_id".
     */
    @SerializedName("device_id")         private String deviceId;

    public DaldeRexDeviceData(String visitorId, String manufacturer, String appBuild, String appVersion, String deviceName, String device, String osVersion, String os, String screenWidth, String screenHeight, String deviceId) {
        this.visitorId = visitorId;
        this.manufacturer = manufacturer;
        this.appBuild = appBuild;
        this.appVersion = appVersion;
        this.deviceName = deviceName;
        this.device = device;
        this.osVersion = osVersion;
        this.os = os;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.deviceId = deviceId;
    }

    public JSONObject asJSON() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(new Gson().toJson(this));
        } catch (JSONException je) {
            // A parse failure yields an empty object rather than null, so callers never need a
            // null check.
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * visitorId and source are ignored, so two records for different visitors on the same device
     * compare equal. A null field is equal only to a null field.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        if (o instanceof DaldeRexDeviceData) {
            DaldeRexDeviceData other = (DaldeRexDeviceData) o;
            if (fieldEquals(manufacturer, other.manufacturer) && fieldEquals(deviceId, other.deviceId) && fieldEquals(appBuild, other.appBuild) && fieldEquals(appVersion, other.appVersion) && fieldEquals(deviceName, other.deviceName) && fieldEquals(device, other.device) && fieldEquals(osVersion, other.osVersion) && fieldEquals(os, other.os) && fieldEquals(screenWidth, other.screenWidth) && fieldEquals(screenHeight, other.screenHeight)) {
                isEquals = true;
            }
        }
        return isEquals;
    }

    private static boolean fieldEquals(String a, String b) {
        // This null-tolerant comparison lets any field be null without throwing, and two nulls
        // count as equal.
        return a == null ? b == null : a.equals(b);
    }
}
