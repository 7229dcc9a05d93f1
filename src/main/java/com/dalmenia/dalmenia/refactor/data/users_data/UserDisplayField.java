/*
 * Pairs a custom field definition with a user's value for display. Pairs can be sorted by the
 * field's position and are parcelled by nesting the definition.
 */
package com.dalmenia.dalmenia.refactor.data.users_data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class UserDisplayField implements Parcelable {
    /**
     * The nested definition is the only source of the position used for sorting.
     */
    public CustomFieldMeta customField;
    public String value;

    public static Comparator<? super UserDisplayField> comparator = new Comparator<UserDisplayField>() {
        @Override
        public int compare(UserDisplayField o1, UserDisplayField o2) {
            // Positions are compared as strings, so "10" sorts before "2".
            return o1.customField.position.compareTo(o2.customField.position);
        }
    };


    public UserDisplayField(CustomFieldMeta customField, String value) {
        this.value = value;
        this.customField = customField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The definition is written with its class name and read back below through
        // CustomFieldMeta's class loader; value follows it and must be read second.
        dest.writeParcelable(this.customField, flags);
        dest.writeString(this.value);
    }

    public static final Parcelable.Creator<UserDisplayField> CREATOR = new Parcelable.Creator<UserDisplayField>() {
        @Override
        public UserDisplayField createFromParcel(Parcel source) {
            return new UserDisplayField(source);
        }

        @Override
        public UserDisplayField[] newArray(int size) {
            return new UserDisplayField[size];
        }
    };

    /**
     * Reads customField first, then value, matching writeToParcel.
     */
    protected UserDisplayField(Parcel in) {
        this.customField = in.readParcelable(CustomFieldMeta.class.getClassLoader());
        this.value = in.readString();
    }
}
