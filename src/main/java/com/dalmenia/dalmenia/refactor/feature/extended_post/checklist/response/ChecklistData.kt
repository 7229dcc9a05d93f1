/*
 * Holds one checklist: its id and its ordered task items, filled by Gson from the "tasks" and
 * "checklist_id" keys. It can be parcelled, writing the id first and then the task list, and the
 * Parcel constructor reads them back in that order. applySafe runs a block and reports whether it
 * threw.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChecklistData() : Parcelable {

    @Expose
    @SerializedName("tasks")
    var tasks: ArrayList<ChecklistTaskItem> = arrayListOf()

    @Expose
    @SerializedName("checklist_id")
    var checklistId: Int = 0

    constructor(source: Parcel) : this(
    ) {
        checklistId = source.readInt()
        // Fills the list that the primary constructor already created, rather than replacing it.
        source.readTypedList(tasks, ChecklistTaskItem.CREATOR)

    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(checklistId)
        writeTypedList(tasks)

    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChecklistData> = object : Parcelable.Creator<ChecklistData> {
            override fun createFromParcel(source: Parcel): ChecklistData = ChecklistData(source)
            override fun newArray(size: Int): Array<ChecklistData?> = arrayOfNulls(size)
        }
    }

    /**
     * Returns true if the block finishes and false if it throws an Exception; an Error still
     * propagates.
     */
    fun applySafe(a: () -> Unit): Boolean {
        return try {
            a()
            true
        } catch (e: Exception) {
            false
        }
    }



}
