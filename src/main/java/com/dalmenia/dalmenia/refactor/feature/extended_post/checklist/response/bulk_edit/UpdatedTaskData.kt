/*
 * Carries one bulk-update response entry: the id, the checked state, the body HTML and a success
 * flag. These values are written to a Parcel and read back in one fixed order.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * id defaults to -99 and cannot be null, so it is parceled with a plain writeInt instead of
 * writeValue.
 */
data class UpdatedTaskData(

        @Expose
        @SerializedName("id")
        var id: Int = -99,

        @Expose
        @SerializedName("checked")
        var checked: Boolean = false,

        @Expose
        @SerializedName("body_html")
        var bodyHtml: String = "",

        @Expose
        @SerializedName("success")
        var success: Boolean = false

) : Parcelable {

    /**
     * The four reads mirror the four writes in writeToParcel. Swapping any pair would misalign
     * every later read, because the Parcel holds only values and no field names.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            1 == source.readInt(),
            source.readString()!!,
            1 == source.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        // Checked true writes 1 and false writes 0. The constructor maps 1 back to true and any
        // other int to false.
        writeInt((if (checked) 1 else 0))
        writeString(bodyHtml)
        writeInt((if (success) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdatedTaskData> = object : Parcelable.Creator<UpdatedTaskData> {
            override fun createFromParcel(source: Parcel): UpdatedTaskData = UpdatedTaskData(source)
            override fun newArray(size: Int): Array<UpdatedTaskData?> = arrayOfNulls(size)
        }
    }

}
