/*
 * Gson fills a Project from a search answer and it shows as a plain row in a recycler list. It and
 * its nested Board both parcel their fields in a fixed order, with the board written as a nested
 * Parcelable that may be absent.
 */
package com.dalmenia.dalmenia.refactor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One pulse found by project_search.json, with the board it belongs to. Parcelable so a page of
 * results survives in saved state.
 */
@ApiClass
public class Project implements BaseRecyclerItem, Parcelable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("board")
    private Board board;

    /**
     * No public constructor: instances come from Gson or from a Parcel.
     */
    protected Project(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // The Board class loader lets the nested object be found when read; a board written as
        // null reads back as null.
        this.board = in.readParcelable(Board.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Null when the server sent no board.
     */
    public Board getBoard() {
        return board;
    }

    @Override
    public int getType() {
        // Every project is the same kind of row.
        return ITEM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // Written last, matching the read order in the Parcel constructor; a null board is written
        // as a null entry.
        dest.writeParcelable(this.board, flags);
    }

    public static final Parcelable.Creator<Project> CREATOR = new Parcelable.Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel source) {
            return new Project(source);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    /**
     * The board a found pulse belongs to.
     */
    @ApiClass
    public static class Board implements Parcelable {

        @Expose
        @SerializedName("name")
        private String name;

        /**
         * Like Project, a Board is made only by Gson or from a Parcel.
         */
        protected Board(Parcel in) {
            // Only the name travels; it is the sole field.
            this.name = in.readString();
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
        }

        public static final Parcelable.Creator<Board> CREATOR = new Parcelable.Creator<Board>() {
            @Override
            public Board createFromParcel(Parcel source) {
                return new Board(source);
            }

            @Override
            public Board[] newArray(int size) {
                return new Board[size];
            }
        };
    }
}
