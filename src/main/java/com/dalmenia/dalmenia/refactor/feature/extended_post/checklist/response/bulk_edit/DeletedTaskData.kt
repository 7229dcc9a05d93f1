/*
 * Carries one bulk-deletion response entry: the id, an error message and a success flag. The three
 * values are written to a Parcel and read back in the same order.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * An id that is never set stays at -99, and errorMsg starts out empty.
 */
data class DeletedTaskData(

        @Expose
        @SerializedName("id")
        var id: Int = -99,

        @Expose
        @SerializedName("error_msg")
        var errorMsg: String = "",

        @Expose
        @SerializedName("success")
        var success: Boolean = false

) : Parcelable {

    /**
     * The fields are read in writeToParcel's order: id, errorMsg, success. readString()!! throws
     * if a null string is in that slot.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            1 == source.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(errorMsg)
        // Booleans travel as 1 or 0, and the reader treats only 1 as true.
        writeInt((if (success) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeletedTaskData> = object : Parcelable.Creator<DeletedTaskData> {
            override fun createFromParcel(source: Parcel): DeletedTaskData = DeletedTaskData(source)
            override fun newArray(size: Int): Array<DeletedTaskData?> = arrayOfNulls(size)
        }
    }

}
