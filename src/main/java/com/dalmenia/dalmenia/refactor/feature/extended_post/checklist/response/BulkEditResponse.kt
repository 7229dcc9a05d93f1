/*
 * Holds the server's reply to a bulk checklist edit: lists of deleted, created and updated task
 * results plus a post HTML body. Gson fills it through the @SerializedName keys. Parcelable lets
 * it travel in an Intent or Bundle. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response

import android.os.Parcel
import android.os.Parcelable

import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.CreatedTaskData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.DeletedTaskData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.UpdatedTaskData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BulkEditResponse(
        @field:Expose
        @field:SerializedName("delete_tasks") var deleteTasks: List<DeletedTaskData>? = null,
        @field:Expose
        @field:SerializedName("create_tasks") var createTasks: List<CreatedTaskData>? = null,
        @field:Expose
        @field:SerializedName("post_html_body") var postBody: String? = "",
        @field:Expose
        @field:SerializedName("update_check_tasks") var updateCheckTasks: List<UpdatedTaskData>? = null):Parcelable{
        /**
         * The read order is deleted, created, body, updated, matching writeToParcel; any
         * reordering would misread the bytes.
         */
        constructor(source: Parcel) : this(
                source.createTypedArrayList(DeletedTaskData.CREATOR),
                source.createTypedArrayList(CreatedTaskData.CREATOR),
                source.readString(),
                source.createTypedArrayList(UpdatedTaskData.CREATOR)
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                // A null list is written as a marker, so createTypedArrayList reads it back as
                // null.
                writeTypedList(deleteTasks)
                writeTypedList(createTasks)
                // A null body is written as "", so after a parcel round trip postBody is never
                // null.
                writeString(postBody ?: "")
                writeTypedList(updateCheckTasks)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<BulkEditResponse> = object : Parcelable.Creator<BulkEditResponse> {
                        override fun createFromParcel(source: Parcel): BulkEditResponse = BulkEditResponse(source)
                        override fun newArray(size: Int): Array<BulkEditResponse?> = arrayOfNulls(size)
                }
        }
}
