/*
 * Gson target for a push payload's JSON, with one field per key given in SerializedName. Nested
 * user data carries numeric counters and target identifiers. Plain new Gson(), as used by the push
 * receiver, ignores @Expose and maps every field, including the package-private onStart.
 */
package com.dalmenia.dalmenia.refactor.tools.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushModel {

    @Expose
    @SerializedName("foreground")
    public boolean foreground;
    @Expose
    @SerializedName("userdata")
    public UserData userdata;
    /**
     * The JSON key contains dots, so it can only be matched through SerializedName, not by a field
     * name.
     */
    @SerializedName("android.support.content.wakelockid")
    @Expose
    public int wakeLockId;
    @SerializedName("p")
    @Expose
    public String p;
    @Expose
    @SerializedName("onStart")
    boolean onStart;
    @Expose
    @SerializedName("u")
    public String u;
    @Expose
    @SerializedName("pw_msg")
    public String pwMsg;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("from")
    @Expose
    public String from;
    @SerializedName("collapse_key")
    @Expose
    public String collapseKey;

    /**
     * Static nested class, so Gson can build it without an enclosing PushModel. Keys missing from
     * the JSON leave the int fields at 0.
     */
    public static class UserData {

        @Expose
        @SerializedName("unread")
        public int unread;
        @Expose
        @SerializedName("target_id")
        public int targetID;
        @Expose
        @SerializedName("target_type")
        public int targetType;
        @Expose
        @SerializedName("count")
        public int count;
    }
}
