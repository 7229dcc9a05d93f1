/*
 * Describes one tracked event and serializes it to JSON with Gson, using the @SerializedName keys
 * plus plain field names for the unannotated fields. New events are made through Builder. Builder
 * stamps the creation time, a random id and the connection details, then fills the optional fields
 * through chained setters. copy clones an event with the same timestamp and uuid. equals compares
 * the JSON forms, so two events are equal only when every serialized field matches.
 */
package dalderex.android.dalmenia.com.bigbraintracker.data;

import android.support.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class DaldeRexEventData implements Serializable {
    private static final long serialVersionUID = 872364982375495L;

    @SerializedName("imported_event")           public  String importantEvent;
    @SerializedName("ab_test")                  public  String abTest;
    @SerializedName("info1")                    public  String info1;
    @SerializedName("info2")                    public  String info2;
    @SerializedName("object_id")                public  String objectId;
    @SerializedName("direct_object")            public  String directObject;
    @SerializedName("placement")                public  String placement;
    /**
     * No constructor or Builder method sets this, so it stays at its default unless a caller
     * writes the public field directly.
     */
    @SerializedName("seconds_since_happened")   public  long secondsSinceHappened;
    @SerializedName("name")                     public  String name;
    @SerializedName("is_wifi")                  public  final boolean isWifi;
    @SerializedName("connection_type")          public  final String connectionType;
    @SerializedName("uuid")                     public  String uuid;
    @SerializedName("value")                    public  String value;

                                                        public  final long timestamp;
                                                        public  String  kind;

    /**
     * The Gson instance is transient, so it is kept out of both the JSON and Java serialization.
     * An instance restored by Java deserialization therefore has a null gson.
     */
    private   final transient Gson      gson;


    /**
     * This constructor takes an explicit timestamp and uuid, which lets copy keep the original
     * event's identity instead of minting new ones.
     */
    private DaldeRexEventData(long timestamp, String kind, String value, String importantEvent, String abTest, String info1, String info2, String objectId, String directObject, String placement, String name, boolean isWifi, String connectionType, String uuid) {
         this.timestamp                     = timestamp;
         this.kind                          = kind;
         this.value                         = value;
         this.importantEvent		        = importantEvent;
         this.abTest		                = abTest;
         this.info1		                    = info1;
         this.info2		                    = info2;
         this.objectId		                = objectId;
         this.directObject		            = directObject;
         this.placement		                = placement;
         this.secondsSinceHappened          = secondsSinceHappened;
         this.name		                    = name;
         this.isWifi                        = isWifi;
         this.connectionType                = connectionType;
         this.uuid                          = uuid;

        this.gson = new Gson();
    }

    /**
     * This is the Builder's starting point. It sets the identity fields once, and the remaining
     * optional fields start null.
     */
    private DaldeRexEventData(String name, String connectionType) {
        this.name           = name;
        this.connectionType = connectionType;
        // The 36-character UUID text loses its four hyphens, which leaves a 32-character hex id.
        this.uuid           = UUID.randomUUID().toString().replaceAll("\\-", "");
        // The test matches ConnectionType.WIFI's value, so isWifi is true only when connectionType
        // is exactly "wifi".
        this.isWifi         = "wifi".equals(connectionType);
        this.timestamp      = System.currentTimeMillis();

        this.gson           = new Gson();
    }

    /**
     * This constructor lets tests fix the uuid, so that two events built from the same arguments
     * can compare equal. Their timestamps still come from the clock.
     */
    @VisibleForTesting
    protected DaldeRexEventData(String name, String kind, String value, String improtentEvent, String abTest, String info1,
                             String info2, String connectionType, String uuid) {
        this.name           = name;
        this.kind           = kind;
        this.value          = value;
        this.importantEvent = improtentEvent;
        this.abTest         = abTest;
        this.info1          = info1;
        this.info2          = info2;
        this.uuid           = uuid;
        this.connectionType = connectionType;
        this.isWifi         = "wifi".equals(connectionType);
        this.timestamp      = System.currentTimeMillis();
        this.gson           = new Gson();
    }


    /**
     * The copy carries the same timestamp and uuid and gets its own Gson instance, so it is not a
     * new event.
     */
    public DaldeRexEventData copy() {
        return new DaldeRexEventData(timestamp, kind, value, importantEvent, abTest, info1, info2, objectId,
                directObject, placement, name, isWifi, connectionType, uuid);
    }

    /**
     * get returns the same instance the Builder holds. Setter calls made after get therefore
     * change an event that was already handed out.
     */
    public static class Builder {
        private final DaldeRexEventData daldeRexEventData;

        public Builder(String name, String connectionType) {
            daldeRexEventData = new DaldeRexEventData(name, connectionType);
        }
        public Builder additionalInfo(String info) { daldeRexEventData.info1 = info; return this; }
        public Builder kind(String kind) { daldeRexEventData.kind = kind; return this; }
        public Builder abTest(String abTest) { daldeRexEventData.abTest = abTest; return this; }
        public Builder value(String testValue) { daldeRexEventData.value = testValue; return this; }
        public Builder placement(String placement) { daldeRexEventData.placement = placement; return this; }
        public Builder object(String object) { daldeRexEventData.directObject = object; return this; }
        public Builder objectId(String id) { daldeRexEventData.objectId = id; return this; }
        public Builder importedEvent(String importantEvent) { daldeRexEventData.importantEvent = importantEvent; return this; }
        public DaldeRexEventData get() {
            return daldeRexEventData;
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        if (o instanceof DaldeRexEventData) {
            DaldeRexEventData other = (DaldeRexEventData) o;
            // Both sides are rendered with this object's Gson, so the comparison covers every
            // serialized field, including timestamp and uuid. Events built separately almost never
            // match, because their uuids are random. A deserialized instance with a null gson is
            // never equal to anything.
            if (gson != null && asJson(gson).equals(other.asJson(gson))) {
                isEquals = true;
            }
        }
        return isEquals;
    }

    /**
     * This relies on gson having been set by a constructor.
     */
    public String asJson() {

        return gson.toJson(this);
    }

    private String asJson(Gson gson) {
        return gson.toJson(this);
    }

}
