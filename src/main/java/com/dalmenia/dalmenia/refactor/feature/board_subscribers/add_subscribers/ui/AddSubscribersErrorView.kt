/*
 * A NewPlaceHolderView built from an activity with a null second argument, and with no behaviour
 * of its own.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers.add_subscribers.ui

import android.app.Activity

import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView

class AddSubscribersErrorView(activity : Activity) : NewPlaceHolderView(activity, null)
{

}
