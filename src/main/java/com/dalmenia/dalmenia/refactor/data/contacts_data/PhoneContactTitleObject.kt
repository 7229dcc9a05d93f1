/*
 * Header row of the contact list that carries only a title. It reports the HEADER type and is
 * parcelled as a single string.
 */
package com.dalmenia.dalmenia.refactor.data.contacts_data

import android.os.Parcel
import android.os.Parcelable
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PhoneContactTitleObject(
    @Expose
    @SerializedName("title")
    var title: String
) : BaseContactObj() {

    override fun getType(): Int {
        return BaseRecyclerItem.HEADER
    }

    /**
     * Reads back the one string that writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhoneContactTitleObject> {
        override fun createFromParcel(parcel: Parcel): PhoneContactTitleObject {
            return PhoneContactTitleObject(parcel)
        }

        override fun newArray(size: Int): Array<PhoneContactTitleObject?> {
            // Slots are left null, so the array type is nullable.
            return arrayOfNulls(size)
        }
    }
}
