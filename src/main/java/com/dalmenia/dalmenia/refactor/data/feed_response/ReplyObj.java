/*
 * Reply to a post. It adds edit and delete permissions and an attachment count to BasePostObj, and
 * appears as an ITEM row. Its parcel carries only a subset of the base fields: id, author, url,
 * body, counts, like flag, timestamp, the span body and the attachments. writeToParcel and the
 * Parcel constructor share one fixed order. inboxData, isPinned and the transient state are not
 * parceled.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalmenia.dalmenia.BuildConfig;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReplyObj extends BasePostObj {
    /**
     * Boolean and Integer wrappers, so permissions or counts missing from the JSON stay null
     * rather than false or 0.
     */
    @Expose
    @SerializedName("can_edit")
    public Boolean canEdit;
    @Expose
    @SerializedName("can_delete")
    public Boolean canDelete;
    @Expose
    @SerializedName("assets_count")
    public Integer assetsCount;


    public ReplyObj() {
        // In mock builds, the permissions start as false and the count as 0 instead of null.
        if (BuildConfig.USE_MOCKS) {
            canDelete = false;
            canEdit = false;
            assetsCount = 0;
        }
    }

    protected ReplyObj(Parcel in) {
        // Read order mirrors writeToParcel: the three wrappers first, then base fields, then the
        // span body, then attachments.
        this.canEdit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canDelete = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.assetsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = in.readInt();
        this.createdAt = in.readString();
        this.creator = in.readParcelable(PostCreator.class.getClassLoader());
        this.url = in.readString();
        this.body = in.readString();
        this.watchedCount = in.readInt();
        this.likesCount = in.readInt();
        this.isLiked = in.readByte() != 0;
        this.mTimestamp = in.readString();
        // Only displayBody among the span fields is carried over, and, when not null, is wrapped
        // as a new builder.
        CharSequence displayText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.displayBody = displayText == null ? null : new SpannableStringBuilder(displayText);
        // Attachments are read last because they are written last.
        this.assets = in.createTypedArrayList(Attachment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps null wrappers distinct from false and 0.
        dest.writeValue(this.canEdit);
        dest.writeValue(this.canDelete);
        dest.writeValue(this.assetsCount);
        dest.writeInt(this.id);
        dest.writeString(this.createdAt);
        dest.writeParcelable(this.creator, flags);
        dest.writeString(this.url);
        dest.writeString(this.body);
        dest.writeInt(this.watchedCount);
        dest.writeInt(this.likesCount);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeString(this.mTimestamp);
        // The span body is written just before the attachment list, matching the constructor's
        // read order.
        TextUtils.writeToParcel(this.displayBody, dest, flags);
        dest.writeTypedList(this.assets);
    }

    public static final Parcelable.Creator<ReplyObj> CREATOR = new Parcelable.Creator<ReplyObj>() {
        @Override
        public ReplyObj createFromParcel(Parcel source) {
            return new ReplyObj(source);
        }

        @Override
        public ReplyObj[] newArray(int size) {
            return new ReplyObj[size];
        }
    };

    @Override
    public int getType() {
        // Replies report ITEM, the same row type as a regular post.
        return ITEM;
    }
}
