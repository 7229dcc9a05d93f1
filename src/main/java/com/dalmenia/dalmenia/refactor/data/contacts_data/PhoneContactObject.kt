/*
 * Contact row model that Gson maps by the serialized names, and that can be written to and rebuilt
 * from a Parcel. The Parcel constructor first runs the no-arg constructor, then overwrites each
 * field in the same order writeToParcel writes them.
 */
package com.dalmenia.dalmenia.refactor.data.contacts_data

import android.os.Parcel
import android.os.Parcelable
import com.dalmenia.dalmenia.refactor.tools.extensions.readBoolean
import com.dalmenia.dalmenia.refactor.tools.extensions.writeBoolean
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PhoneContactObject(
    @Expose
    @SerializedName("id")
    var id: String,
    @Expose
    @SerializedName("name")
    var name: String,
    @Expose
    @SerializedName("photoUrl")
    var photoUrl: String,
    @Expose
    @SerializedName("email")
    var email: String,
    @Expose
    @SerializedName("invitationStatus")
    var invitationStatus: Int,
    @Expose
    @SerializedName("fromYourTeam")
    var fromYourTeam: Boolean
) : BaseContactObj() {

    /**
     * Status codes held as a plain Int in invitationStatus.
     */
    interface INVITATION_STATUS {
        companion object {
            val NONE = 0
            val INVITED = 1
            val MEMBER = 2
        }

    }

    /**
     * Defaults are empty strings, NONE and false; the Parcel constructor and newArray both start
     * from these.
     */
    constructor() : this(
        "", "", "", "",
        INVITATION_STATUS.NONE, false
    ) {
    }

    /**
     * ITEM marks a contact row; title rows return HEADER.
     */
    override fun getType(): Int {
        return BaseRecyclerItem.ITEM
    }

    /**
     * Reads four strings, an Int, then a Boolean, matching writeToParcel; a change in either order
     * shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        photoUrl = parcel.readString()
        email = parcel.readString()
        invitationStatus = parcel.readInt()
        fromYourTeam = parcel.readBoolean()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(photoUrl)
        parcel.writeString(email)
        parcel.writeInt(invitationStatus)
        parcel.writeBoolean(fromYourTeam)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhoneContactObject> {
        override fun createFromParcel(parcel: Parcel): PhoneContactObject {
            return PhoneContactObject(parcel)
        }

        override fun newArray(size: Int): Array<PhoneContactObject> {
            // Unlike the title row's creator, each array slot is filled with an empty contact
            // rather than null.
            return Array(size) { PhoneContactObject() }
        }
    }
}
