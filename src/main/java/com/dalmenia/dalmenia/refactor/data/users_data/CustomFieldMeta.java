/*
 * Describes one custom field definition for users, filled in one of three ways: by Gson from JSON,
 * by copying a CustomRealmFieldMeta, or by rebuilding from a Parcel. writeToParcel and the private
 * Parcel constructor must handle the same nine fields in the same order. Otherwise every later
 * field is read into the wrong slot.
 */
package com.dalmenia.dalmenia.refactor.data.users_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.CustomRealmFieldMeta;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomFieldMeta implements Parcelable {

    @Expose @SerializedName(value = "id")
    public String id;

    @Expose @SerializedName(value = "field_type")
    public String fieldType;

    /**
     * The flags are boxed, so a value missing from JSON stays null rather than false, and the
     * parcel code keeps that null.
     */
    @Expose @SerializedName(value = "editable")
    public Boolean editable;

    @Expose @SerializedName(value = "flagged")
    public Boolean flagged;

    @Expose @SerializedName(value = "deletable")
    public Boolean deletable;

    @Expose @SerializedName(value = "title")
    public String title;

    @Expose @SerializedName(value = "icon")
    public String icon;

    /**
     * Kept as text; UserDisplayField sorts fields by comparing these strings.
     */
    @Expose @SerializedName(value = "position")
    public String position;

    @Expose @SerializedName(value = "description")
    public String description;

    /**
     * Copies each of the nine fields from the stored Realm entity.
     */
    public CustomFieldMeta(CustomRealmFieldMeta customRealmFieldMeta) {
        this.id = customRealmFieldMeta.getId();
        this.fieldType = customRealmFieldMeta.getFieldType();
        this.editable = customRealmFieldMeta.isEditable();
        this.flagged = customRealmFieldMeta.isFlagged();
        this.deletable = customRealmFieldMeta.isDeletable();
        this.title = customRealmFieldMeta.getTitle();
        this.icon = customRealmFieldMeta.getIcon();
        this.position = customRealmFieldMeta.getPosition();
        this.description = customRealmFieldMeta.getDescription();
    }

    /**
     * The no-arg form leaves every field null.
     */
    public CustomFieldMeta(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.fieldType);
        // writeValue is used for the Boolean flags because it also records null, and readValue in
        // the Parcel constructor restores the same Boolean or null.
        dest.writeValue(this.editable);
        dest.writeValue(this.flagged);
        dest.writeValue(this.deletable);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.position);
        dest.writeString(this.description);
    }

    public static final Creator<CustomFieldMeta> CREATOR = new Creator<CustomFieldMeta>() {
        @Override
        public CustomFieldMeta createFromParcel(Parcel source) {
            return new CustomFieldMeta(source);
        }

        @Override
        public CustomFieldMeta[] newArray(int size) {
            return new CustomFieldMeta[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: id, fieldType, the three flags, then title,
     * icon, position and description.
     */
    private CustomFieldMeta(Parcel in) {
        this.id = in.readString();
        this.fieldType = in.readString();
        this.editable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.flagged = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deletable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.title = in.readString();
        this.icon = in.readString();
        this.position = in.readString();
        this.description = in.readString();
    }
}
