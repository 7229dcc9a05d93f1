/*
 * Shows checklist tasks in a RecyclerView and keeps per-task edit flags that a caller later reads
 * back to build a bulk save. Deleted tasks stay in the backing data but are left out of the count
 * and out of binding, so adapter positions index only the non-deleted tasks. Tapping a checkbox
 * flips the task's checked state with a Lottie animation and an animated strike-through, reports
 * the new state to the listener and marks tasks already saved on the server as changed. After a
 * save, markAsCreated and markAsUpdated write the server response back into the same task objects.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.CheckListActivity
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistTaskItem
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.CreatedTaskData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.UpdatedTaskData
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter

class ChecklistAdapter(context: Context?,
                       val checkListener: CheckListListener,
                       val mentionParser: PostLinksConverter) :
        BaseRecyclerAdapter<ChecklistTaskItem>(context) {
    /**
     * Read on every checkbox tap, so setPermission also affects holders that already exist; until
     * it is called with another value, taps only show a toast.
     */
    private var permission: CheckListActivity.Permission = CheckListActivity.Permission.VIEW_ONLY

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        // With five tasks where the third is deleted this returns 4, and position 2 then binds the
        // fourth task, matching the filter in onBindViewHolder.
        return this.data.count { !it.isDeleted}
    }

    override fun onCreateViewHolder(parent: ViewGroup?, inflater: LayoutInflater?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Only type 0 exists, and the inflater must be non-null or this throws.
            0 -> createTaskViewHolder(parent, inflater!!)
            else -> throw IllegalStateException("unknown type for checklist adapter")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder?.itemViewType) {
            0 -> {
                holder as CheckListViewHolder
                bindTask(holder, data.filter { !it.isDeleted }[position])
            }
        }
    }

    private fun createTaskViewHolder(parent: ViewGroup?, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.checklist_list_item, parent, false)
        val viewHolder = CheckListViewHolder(view)
        // Lets links in the converted body respond to taps.
        viewHolder.text.movementMethod = LinkMovementMethod()
        viewHolder.checkboxView.setOnClickListener {
            when (permission) {
                CheckListActivity.Permission.VIEW_ONLY -> Toast.makeText(context, "You cannot edit this checklist", Toast.LENGTH_LONG).show()
                else -> toggleCheckedState(viewHolder)
            }
        }
        return viewHolder
    }

    private fun toggleCheckedState(viewHolder: CheckListViewHolder) {
        val dataFromHolder = getDataFromHolder(viewHolder)
        // When the holder maps to no task, nothing changes.
        if (dataFromHolder != null) {
            // The animation is chosen from the state before the flip: a checked task resets the
            // checkbox to frame 0 and removes the strike-through, while an unchecked one plays
            // forward and strikes through.
            if (dataFromHolder.checked) {
                viewHolder.checkboxView.cancelAnimation()
                viewHolder.checkboxView.progress = 0F
                reverseStrikeThroughAnimation(viewHolder.text)
            } else {
                viewHolder.checkboxView.playAnimation()
                startStrikeThroughAnimation(viewHolder.text)
            }
            dataFromHolder.checked = !dataFromHolder.checked
            // The listener receives the new state, read after the flip.
            checkListener.onCheckboxStateChanged(dataFromHolder.checked)
            // only items already stored on the server are tracked as changed
            if (dataFromHolder.id>0){
                dataFromHolder.isChanged = true
            }
        }
    }

    private fun bindTask(holder: CheckListViewHolder, item: ChecklistTaskItem) {
        // Jumps straight to the end or start frame without animating, because a recycled holder
        // may show either state.
        holder.checkboxView.progress = if (item.checked) 1F else 0F
        val convertedBody = mentionParser.convertTo(0, item.bodyHtml)

        // The checked branch sets the text first because setStrikeThrough spans whatever text the
        // view currently holds.
        if (item.checked) {
            holder.text.text = convertedBody
            setStrikeThrough(holder.text)
        } else {
            clearStrikeThrough(holder.text)
            holder.text.text = convertedBody
        }

    }

    /**
     * Tasks with id 0 are not yet created on the server, and markAsCreated moves them out of this
     * list by giving them an id.
     */
    fun getNewItem(): List<ChecklistTaskItem> = data.filter { it.id == 0 }

    fun getDeletedItems(): List<ChecklistTaskItem> = data.filter { it.isDeleted }

    /**
     * Only positive ids count, so toggling a task that still has id 0 never lands here.
     */
    fun getChangedItem(): List<ChecklistTaskItem> = data.filter { it.isChanged && it.id>0  }

    fun markAsUpdated(list: List<UpdatedTaskData>) {
        // Response entries whose id has no matching changed item are ignored, and a change the
        // server did not save stays marked as changed.
        val changedItem = getChangedItem().associateBy { it.id }
        list.forEach{
            if (it.success) changedItem[it.id]?.isChanged = false
        }
    }

    fun markAsCreated(list: List<CreatedTaskData>) {
        // Matches response entries to unsaved tasks by localId. An entry with no match is skipped,
        // a null id on a matched entry throws, and if two unsaved tasks share a localId only the
        // later one receives the id.
        val newItem = getNewItem().associateBy { it.localId }
        list.forEach {
            newItem[it.localId]?.id = it.id!!
        }
    }

    fun setPermission(permission: CheckListActivity.Permission) {
        this.permission = permission
    }

    private class CheckListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.text_view_1)
        val checkboxView: LottieAnimationView = view.findViewById(R.id.animation_view)
    }

    private class EmptyItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.empty_text)
    }

    /**
     * Host callbacks; onCheckboxStateChanged fires from a tap only when editing is permitted.
     */
    interface CheckListListener {
        fun onCheckboxStateChanged(isChecked: Boolean)

        fun onTaskAdded(task: ChecklistTaskItem)

        fun onTaskDeleted(task: ChecklistTaskItem)
    }

}
