/*
 * Carries a post author: Gson fills it from the feed, a Parcel moves it between screens, and
 * currentUser builds one for the logged-in user from the settings and user stores held by the app
 * component.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The author of a post or reply, as the server sends it in "creator".
 */
@ApiClass
public class PostCreator implements Parcelable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("photo_url")
    public String photoUrl;

    @Expose
    @SerializedName("is_guest")
    public boolean isGuest;

    @Expose
    @SerializedName("is_owner")
    public boolean isOwner;

    /**
     * Used by currentUser; Gson can also make instances through it.
     */
    public PostCreator() {
    }

    protected PostCreator(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.photoUrl = in.readString();
        // Each flag travels as one byte, 1 for true; any nonzero byte reads as true.
        this.isGuest = in.readByte() != 0;
        this.isOwner = in.readByte() != 0;
    }

    /**
     * The logged-in user as an author, for replies shown before the server has them. Id and name
     * come from the settings cache; photo and guest flag from the stored user details, when
     * present. Reads the store on the calling thread.
     */
    public static PostCreator currentUser() {
        // Needs the application's onCreate to have run, since the component is null before then.
        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        PostCreator creator = new PostCreator();
        creator.id = appComponent.getSettingsRepo().getUserId();
        creator.name = appComponent.getSettingsRepo().getUserName();
        // Blocks until the repo emits; RxJava's first() throws if the stream ends without
        // emitting.
        UserData details = appComponent.getUserRepo().getUserDetails().toBlocking().first();
        // Without stored details the photo stays null and isGuest false.
        if (details != null) {
            creator.photoUrl = details.photoUrl;
            creator.isGuest = details.isGuest;
        }
        // isOwner is never set here, so it is always false for the current user.
        return creator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, name, photoUrl, isGuest, isOwner.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.photoUrl);
        dest.writeByte(this.isGuest ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOwner ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<PostCreator> CREATOR = new Parcelable.Creator<PostCreator>() {
        @Override
        public PostCreator createFromParcel(Parcel source) {
            return new PostCreator(source);
        }

        @Override
        public PostCreator[] newArray(int size) {
            return new PostCreator[size];
        }
    };
}
