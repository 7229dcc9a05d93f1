/*
 * Gson model for one page of the news feed plus an optional "pulse" header describing a single
 * pulse. Posts sit inside the Newsfeed wrapper, and callers reach them through isEmpty and
 * getPosts rather than the nested list. Only the newsfeed is written to a Parcel, so pulse is
 * always null on an instance restored from a parcel.
 */
package com.dalmenia.dalmenia.refactor.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@ApiClass
public class FeedPostResponse implements Parcelable {
    @Expose
    @SerializedName("newsfeed")
    public Newsfeed newsfeed;

    @Expose
    @SerializedName("pulse")
    @Nullable
    public Pulse pulse;

    public FeedPostResponse() {
    }

    /**
     * Wraps posts that are already in memory so they can be handled like a server response; the
     * list is stored as given, not copied.
     */
    public FeedPostResponse(List<PostObj> list) {
        newsfeed = new Newsfeed(list);
    }

    protected FeedPostResponse(Parcel in) {
        this.newsfeed = in.readParcelable(Newsfeed.class.getClassLoader());
    }

    /**
     * True when there is no newsfeed object or it holds no posts; both cases count as empty.
     */
    public boolean isEmpty(){
        return  newsfeed == null || newsfeed.posts.isEmpty();
    }

    /**
     * Returns null, not an empty list, whenever isEmpty is true, so callers must null-check.
     * Otherwise it returns the live list held by newsfeed.
     */
    @Nullable
    public List<PostObj> getPosts(){
        if (isEmpty()){
            return null;
        }
        return newsfeed.posts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Newsfeed implements Parcelable{
        @Expose
        @SerializedName("posts")
        public List<PostObj> posts = new ArrayList<>();

        public Newsfeed() {
        }
        protected Newsfeed(Parcel in) {
            // Rebuilds the posts with PostObj.CREATOR, mirroring writeTypedList in writeToParcel.
            posts = in.createTypedArrayList(PostObj.CREATOR);
        }

        public Newsfeed(List<PostObj> posts) {
            this.posts = posts;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.posts);
        }

        public static final Creator<Newsfeed> CREATOR = new Creator<Newsfeed>() {
            @Override
            public Newsfeed createFromParcel(Parcel source) {
                return new Newsfeed(source);
            }

            @Override
            public Newsfeed[] newArray(int size) {
                return new Newsfeed[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pulse is not written here, which is why it is lost across a parcel round trip.
        dest.writeParcelable(this.newsfeed, flags);
    }

    public static final Creator<FeedPostResponse> CREATOR = new Creator<FeedPostResponse>() {
        @Override
        public FeedPostResponse createFromParcel(Parcel source) {
            return new FeedPostResponse(source);
        }

        @Override
        public FeedPostResponse[] newArray(int size) {
            return new FeedPostResponse[size];
        }
    };

    /**
     * A non-static inner class: each instance is tied to an enclosing FeedPostResponse, and it is
     * not Parcelable.
     */
    @ApiClass
    public class Pulse{
        @Expose
        @SerializedName("updates_count")
        public int updateCount;
        @Expose
        @SerializedName("board_name")
        public String boardName;
        @Expose
        @SerializedName("name")
        public String name;
        /**
         * Boxed, so a missing or null "id" stays null instead of becoming 0.
         */
        @Expose
        @SerializedName("id")
        public Integer id;
    }
}
