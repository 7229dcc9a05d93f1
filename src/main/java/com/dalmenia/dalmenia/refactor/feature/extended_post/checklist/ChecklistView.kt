/*
 * Binds checklist data to the activity's progress bar, done counter and RecyclerView. It also
 * forwards adapter callbacks into a running checked count. setItems must run first, because it
 * sets the lateinit items field that every progress update reads. Outgoing edits are read back
 * from the adapter's deleted, changed and new lists and turned into a JSON payload. Server
 * acknowledgements are handed back to the adapter through markElementsAsSynced.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist

import android.animation.ValueAnimator
import android.widget.ProgressBar
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistTaskItem
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.CreatedTaskData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.DeletedTaskData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.UpdatedTaskData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.ui.ChecklistAdapter
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView
import com.dalmenia.dalmenia.refactor.tools.extensions.percentFrom
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ChecklistView(val activity: CheckListActivity,
                    val converter: PostLinksConverter) : BaseView(activity), ChecklistVIP.View, ChecklistAdapter.CheckListListener{

    /**
     * This view passes itself as the listener, so checkbox and add/delete events come back to the
     * methods below.
     */
    private val adapter: ChecklistAdapter = ChecklistAdapter(activity, this, converter)
    /**
     * Kept in step with the checkboxes: it is recounted in setItems, then moved by one per
     * checkbox event.
     */
    private var checkedItems = 0
    /**
     * Reading this before setItems throws UninitializedPropertyAccessException.
     */
    private lateinit var items: ChecklistData
    private val gson = Gson()
    override fun setPermission(permission: CheckListActivity.Permission) {
        adapter.setPermission(permission)
    }

    override fun setItems(items: ChecklistData) {
        this.items = items
        // For example, 5 tasks with 2 checked gives a "2 / 5" label.
        checkedItems = items.tasks.count { it.checked }
        val percent = checkedItems.percentFrom(items.tasks.size)
        activity.findViewById<ProgressBar>(R.id.progress_bar).progress = percent
        setProgressText()
        // The layout manager and adapter are reattached each time data is set.
        activity.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        activity.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setData(items.tasks)
    }

    override fun getData(): ChecklistData {
        // Only tasks are copied; checklistId stays at its default of 0.
        val newData = ChecklistData()
        newData.tasks = adapter.data
        return newData
    }

    private fun setProgressText() {
        activity.findViewById<TextView>(R.id.done_count).text = "$checkedItems / ${items.tasks.size}"
    }

    override fun onCheckboxStateChanged(isChecked: Boolean) {
        if(isChecked) checkedItems++
        else if(!isChecked) checkedItems--
        val statusPercent = checkedItems.percentFrom(items.tasks.size)
        val progressBar = activity.findViewById<ProgressBar>(R.id.progress_bar)
        // Animated here, while setItems sets the progress directly.
        progressBar.animateProgress(statusPercent)
        setProgressText()
    }

    override fun onTaskAdded(task: ChecklistTaskItem) {
        // The label uses items.tasks.size, so it reflects additions only if the adapter changes
        // that same list.
        setProgressText()
    }

    override fun onTaskDeleted(task: ChecklistTaskItem) {
        setProgressText()
    }

    override fun getChecklistPayload(): JsonObject? {
        val payload = JsonObject()
        val deletedArray = adapter.getDeletedItems().toJson(gson)
        val updated = adapter.getChangedItem().toJson(gson)
        val created = adapter.getNewItem().toJson(gson)

        // All three keys are sent together as soon as any one list is non-empty; empty lists go as
        // [].
        return if (updated.size() > 0 || deletedArray.size() > 0 || created.size() > 0) {
            payload.add("delete_tasks", deletedArray)
            payload.add("update_check_tasks", updated)
            payload.add("create_tasks", created)
            payload
        } else null
    }

    override fun markElementsAsSynced(deleted: List<DeletedTaskData>?, createTasks: List<CreatedTaskData>?, updateCheckTasks: List<UpdatedTaskData>?) {
        // Only the update and create acknowledgements reach the adapter; the list is then redrawn
        // as a whole.
        updateCheckTasks?.let { adapter.markAsUpdated(it) }
        createTasks?.let { adapter.markAsCreated(it) }
        adapter.notifyDataSetChanged()
    }
}

fun ProgressBar.animateProgress(endProgress: Int){
    // Animates from the bar's current value, so a new call starts wherever any earlier animation
    // has reached.
    val progressAnimator = ValueAnimator.ofInt(this.progress, endProgress)
    progressAnimator.addUpdateListener {
        this.progress = it.animatedValue as Int
    }
    progressAnimator.start()
}

fun List<ChecklistTaskItem>.toJson(gson: Gson): JsonArray {
    // A TypeToken keeps the element type, which erasure would otherwise lose for Gson's tree
    // conversion.
    val listType = object : TypeToken<List<ChecklistTaskItem>>() {}.type
    return gson.toJsonTree(this, listType).asJsonArray
}
