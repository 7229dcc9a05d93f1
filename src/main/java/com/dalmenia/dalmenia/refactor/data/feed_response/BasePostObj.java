/*
 * Common shape of feed posts and replies: Gson-filled fields for the body, author, counts and
 * flags, plus display-ready fields computed by parse. parse runs the attachment parsing, turns the
 * body into a SpannableStringBuilder through PostLinksConverter, and turns createdAt into a
 * relative-time string returned by getTimeAgo. Transient fields hold local sending and retry state
 * that Gson ignores. The nested PostLoadingItem is a data-less placeholder row of type LOADER.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.WorkerThread;
import android.text.SpannableStringBuilder;

import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.RecyclerLoadingItem;
import com.dalmenia.dalmenia.refactor.ui.utils.FeedTimeParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class BasePostObj extends BaseAttachmentObj implements Parcelable, BaseRecyclerItem {

    @Expose
    @SerializedName("body")
    public String body;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    @SerializedName("creator")
    public PostCreator creator;
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("did_user_like")
    public boolean isLiked;
    @Expose
    @SerializedName("watched_count")
    public int watchedCount;
    @Expose
    @SerializedName("likes_count")
    public int likesCount;

    /**
     * Null until parse(Context) runs or a subclass restores it from a parcel.
     */
    public SpannableStringBuilder displayBody;
    /**
     * Relative-time text produced by FeedTimeParser during parse; null before then.
     */
    protected String mTimestamp;
    public transient boolean isFailed;
    public transient boolean isLocal;
    @Expose
    @SerializedName("did_user_pin")
    public boolean isPinned;


    public int getLikeCount() {
        return likesCount;
    }

    public int getViewCount() {
        return watchedCount;
    }

    public int getId() {
        return id;
    }

    /**
     * Base rule: never closed. PostObj overrides this using its inbox data.
     */
    public boolean isClosed() {
        return false;
    }

    public String getTimeAgo() {
        return mTimestamp;
    }

    public transient String localId;
    public transient boolean isRetrying;
    @Expose
    @SerializedName("inbox_data")
    public PostInboxData inboxData;
    public transient SendPostVIP.SendPostData sendData;

    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone. A locally held copy and a freshly loaded object with the
        // same id match whatever their other fields hold.
        return (o instanceof BasePostObj) && (this.id == ((BasePostObj) o).id);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @WorkerThread
    public void parse(Context context) {
        super.parse();

        // The post id is handed to the converter along with the raw body; the result replaces any
        // earlier displayBody.
        displayBody = new PostLinksConverter(context).convertTo(id, body);

        mTimestamp = FeedTimeParser.getTimeAgo(createdAt);

    }


    /**
     * Placeholder row shown while more posts load. getType reports LOADER so the adapter can tell
     * it apart from real items.
     */
    public static class PostLoadingItem extends BasePostObj implements RecyclerLoadingItem, Parcelable {

        public PostLoadingItem() {
        }

        @Override
        public int getType() {
            return LOADER;
        }

        /**
         * Reads nothing, matching the empty writeToParcel, so every field is at its default after
         * unparceling.
         */
        protected PostLoadingItem(Parcel in) {
        }

        public static final Parcelable.Creator<PostLoadingItem> CREATOR = new Parcelable.Creator<PostLoadingItem>() {
            @Override
            public PostLoadingItem createFromParcel(Parcel source) {
                return new PostLoadingItem(source);
            }

            @Override
            public PostLoadingItem[] newArray(int size) {
                return new PostLoadingItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

    }
}
