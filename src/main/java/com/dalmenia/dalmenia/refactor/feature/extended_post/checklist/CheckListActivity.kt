package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistData
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.ui.ChecklistSynErrorDialog
import com.dalmenia.dalmenia.refactor.ui.fragments.ProgressDialogFragments

/**
 * Shows one checklist of a post (IntentLauncher.showChecklistView). Edits stay local until the
 * user leaves the screen; then ChecklistUpdateService saves them in one request, and its broadcast
 * lets the presenter return the new post body (RESULT_OK, "RESULTS") or report an error, which
 * offers a retry.
 */
class CheckListActivity : AppCompatActivity(), ChecklistSynErrorDialog.ChecklistErrorDialogListener {

    /**
     * What the user may do with the checklist. The ordinal travels in Intents and saved state
     * (IntentLauncher, ChecklistUpdateService, ExtendedPostView), so the order is fixed.
     */
    enum class Permission {
        VIEW_ONLY,
        EDIT_CHECKED,
        EDIT_ALL
    }

    private lateinit var presenter: ChecklistPresenter
    private lateinit var checklist: ChecklistData

    private val syncResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.handleResults(intent)
            if (presenter.hasError()) {
                showSyncErrorDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checklist)

        checklist = intent.getParcelableExtra(EXTRA_CHECKLIST) ?: ChecklistData()
        title = intent.getStringExtra(EXTRA_PULSE_NAME)
        val permission = Permission.values()[intent.getIntExtra(EXTRA_PERMISSION_LEVEL, Permission.VIEW_ONLY.ordinal)]

        val appComponent = DalmeNiaApp.getAppComponent()
        val view = ChecklistView(this, appComponent.linksConverter)
        presenter = ChecklistPresenter(this, view, ChecklistInteractor(appComponent.mobileServerApi))
        presenter.setPermission(permission)
        view.setItems(checklist)

        val filter = IntentFilter().apply {
            addAction(ChecklistUpdateService.EXTRAS.RESULT_ACTION)
            addAction(ChecklistUpdateService.EXTRAS.ERROR_ACTION)
        }
        // Kept until onDestroy, so a result that arrives while the screen is in the background is
        // still handled (the presenter dismisses the progress dialog allowing state loss).
        registerReceiver(syncResultReceiver, filter)
    }

    override fun onBackPressed() {
        if (presenter.hasItemsToSync()) {
            saveChanges()
        } else {
            super.onBackPressed()
        }
    }

    private fun saveChanges() {
        // The bulk-edit endpoints take the checklist's id.
        if (presenter.syncChecklistWithServer(checklist.checklistId.toString())) {
            ProgressDialogFragments.newInstance(getString(R.string.checklist_saving), false)
                    .show(supportFragmentManager, PROGRESS_DIALOG_TAG)
        } else if (presenter.hasError()) {
            showSyncErrorDialog()
        }
    }

    private fun showSyncErrorDialog() {
        if (supportFragmentManager.findFragmentByTag(ERROR_DIALOG_TAG) == null) {
            supportFragmentManager.beginTransaction()
                    .add(ChecklistSynErrorDialog(), ERROR_DIALOG_TAG)
                    .commitAllowingStateLoss()
        }
    }

    override fun retry() {
        saveChanges()
    }

    override fun discard() {
        finish()
    }

    override fun onDestroy() {
        unregisterReceiver(syncResultReceiver)
        presenter.onDestroy()
        super.onDestroy()
    }

    private companion object {
        const val EXTRA_CHECKLIST = "CHECKLIST"
        const val EXTRA_PERMISSION_LEVEL = "PERMISSION_LEVEL"
        const val EXTRA_PULSE_NAME = "PULSE_NAME"
        /**
         * ChecklistPresenter dismisses the progress dialog by this tag.
         */
        const val PROGRESS_DIALOG_TAG = "tag"
        const val ERROR_DIALOG_TAG = "checklist_sync_error"
    }
}
