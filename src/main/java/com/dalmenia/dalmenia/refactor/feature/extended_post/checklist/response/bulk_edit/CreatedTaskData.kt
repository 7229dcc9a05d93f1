/*
 * Carries one bulk-edit response entry: its local_id, checked, body_html, id and success values as
 * Gson reads them from JSON. All five values round-trip through a Parcel in one fixed order.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * id is the only nullable field here and defaults to -99, not null.
 */
data class CreatedTaskData(

        @Expose
        @SerializedName("local_id")
        var localId: String = "",

        @Expose
        @SerializedName("checked")
        var checked: Boolean = false,

        @Expose
        @SerializedName("body_html")
        var bodyHtml: String = "",

        @Expose
        @SerializedName("id")
        var id: Int? = -99,

        @Expose
        @SerializedName("success")
        var success: Boolean = false

) : Parcelable {

    /**
     * The reads mirror writeToParcel field by field. A boolean comes back true only for the int 1,
     * and id uses readValue, so a null written by writeValue returns as null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            1 == source.readInt(),
            source.readString()!!,
            source.readValue(Int::class.java.classLoader) as Int?,
            1 == source.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(localId)
        writeInt((if (checked) 1 else 0))
        writeString(bodyHtml)
        // writeValue tags the value with its type, which lets a null id survive the round trip;
        // writeInt could not take a null.
        writeValue(id)
        writeInt((if (success) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreatedTaskData> = object : Parcelable.Creator<CreatedTaskData> {
            override fun createFromParcel(source: Parcel): CreatedTaskData = CreatedTaskData(source)
            override fun newArray(size: Int): Array<CreatedTaskData?> = arrayOfNulls(size)
        }
    }

}
