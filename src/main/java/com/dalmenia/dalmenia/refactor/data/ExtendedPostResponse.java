/*
 * Gson model for a post opened with its full thread. The "post_extended" object carries the parent
 * post, its replies, checklists and two checklist permission flags. The outer class unwraps that
 * object into display-ready lists, and both classes can travel through an Android Parcel. Only the
 * reply list and the parent post are written to a parcel, so after a round trip the checklists
 * come back empty and both flags come back false.
 */
package com.dalmenia.dalmenia.refactor.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.feed_response.BaseAttachmentObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.ReplyObj;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistData;
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@ApiClass
public class ExtendedPostResponse extends BaseAttachmentObj {

    @Expose
    @SerializedName("post_extended")
    public PostExtended postExtended;

    public ExtendedPostResponse() {
    }

    private ExtendedPostResponse(Parcel in) {
        // Reads the single value written by writeToParcel; the PostExtended class loader is needed
        // to rebuild the nested Parcelable.
        this.postExtended = in.readParcelable(PostExtended.class.getClassLoader());
    }

    @Nullable
    public ArrayList<ReplyObj> getReplies() {
        // With no postExtended this returns a fresh empty list; otherwise it returns mReplies
        // itself, which stays null if the JSON had no "replies" key.
        return postExtended != null ? postExtended.mReplies : new ArrayList<>(0);
    }

    @Nullable
    public ArrayList<BasePostObj> getAllThread() {
        // Puts the parent first and then the replies in server order, so a parent with three
        // replies gives a list of four with the parent at index 0. When postExtended is set,
        // mReplies is expected to be non-null for addAll, and a missing parent is added as a null
        // element.
        ArrayList<BasePostObj> objs = new ArrayList<>();
        if (postExtended != null) {
            objs.add(postExtended.mParentPost);
            objs.addAll(postExtended.mReplies);
        }
        return objs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only postExtended, in the one position the private constructor reads back.
        dest.writeParcelable(this.postExtended, flags);
    }

    public static final Parcelable.Creator<ExtendedPostResponse> CREATOR = new Parcelable.Creator<ExtendedPostResponse>() {
        @Override
        public ExtendedPostResponse createFromParcel(Parcel source) {
            return new ExtendedPostResponse(source);
        }

        @Override
        public ExtendedPostResponse[] newArray(int size) {
            return new ExtendedPostResponse[size];
        }
    };

    @ApiClass
    public static class PostExtended extends BaseAttachmentObj {
        /**
         * Package-private; outside code reaches replies through getReplies or getAllThread.
         */
        @Expose
        @SerializedName("replies")
        ArrayList<ReplyObj> mReplies;
        @Expose
        @SerializedName("parent_post")
        public PostObj mParentPost;
        @Expose
        @SerializedName("checklists")
        public ArrayList<ChecklistData> checklists = new ArrayList<>();
        @Expose
        @SerializedName("can_edit_checklists")
        public boolean canEditChecklist;
        @Expose
        @SerializedName("can_check_checklists")
        public boolean canCheckChecklist;

        public PostExtended() {
        }

        PostExtended(Parcel in) {
            // Replies first, then the parent post; this must match the write order below, or the
            // parcel is misread.
            this.mReplies = in.createTypedArrayList(ReplyObj.CREATOR);
            this.mParentPost = in.readParcelable(PostObj.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in the same order the Parcel constructor reads.
            dest.writeTypedList(this.mReplies);
            dest.writeParcelable(this.mParentPost, flags);
        }

        public static final Parcelable.Creator<PostExtended> CREATOR = new Parcelable.Creator<PostExtended>() {
            @Override
            public PostExtended createFromParcel(Parcel source) {
                return new PostExtended(source);
            }

            @Override
            public PostExtended[] newArray(int size) {
                return new PostExtended[size];
            }
        };
    }

}
