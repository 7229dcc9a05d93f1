/*
 * Describes one attached file or image from a feed response. Gson fills it from the JSON keys on
 * the exposed fields, and it travels between Android components as a Parcelable. Images carry up
 * to four size variants as nested AssetUrl objects, each holding a url and its dimensions. An icon
 * resource id can be cached in drawableResId, and getDrawableResId falls back to FileIconFactory
 * while nothing is cached. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData;
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.FileIconFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attachment implements Parcelable {
    public static final String LOCAL_ID = "-1";
    @Expose
    @SerializedName("to_render")
    public Boolean toRender;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("content_type")
    public String contentType;
    @Expose
    @SerializedName("file_name")
    public String fileName;
    @Expose
    @SerializedName("is_image")
    public Boolean isImage;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("thumb")
    public AssetUrl thumb;
    @Expose
    @SerializedName("big")
    public AssetUrl big;
    @Expose
    @SerializedName("large")
    public AssetUrl large;
    @Expose
    @SerializedName("original")
    public AssetUrl original;

    /**
     * Transient, so Gson skips it, and writeToParcel leaves it out, so it reads back as false
     * after unparceling.
     */
    public transient boolean isLocal;
    /**
     * Zero means no icon has been cached yet. Unlike isLocal, it is written to the parcel, so a
     * resolved icon survives a round trip.
     */
    private int drawableResId;

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };


    public int getDrawableResId() {
        // Any value above zero is returned as cached. Zero or below asks FileIconFactory again on
        // every call, without storing the answer.
        return drawableResId > 0 ? drawableResId : FileIconFactory.getIconForAttachment(this);
    }

    /**
     * Package-private, so only code in this package can set it; BaseAttachmentObj.parse is the
     * caller here.
     */
    void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    @Nullable
    public AttachmentImageData getImageData() {
        // Builds a new AttachmentImageData on each call, and returns null for attachments not
        // flagged as images.
        return isImage ? new AttachmentImageData(this) : null;
    }

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        // readValue restores either a Boolean or null, so a missing to_render stays distinct from
        // false.
        this.toRender = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.id = in.readString();
        this.contentType = in.readString();
        this.fileName = in.readString();
        this.isImage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.url = in.readString();
        // Each size variant comes back as null if null was written, so callers must allow for
        // absent sizes.
        this.thumb = in.readParcelable(AssetUrl.class.getClassLoader());
        this.big = in.readParcelable(AssetUrl.class.getClassLoader());
        this.large = in.readParcelable(AssetUrl.class.getClassLoader());
        this.original = in.readParcelable(AssetUrl.class.getClassLoader());
        // Last value read, because writeToParcel writes it last.
        this.drawableResId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Boolean wrappers so that null survives the parcel; writeByte
        // would collapse it to false.
        dest.writeValue(this.toRender);
        dest.writeString(this.id);
        dest.writeString(this.contentType);
        dest.writeString(this.fileName);
        dest.writeValue(this.isImage);
        dest.writeString(this.url);
        dest.writeParcelable(this.thumb, flags);
        dest.writeParcelable(this.big, flags);
        dest.writeParcelable(this.large, flags);
        dest.writeParcelable(this.original, flags);
        dest.writeInt(this.drawableResId);
    }

    /**
     * One size variant of an image, given as a url plus width and height. The ints default to 0
     * when JSON omits them.
     */
    public static class AssetUrl implements Parcelable {
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;

        public static final Parcelable.Creator<AssetUrl> CREATOR = new Parcelable.Creator<AssetUrl>() {
            @Override
            public AssetUrl createFromParcel(Parcel source) {
                return new AssetUrl(source);
            }

            @Override
            public AssetUrl[] newArray(int size) {
                return new AssetUrl[size];
            }
        };

        public AssetUrl() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order url, width, height must match the reads in the Parcel constructor below.
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        protected AssetUrl(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }
    }
}
