/*
 * Holds a user's account and billing identifiers for the tracker, with Gson keys set by
 * @SerializedName. copy builds a field-by-field duplicate. equals compares the identity and date
 * fields as plain strings.
 */
package dalderex.android.dalmenia.com.bigbraintracker.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DaldeRexUserData implements Serializable{

    private final static long serialVersionUID = 23487239847239L;
    @SerializedName("pulse_user_id")                public  String  pulseUserId;
    @SerializedName("user_created_at")              public  String  userCreatedAt;
    @SerializedName("account_created_at")           public  String  accountCreatedAt;
    @SerializedName("started_paying_at")            public  String  startedPayingAt;
    @SerializedName("plan_id")                      public  String  planId;
    @SerializedName("pulse_user_serial_number")     public  String  pulseUserSerialNumber;
    @SerializedName("pulse_account_id")             public  String  pulseAccountId;

    /**
     * The last parameter is stored in pulseAccountId.
     */
    public DaldeRexUserData(String pulseUserId, String userCreatedAt, String accountCreatedAt, String startedPayingAt, String planId, String pulseUserSerialNumber, String accountId) {
        this.pulseUserId = pulseUserId;
        this.userCreatedAt = userCreatedAt;
        this.accountCreatedAt = accountCreatedAt;
        this.startedPayingAt = startedPayingAt;
        this.planId = planId;
        this.pulseUserSerialNumber = pulseUserSerialNumber;
        this.pulseAccountId = accountId;
    }

    /**
     * Strings are immutable, so passing the same references gives an independent copy.
     */
    public DaldeRexUserData copy() {
        return new DaldeRexUserData(pulseUserId, userCreatedAt, accountCreatedAt, startedPayingAt, planId, pulseUserSerialNumber, pulseAccountId);
    }

    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        if (o instanceof DaldeRexUserData) {
            DaldeRexUserData other = (DaldeRexUserData) o;
            // Each comparison calls equals on this object's field, so every compared field here
            // must be non-null; the other object's fields may be null. pulseAccountId takes no
            // part in the comparison.
            if (pulseUserId.equals(other.pulseUserId) && userCreatedAt.equals(other.userCreatedAt) && accountCreatedAt.equals(other.accountCreatedAt) &&
                    startedPayingAt.equals(other.startedPayingAt) && planId.equals(other.planId) && pulseUserSerialNumber.equals(other.pulseUserSerialNumber)) {
                isEquals = true;
            }
        }
        return isEquals;
    }
}
