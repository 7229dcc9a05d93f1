/*
 * Holds one mention and carries it three ways: as JSON from toString, through a Parcel, and
 * through Java serialization.
 */
package com.dalmenia.dalmenia.refactor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user or team mentioned in a post. type is 1 for a team and 2 for a user; id is the server id
 * in string form. Parcelable for the mention spans, Serializable for saved drafts.
 */
public class MentionItem implements Parcelable, Serializable {

    /**
     * Fixed so drafts serialized earlier still read back while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("id")
    private String id;

    public MentionItem(int type, String name, String id) {
        this.type = type;
        this.name = name;
        this.id = id;
    }

    /**
     * Reads type, name and id in the order writeToParcel writes them; the two must change
     * together.
     */
    protected MentionItem(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.id = in.readString();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * The JSON object of this mention, e.g. {"type":2,"name":"Dana","id":"17"}; UpdatePostData
     * joins these into the "mentions" array it sends.
     */
    @Override
    public String toString() {
        // A plain Gson ignores @Expose and writes every non-static field; a null name or id is
        // left out of the object, since Gson skips nulls by default.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.id);
    }

    /**
     * Lets a MentionItem be read back from a Parcel, as Android requires of every Parcelable.
     */
    public static final Parcelable.Creator<MentionItem> CREATOR = new Parcelable.Creator<MentionItem>() {
        @Override
        public MentionItem createFromParcel(Parcel source) {
            return new MentionItem(source);
        }

        @Override
        public MentionItem[] newArray(int size) {
            return new MentionItem[size];
        }
    };
}
