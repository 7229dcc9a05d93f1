/*
 * Error placeholder for board subscribers, passing the activity and null to NewPlaceHolderView.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers.ui

import android.app.Activity

import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView

class BoardSubscribersErrorView (activity: Activity)
    : NewPlaceHolderView(activity, null)
