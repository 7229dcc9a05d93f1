/*
 * Runs a bulk checklist save in the background and reports the outcome by broadcast. start packs
 * the pulse id, the payload as a JSON string and the permission ordinal into an intent.
 * onHandleIntent rebuilds these values, picks the endpoint by permission and subscribes. Outcomes
 * go out as broadcasts: RESULT_ACTION carries a BulkEditResponse and ERROR_ACTION carries a
 * Throwable, both under EXTRA_RESULT, which ChecklistPresenter.handleResults reads.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.BulkEditResponse
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import javax.inject.Inject

class ChecklistUpdateService : IntentService("checklist_service") {

    @Inject
    lateinit var
    connectivityChecker: ConnectivityChecker

    @Inject
    lateinit var mobileServerApi: MobileServerApi

    /**
     * One parser is reused for each handled intent.
     */
    var parser = JsonParser()

    companion object EXTRAS {
        @JvmStatic
        val CHECKLIST_DATA: String = "CHECKLIST_DATA"
        @JvmStatic
        val RESULT_ACTION: String = "ChecklistUpdateService_RESULT_ACTION"
        @JvmStatic
        val ERROR_ACTION: String = "ChecklistUpdateService_ERROR_ACTION"
        @JvmStatic
        val EXTRA_RESULT: String = "EXTRA_RESULT"
        @JvmStatic
        val PULSE_ID: String = "PULSE_ID"

        // The JsonObject travels as its string form and the permission as its ordinal, which
        // onHandleIntent maps back by index into values().
        fun start(context: Context, pulseId: String, checklistData: JsonObject, permission: CheckListActivity.Permission) {
            Intent(context, ChecklistUpdateService::class.java)
                    .apply {
                        putExtra(PULSE_ID, (pulseId))
                        putExtra(CHECKLIST_DATA, (checklistData.toString()))
                        putExtra("PERMISSION_LEVEL", permission.ordinal)
                    }.also {
                        context.startService(it)
                    }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Injection here fills the lateinit fields before any onHandleIntent call reads them.
        DalmeNiaApp.getAppComponent().inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {

        intent?.let {

            val pulseId = intent.getStringExtra(ChecklistUpdateService.EXTRAS.PULSE_ID)
            val checklistData = intent.getStringExtra(ChecklistUpdateService.EXTRAS.CHECKLIST_DATA)
            // A missing extra falls back to VIEW_ONLY, which the when below rejects.
            val permission = CheckListActivity.Permission.values()[
                    intent.getIntExtra("PERMISSION_LEVEL", CheckListActivity.Permission.VIEW_ONLY.ordinal)
            ]


            // Only EDIT_ALL and EDIT_CHECKED build a request; any other level broadcasts an error
            // and leaves obs null, so nothing is subscribed.
            val obs = when (permission) {
                CheckListActivity.Permission.EDIT_ALL -> mobileServerApi.bulkEditChecklist(pulseId, parser.parse(checklistData).asJsonObject)
                CheckListActivity.Permission.EDIT_CHECKED -> mobileServerApi.bulkEditCheckedItems(pulseId, parser.parse(checklistData).asJsonObject)
                else -> {
                    reportError(IllegalStateException("missing edit permission!"))
                    null
                }
            }

            // When offline, a NoConnectionException is broadcast instead of subscribing.
            if (!connectivityChecker.isNetworkConnected()) {
                reportError(ConnectivityChecker.NoConnectionException())
            } else obs?.subscribe({ reportData(it) }, { reportError(it) })


        }
    }

    private fun reportData(data: BulkEditResponse) {
        val intent = Intent(EXTRAS.RESULT_ACTION)
        intent.putExtra(EXTRAS.EXTRA_RESULT, data)
        sendBroadcast(intent)
    }

    /**
     * Throwable is Serializable, so it fits the extra that the presenter reads back with
     * getSerializableExtra.
     */
    private fun reportError(throwable: Throwable) {
        val intent = Intent(EXTRAS.ERROR_ACTION)
        intent.putExtra(EXTRAS.EXTRA_RESULT, throwable)
        sendBroadcast(intent)
    }

}
