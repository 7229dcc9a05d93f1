/*
 * Holds one checklist task that Gson maps to and from JSON and that Android passes between
 * components as a Parcel. Only id, body and checked state travel through the Parcel. The change
 * and delete flags and localId live only on the object.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response

import android.os.Parcel
import android.os.Parcelable
import com.dalmenia.dalmenia.refactor.tools.extensions.readBoolean
import com.dalmenia.dalmenia.refactor.tools.extensions.writeBoolean
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.UUID
import kotlin.jvm.JvmField

data class ChecklistTaskItem(
        @Expose
        @SerializedName("id")
        var id: Int = 0,

        @Expose
        @SerializedName("mobile_body")
        var bodyHtml: String = "",

        @Expose
        @SerializedName("checked")
        var checked: Boolean = false

) : Parcelable {

    @Transient
    var isChanged: Boolean = false

    @Transient
    var isDeleted: Boolean = false

    /**
     * Set from id once, when the constructor runs. An item built with id 42 gets "42", and
     * assigning id later leaves localId as it was.
     */
    @Expose
    @SerializedName("local_id")
    var localId: String = "$id"


    /**
     * Reads in the same order that writeToParcel writes. localId and the two flags are not
     * carried, so they come back at their initial values, with localId taken from the read id.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readBoolean()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(bodyHtml)
        dest.writeBoolean(checked)
    }

    companion object {

        /**
         * Builds an item with id 0, an empty body and checked false.
         */
        fun newItem(): ChecklistTaskItem {
            return ChecklistTaskItem().apply {
                // Without the random UUID, every new default item would share the localId "0".
                localId = UUID.randomUUID().toString()
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ChecklistTaskItem> = object : Parcelable.Creator<ChecklistTaskItem> {
            override fun createFromParcel(source: Parcel): ChecklistTaskItem = ChecklistTaskItem(source)
            override fun newArray(size: Int): Array<ChecklistTaskItem?> = arrayOfNulls(size)
        }
    }
}
