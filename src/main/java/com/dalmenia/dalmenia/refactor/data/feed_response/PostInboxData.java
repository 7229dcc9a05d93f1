/*
 * Holds the inbox link of a post: its id, board id, item id and closing time, as decoded from JSON
 * and carried as a Parcelable. PostObj.isClosed treats a non-empty closedAt as closed.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostInboxData implements Parcelable {
    /**
     * Integer wrappers, so ids missing from the JSON stay null rather than becoming 0.
     */
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("board_id")
    public String boardId;
    @Expose
    @SerializedName("pulse_id")
    public Integer pulseId;
    @Expose
    @SerializedName("closed_at")
    public String closedAt;

    public static final Parcelable.Creator<PostInboxData> CREATOR = new Parcelable.Creator<PostInboxData>() {
        @Override
        public PostInboxData createFromParcel(Parcel source) {
            return new PostInboxData(source);
        }

        @Override
        public PostInboxData[] newArray(int size) {
            return new PostInboxData[size];
        }
    };

    public PostInboxData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps the null ids distinct from zero across the parcel.
        dest.writeValue(this.id);
        dest.writeString(this.boardId);
        dest.writeValue(this.pulseId);
        dest.writeString(this.closedAt);
    }

    protected PostInboxData(Parcel in) {
        // Reads back in the order written: id, boardId, pulseId, closedAt.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.boardId = in.readString();
        this.pulseId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.closedAt = in.readString();
    }
}
