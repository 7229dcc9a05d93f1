/*
 * Holds one subscriber row: the user, whether they are a board owner, whether the viewing user
 * owns the board (ownerEditable), and whether this row may be removed. It is a recycler item of
 * type ITEM. It is also Parcelable, so the constructor and writeToParcel must use the same field
 * order.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers.data

import android.os.Parcel
import android.os.Parcelable

import com.dalmenia.dalmenia.refactor.data.users_data.UserData
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem

data class BoardSubscriber (
        val userData : UserData,
        val isOwner : Boolean,
        val ownerEditable : Boolean,
        val removeSubscriber : Boolean) : BaseRecyclerItem, Parcelable {

    override fun getType() = BaseRecyclerItem.ITEM

    /**
     * Reads the fields in the same order writeToParcel wrote them. The user comes first, using
     * UserData's class loader, then three bytes where any non-zero value means true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(UserData::class.java.classLoader),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    /**
     * Booleans are written as 1 or 0 bytes. Changing this order breaks the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(userData, flags)
        parcel.writeByte(if (isOwner) 1 else 0)
        parcel.writeByte(if (ownerEditable) 1 else 0)
        parcel.writeByte(if (removeSubscriber) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Creator named CREATOR to rebuild instances; newArray returns an array of
     * nulls.
     */
    companion object CREATOR : Parcelable.Creator<BoardSubscriber> {
        override fun createFromParcel(parcel: Parcel): BoardSubscriber {
            return BoardSubscriber(parcel)
        }

        override fun newArray(size: Int): Array<BoardSubscriber?> {
            return arrayOfNulls(size)
        }
    }
}
