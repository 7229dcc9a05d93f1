/*
 * Holds one board tag (id, name, color, link count) that can be built by Gson, from a JsonObject
 * or from a Parcel, and written back to a Parcel. Equality compares only id, so list operations
 * such as remove match tags by id alone.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class TagData() : Parcelable {
    @SerializedName("id")
    @Expose
    var id = -1

    @SerializedName("name")
    @Expose
    var name = ""

    @SerializedName("color")
    @Expose
    var color = ""

    @SerializedName("tag_links_count")
    @Expose
    var tag_links_count = 0

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other garbles every field after the change.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        color = parcel.readString()
        tag_links_count = parcel.readInt()
    }

    /**
     * Each key must be present with the right JSON type, or the accessor call throws.
     */
    constructor(jsonObject: JsonObject) : this() {
        id = jsonObject["id"].asInt
        name = jsonObject["name"].asString
        color = jsonObject["color"].asString
        tag_links_count = jsonObject["tag_links_count"].asInt
    }

    constructor(id: Int, name: String, color: String, tag_links_count: Int) : this() {
        this.id = id
        this.name = name
        this.color = color
        this.tag_links_count = tag_links_count
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(color)
        parcel.writeInt(tag_links_count)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return if (other is TagData) {
            other.id == this.id
        } else {
            super.equals(other)
        }
    }

    companion object CREATOR : Parcelable.Creator<TagData> {
        override fun createFromParcel(parcel: Parcel): TagData {
            return TagData(parcel)
        }

        override fun newArray(size: Int): Array<TagData> {
            // Fills the array with default tags (id -1) rather than nulls, since the element type
            // is non-null.
            return Array(size) { TagData() }
        }
    }
}
