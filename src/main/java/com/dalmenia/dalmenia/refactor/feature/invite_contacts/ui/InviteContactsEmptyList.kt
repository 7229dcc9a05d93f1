/*
 * Placeholder view for the invite-contacts screen, built on NewPlaceHolderView; its showEmptyState
 * method performs no action.
 */
package com.dalmenia.dalmenia.refactor.feature.invite_contacts.ui

import android.app.Activity
import android.view.View

import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView

class InviteContactsEmptyList(activity: Activity?, displayView: View?) : NewPlaceHolderView(activity, displayView) {
    fun showEmptyState() {
        // do nothing
    }
}
