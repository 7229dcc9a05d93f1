/*
 * Holds the list of inbox boards parsed from a server response and passes it between Android
 * components as a Parcelable. The outer object writes only its boards list to the parcel. Each
 * entry is written by the nested type's own writer and read back through its CREATOR, so reads
 * must follow the same field order as writes. Each nested entry keeps a board's id, name, open
 * post count and a raw kind string, which is turned into a BoardKind only when asked for.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@ApiClass
public class InboxBoardsData implements Parcelable {

    /**
     * Gson fills this from the "boards" key; because it starts as an empty list, a response
     * without that key can still be iterated.
     */
    @Expose @SerializedName(value = "boards")
    public ArrayList<InboxBoardData> boards = new ArrayList<>();

    /**
     * Not annotated for Gson and not written to the parcel, so it keeps the int default of 0 after
     * unparceling.
     */
    public int InboxOpenCount;

    public static class InboxBoardData implements Parcelable {

        @Expose @SerializedName(value = "id")
        public String id;
        @Expose @SerializedName(value = "name")
        public String name;
        @Expose @SerializedName(value = "count")
        public int openPostsCount;

        @Expose @SerializedName(value = "kind")
        String kind;

        /**
         * Reads fields in the exact order writeToParcel writes them: id, name, count, kind.
         */
        InboxBoardData(Parcel in) {
            id = in.readString();
            name = in.readString();
            openPostsCount = in.readInt();
            kind = in.readString();
        }

        /**
         * Two entries are equal when their ids match, and TextUtils.equals treats two null ids as
         * equal; name, count and kind are ignored.
         */
        @Override public boolean equals(Object obj) {
            return obj instanceof InboxBoardData && TextUtils.equals(((InboxBoardData) obj).id, this.id);
        }

        /**
         * When fromName yields null for an unknown or missing kind, this falls back to main_board,
         * so callers never get null.
         */
        public BoardKind getKind() {
            BoardKind boardGroup = BoardKind.fromName(kind);
            if(boardGroup == null) boardGroup = BoardKind.main_board;
            return boardGroup;
        }

        public static final Creator<InboxBoardData> CREATOR = new Creator<InboxBoardData>() {
            @Override
            public InboxBoardData createFromParcel(Parcel in) {
                return new InboxBoardData(in);
            }

            @Override
            public InboxBoardData[] newArray(int size) {
                return new InboxBoardData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeInt(openPostsCount);
            dest.writeString(kind);
        }
    }

    public InboxBoardsData() {}

    protected InboxBoardsData(Parcel in) {
        // Rebuilds the list one element at a time through InboxBoardData.CREATOR, matching
        // writeTypedList in writeToParcel.
        boards = in.createTypedArrayList(InboxBoardData.CREATOR);
    }

    /**
     * Treats a null list the same as an empty one.
     */
    public boolean isEmpty() {
        return boards == null || boards.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(boards);
    }

    public static final Creator<InboxBoardsData> CREATOR = new Creator<InboxBoardsData>() {
        @Override
        public InboxBoardsData createFromParcel(Parcel in) {
            return new InboxBoardsData(in);
        }

        @Override
        public InboxBoardsData[] newArray(int size) {
            return new InboxBoardsData[size];
        }
    };
}
