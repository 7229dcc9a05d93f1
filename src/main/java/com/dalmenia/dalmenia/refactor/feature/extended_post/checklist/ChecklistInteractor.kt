/*
 * Maps checklist task edits onto MobileServerApi calls for one pulse and passes each task's id as
 * a string. Update and create return the API's observables as they are, while delete is reduced to
 * a Boolean.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist

import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistTaskItem
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi

import retrofit2.Response
import rx.Observable

class ChecklistInteractor(val serverApi : MobileServerApi) : ChecklistVIP.Interactor {

    override fun updateTaskItem(pulseId: String, item: ChecklistTaskItem) = serverApi.updateChecklistTask(pulseId, item.id.toString(), item)

    override fun createNewItem(pulseId: String, item: ChecklistTaskItem): Observable<ChecklistTaskItem> = serverApi.createNewChecklistTask(pulseId, item)

    /**
     * HTTP error statuses come through as false rather than as stream errors, while transport
     * failures still error.
     */
    override fun deleteItem(pulseId: String, item: ChecklistTaskItem): Observable<Boolean> = serverApi.deleteChecklistTask(pulseId, item.id.toString())
                                                                                               .map { res : Response<*> -> res.isSuccessful }
}
