/*
 * Header row of type HEADER naming an item (pulse) and its board above a list of posts. It is
 * built directly from ids and names rather than from JSON. Only its four own fields go into a
 * parcel, so inherited post fields are at their defaults after unparceling.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;

public class PulsePageListItem extends BasePostObj {

    public String pulseName;
    public int pulseId;
    /**
     * Carried with writeValue and readValue, so it must stay a type that Parcel.writeValue
     * accepts.
     */
    public BoardKind boardGroup;
    public int boardId;

    /**
     * Restores pulseName, pulseId, boardGroup and boardId in the order they were parceled.
     */
    protected PulsePageListItem(Parcel in) {
        pulseName = in.readString();
        pulseId = in.readInt();
        // readValue hands back an Object, and the cast restores the BoardKind written by
        // writeToParcel.
        boardGroup = (BoardKind) in.readValue(BoardKind.class.getClassLoader());
        boardId = in.readInt();
    }

    public static final Parcelable.Creator<PulsePageListItem> CREATOR = new Parcelable.Creator<PulsePageListItem>() {
        @Override
        public PulsePageListItem createFromParcel(Parcel source) {
            return new PulsePageListItem(source);
        }

        @Override
        public PulsePageListItem[] newArray(int size) {
            return new PulsePageListItem[size];
        }
    };

    @Override
    public int getType() {
        return HEADER;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order pulseName, pulseId, boardGroup, boardId must match the Parcel constructor's
        // reads.
        dest.writeString(pulseName);
        dest.writeInt(pulseId);
        dest.writeValue(boardGroup);
        dest.writeInt(boardId);
    }


    /**
     * The argument order puts pulseId before pulseName, unlike the field and parcel order, so
     * callers should pass them in this position.
     */
    public PulsePageListItem(int pulseId, String pulseName, BoardKind boardGroup, int boardId) {
        this.pulseName = pulseName;
        this.pulseId = pulseId;
        this.boardGroup = boardGroup;
        this.boardId = boardId;
    }
}
