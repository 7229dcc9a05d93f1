/*
 * Gson model for the user's notification list. Each notification names its target by type, id and
 * an integer type code, and embeds the user it concerns. Notifications and User are both
 * Parcelable so they can be passed between Android components, and Notifications also serves as a
 * recycler-list item. The raw target code stays an int in storage and is turned into the
 * NotificationType enum only when read.
 */
package com.dalmenia.dalmenia.refactor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@ApiClass
public class NotificationsResponse {

    @Expose
    @SerializedName("notifications")
    private ArrayList<Notifications> notifications;

    public ArrayList<Notifications> getNotifications() {
        return notifications;
    }

    @ApiClass
    public static class Notifications implements Parcelable, BaseRecyclerItem {
        @Expose
        @SerializedName("id")
        int id;
        @Expose
        @SerializedName("opened")
        boolean opened;
        @Expose
        @SerializedName("created_at")
        String createdAt;
        @Expose
        @SerializedName("target_type")
        String targetType;
        @Expose
        @SerializedName("text")
        String text;
        @Expose
        @SerializedName("kind")
        String kind;
        @Expose
        @SerializedName("target_id")
        int targetID;
        /**
         * Kept as the raw server int, so codes the app does not know survive parcelling unchanged.
         */
        @Expose
        @SerializedName("target_type_code")
        int targetTypeCode;
        @Expose
        @SerializedName("user")
        User user;
        @Expose
        @SerializedName("board_kind")
        String boardKind;

        public String getBoardKind() {
            return boardKind;
        }

        public Notifications() {
        }

        /**
         * Reads must follow writeToParcel exactly: opened, createdAt, targetType, text, kind,
         * targetID, id, targetTypeCode, user, boardKind. Note that id comes after targetID here,
         * unlike in the field declarations. Because the three ints are adjacent, a swapped order
         * would not fail; it would silently put values in the wrong fields.
         */
        protected Notifications(Parcel in) {
            // The boolean travels as a byte, and any nonzero byte reads as true.
            opened = in.readByte() != 0;
            createdAt = in.readString();
            targetType = in.readString();
            text = in.readString();
            kind = in.readString();
            targetID = in.readInt();
            id = in.readInt();
            targetTypeCode = in.readInt();
            user = in.readParcelable(User.class.getClassLoader());
            boardKind = in.readString();
        }

        public int getId() {
            return id;
        }

        public boolean getOpened() {
            return opened;
        }

        /**
         * Changes only this in-memory object; nothing here reports the change to the server.
         */
        public void markAsOpened() {
            opened = true;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getTargetType() {
            return targetType;
        }

        public String getText() {
            return text;
        }

        public String getKind() {
            return kind;
        }

        public int getTargetID() {
            return targetID;
        }

        /**
         * Maps 0, 1 and 2 to BOARD, PROJECT and POST by explicit case, not by enum ordinal. Any
         * other code, such as 3, returns null, so callers must handle null.
         */
        public NotificationType getTargetTypeCode() {
            NotificationType notificationType = null;
            switch (targetTypeCode) {
                case 0:
                    notificationType = NotificationType.BOARD;
                    break;
                case 1:
                    notificationType = NotificationType.PROJECT;
                    break;
                case 2:
                    notificationType = NotificationType.POST;
                    break;
            }
            return notificationType;
        }

        public User getUser() {
            return user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 1 or 0, matching the nonzero test in the Parcel constructor.
            dest.writeByte((byte) (opened ? 1 : 0));
            dest.writeString(createdAt);
            dest.writeString(targetType);
            dest.writeString(text);
            dest.writeString(kind);
            dest.writeInt(targetID);
            dest.writeInt(id);
            dest.writeInt(targetTypeCode);
            dest.writeParcelable(user, flags);
            dest.writeString(boardKind);
        }

        /**
         * Every notification reports the ITEM constant inherited from BaseRecyclerItem, so the
         * list treats all entries as the same row type.
         */
        @Override
        public int getType() {
            return ITEM;
        }

        public static final Parcelable.Creator<Notifications> CREATOR = new Parcelable.Creator<Notifications>() {
            @Override
            public Notifications createFromParcel(Parcel source) {
                return new Notifications(source);
            }

            @Override
            public Notifications[] newArray(int size) {
                return new Notifications[size];
            }
        };

    }

    /**
     * Serves both as the nested Gson "user" object and as the data source for UserWidget, which
     * reads the id, photo URL and owner and guest flags through the interface methods.
     */
    @ApiClass
    public static class User implements UserWidget.UserWidgetInfo, Parcelable {
        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("photo_url")
        private String photoUrl;

        @Expose
        @SerializedName("email")
        private String email;

        @Expose
        @SerializedName("is_owner")
        private boolean isOwner;

        @Expose
        @SerializedName("is_guest")
        private boolean isGuest;

        public User() {
        }

        @Override
        public boolean isGuest() {
            return isGuest;
        }

        public String getEmail() {
            return email;
        }

        @Override
        public boolean isOwner() {
            return isOwner;
        }

        /**
         * Order id, name, photoUrl, email, isOwner, isGuest; this must match writeToParcel below.
         */
        protected User(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.photoUrl = in.readString();
            this.email = in.readString();
            this.isOwner = in.readByte() != 0;
            this.isGuest = in.readByte() != 0;
        }

        @Override
        public long getUserId() {
            return id;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getPhotoUrl() {
            return photoUrl;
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
            dest.writeString(this.email);
            // Booleans are stored as single bytes, read back with a nonzero test.
            dest.writeByte(this.isOwner ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isGuest ? (byte) 1 : (byte) 0);
        }

        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }

    /**
     * Order here is not relied on; getTargetTypeCode maps codes by explicit cases.
     */
    public enum NotificationType {
        BOARD, PROJECT, POST
    }

}
