/*
 * Shows a retry-or-discard alert after a checklist save fails and forwards the user's choice to
 * the host, which must implement the listener interface.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment

class ChecklistSynErrorDialog : DialogFragment() {

    private lateinit var listener: ChecklistErrorDialogListener

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host context must implement the listener, or attaching throws.
        listener = context as? ChecklistErrorDialogListener ?: throw IllegalStateException("Caller must implement ChecklistSynErrorDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
                .setTitle("Error saving checklist")
                .setMessage("We ecountered an error while saving your changes.\nWould you like to retry?")
                .setPositiveButton("Retry") { dialog, _ ->
                    listener.retry()
                    dialog.dismiss()
                }
                .setNegativeButton("Discard") { _, _ ->
                    listener.discard()
                    // Dismisses even if the host's state has already been saved, a case in which a
                    // plain dismiss could throw.
                    dismissAllowingStateLoss()
                }.create()
    }

    interface ChecklistErrorDialogListener {
        fun retry()

        fun discard()
    }
}
