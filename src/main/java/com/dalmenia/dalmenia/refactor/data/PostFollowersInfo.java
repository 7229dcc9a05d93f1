/*
 * Gson fills users from the answer; each entry reads and writes its id, name and photo address in
 * one fixed order when parcelled.
 */
package com.dalmenia.dalmenia.refactor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of show_likes/{id} and show_watched/{id}: the users who liked or watched an item.
 */
@ApiClass
public class PostFollowersInfo {

    /**
     * Null when the answer has no "users" key.
     */
    @Expose
    @SerializedName("users")
    public ArrayList<WatchedUser> users;

    /**
     * One user of the list; Parcelable so the list can travel in a dialog's arguments.
     */
    @ApiClass
    public static class WatchedUser implements Parcelable {

        @Expose
        @SerializedName("id")
        public int id;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("photo_url")
        public String photoUrl;

        /**
         * The only constructor, so outside a Parcel instances come from Gson, which builds them
         * without running one.
         */
        protected WatchedUser(Parcel in) {
            // Same order as writeToParcel: id, name, photoUrl.
            this.id = in.readInt();
            this.name = in.readString();
            this.photoUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.photoUrl);
        }

        /**
         * Rebuilds a WatchedUser from a Parcel; newArray backs typed arrays of them.
         */
        public static final Parcelable.Creator<WatchedUser> CREATOR = new Parcelable.Creator<WatchedUser>() {
            @Override
            public WatchedUser createFromParcel(Parcel source) {
                return new WatchedUser(source);
            }

            @Override
            public WatchedUser[] newArray(int size) {
                return new WatchedUser[size];
            }
        };
    }
}
