/*
 * Holds one user's value for a custom field, tied to a definition by customFieldMetaId. It moves
 * between JSON, a stored Realm row and a Parcel.
 */
package com.dalmenia.dalmenia.refactor.data.users_data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.UserRealmCustomFields;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomFieldValue implements Parcelable{
    /**
     * May be null; writeString and readString carry null through the parcel unchanged.
     */
    @Expose @SerializedName(value = "id")
    @Nullable
    public String id;

    @Expose @SerializedName(value = "value")
    public String value;

    @Expose @SerializedName(value = "custom_field_meta_id")
    public String customFieldMetaId;

    /**
     * Copies the three columns from the stored Realm row.
     */
    public CustomFieldValue(UserRealmCustomFields customField) {
        this.id = customField.getId();
        this.value = customField.getValue();
        this.customFieldMetaId = customField.getCustomFieldMetaId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.value);
        dest.writeString(this.customFieldMetaId);
    }

    /**
     * The no-arg form leaves all three fields null.
     */
    public CustomFieldValue() {
    }

    /**
     * Must read id, value and customFieldMetaId in the order writeToParcel writes them; UserData
     * relies on CREATOR to rebuild its customFieldValues list.
     */
    public CustomFieldValue(Parcel in) {
        this.id = in.readString();
        this.value = in.readString();
        this.customFieldMetaId = in.readString();
    }

    public static final Parcelable.Creator<CustomFieldValue> CREATOR = new Parcelable.Creator<CustomFieldValue>() {
        @Override
        public CustomFieldValue createFromParcel(Parcel source) {
            return new CustomFieldValue(source);
        }

        @Override
        public CustomFieldValue[] newArray(int size) {
            return new CustomFieldValue[size];
        }
    };
}
