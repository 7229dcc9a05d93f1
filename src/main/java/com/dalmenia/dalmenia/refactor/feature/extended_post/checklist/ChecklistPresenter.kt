/*
 * Drives the checklist screen's server work. Create, update and delete of single items go through
 * the interactor on an io thread, with callbacks on the main thread, and each is skipped with
 * onNoConnection when offline. A full save hands the view's payload and the current permission to
 * ChecklistUpdateService, whose broadcast comes back into handleResults. On success the activity
 * returns the results and finishes. Because the permission is shared state, setPermission should
 * run before syncChecklistWithServer.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist

import android.app.Activity
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity

import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.CheckListActivity.Permission
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.BulkEditResponse
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistTaskItem
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class ChecklistPresenter(val activity: AppCompatActivity, val view: ChecklistVIP.View,
                         val interactor: ChecklistVIP.Interactor) : BasePresenter(), ChecklistVIP.Presenter {

    /**
     * Sent to the service on sync; if it stays at VIEW_ONLY, the service broadcasts an error
     * instead of saving.
     */
    private var permission: Permission = Permission.VIEW_ONLY
    /**
     * Set by every offline check and by an error broadcast, and cleared only by a result
     * broadcast; failed single-item requests call view.onError without changing it.
     */
    private var hasError: Boolean = false

    override fun hasError(): Boolean = hasError

    override fun setPermission(permission: Permission) {
        this.permission = permission
        view.setPermission(permission)
    }

    override fun handleResults(intent: Intent) {
        val action = intent.action

        if (action == ChecklistUpdateService.EXTRAS.ERROR_ACTION) {
            hasError = true
            // On failure the progress dialog is closed but the activity stays open.
            dismissProgressDialog {

            }

            (intent.getSerializableExtra(ChecklistUpdateService.EXTRAS.EXTRA_RESULT) as Throwable?)?.let { result ->
                Timber.e(result, "error saving checklist!")

            }
        } else if (action == ChecklistUpdateService.EXTRAS.RESULT_ACTION) {
            hasError = false
            val resultsIntent = Intent()
            val parcelable = intent.extras.getParcelable<BulkEditResponse>(ChecklistUpdateService.EXTRAS.EXTRA_RESULT)

            // Destructuring is positional, so these names follow BulkEditResponse's component
            // order, with results third.
            val (deletedTaskList, createdTaskList, results, updatedTaskList) = parcelable
            view.markElementsAsSynced(deletedTaskList, createdTaskList, updatedTaskList)

            Timber.d("results")
            resultsIntent.putExtra("RESULTS", results)

            // setResult runs before finish so the caller receives RESULT_OK with the RESULTS
            // extra.
            dismissProgressDialog {
                activity.apply {
                    setResult(Activity.RESULT_OK, resultsIntent)
                    finish()
                }
            }

        }
    }

    /**
     * Closes the dialog fragment tagged "tag" if there is one, then runs action either way;
     * dismissAllowingStateLoss avoids an exception when state is already saved.
     */
    private fun dismissProgressDialog(action: () -> Unit) {
        activity.run {
            val frag = supportFragmentManager.findFragmentByTag("tag")

            if (frag is DialogFragment) {
                frag.dismissAllowingStateLoss()
            }

            action()
        }
    }

    /**
     * Returns true once the service is started, which says nothing about the save itself; returns
     * false when offline or when the view has no payload.
     */
    override fun syncChecklistWithServer(pulseId: String): Boolean {
        var success = true
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection()
            hasError = true
            success = false
        } else {
            with(view.getChecklistPayload()) {
                // The right side of ?: is a lambda invoked at once, so success becomes false only
                // for a null payload.
                this?.let { checklistPayload -> ChecklistUpdateService.EXTRAS.start(activity, pulseId, checklistPayload, permission) } ?: {
                    success = false
                }()
            }
        }

        return success
    }

    override fun hasItemsToSync() = view.getChecklistPayload() != null

    override fun getViews() = asRestoreView(view)

    override fun createNewItem(pulseId: String, item: ChecklistTaskItem) {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection()
            hasError = true
        } else {
            // A successful result is ignored; only a stream error reaches the view.
            addSubscription(
                    interactor.createNewItem(pulseId, item)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({


                            }, { error -> view.onError() })
            )
        }
    }

    override fun updateTask(pulseId: String, item: ChecklistTaskItem) {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection()
            hasError = true
        } else {
            addSubscription(interactor.updateTaskItem(pulseId, item)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({


                            }, { e -> view.onError() })
            )
        }
    }

    override fun deleteItem(pulseId: String, item: ChecklistTaskItem) {
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection()
            hasError = true
        } else {
            // A false result (a non-success HTTP status) and a stream error both report through
            // view.onError.
            addSubscription(
                    interactor.deleteItem(pulseId, item)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                       .subscribe( { success ->
                           if (success == false) view.onError()
                       }, { e -> view.onError() })
               )
        }
    }

}
