/*
 * Declares the three contracts of the checklist screen, nested under one interface. The View shows
 * task data, reports edits and builds sync payloads; because it also extends
 * ChecklistAdapter.CheckListListener, it receives the adapter's checkbox and add/delete callbacks.
 * The Presenter takes user edits, sync requests and activity results. The Interactor performs
 * single-task server operations, each returned as an rx Observable.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist

import android.content.Intent

import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistTaskItem
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.CreatedTaskData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.DeletedTaskData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.bulk_edit.UpdatedTaskData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.ui.ChecklistAdapter
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface
import com.google.gson.JsonObject

import rx.Observable

interface ChecklistVIP {

    interface View:ViewInterface, ChecklistAdapter.CheckListListener {
        fun setItems(items: ChecklistData)
        /**
         * Returns the tasks as they currently stand on screen, including unsynced edits.
         */
        fun getData(): ChecklistData
        /**
         * Null means there are no pending deletes, updates or creates to send.
         */
        fun getChecklistPayload(): JsonObject?
        fun markElementsAsSynced(deleted: List<DeletedTaskData>?, createTasks: List<CreatedTaskData>?, updateCheckTasks: List<UpdatedTaskData>?)
        fun setPermission(permission: CheckListActivity.Permission)
    }

    interface Presenter{
        fun createNewItem(pulseId:String, item: ChecklistTaskItem)
        fun deleteItem(pulseId: String, item: ChecklistTaskItem)
        fun updateTask(pulseId: String, item: ChecklistTaskItem)
        fun hasItemsToSync(): Boolean
        fun hasError(): Boolean
        /**
         * Takes the pulse to sync and reports the outcome as a Boolean.
         */
        fun syncChecklistWithServer(pulseId: String): Boolean
        fun setPermission(permission: CheckListActivity.Permission)
        fun handleResults(intent: Intent)
    }

    interface Interactor{
        /**
         * Each call emits the server's view of a single task: the stored item, or true/false for
         * deletion.
         */
        fun createNewItem(pulseId: String, item: ChecklistTaskItem): Observable<ChecklistTaskItem>
        fun deleteItem(pulseId: String, item: ChecklistTaskItem): Observable<Boolean>
        fun updateTaskItem(pulseId: String, item: ChecklistTaskItem): Observable<ChecklistTaskItem>
    }


}
