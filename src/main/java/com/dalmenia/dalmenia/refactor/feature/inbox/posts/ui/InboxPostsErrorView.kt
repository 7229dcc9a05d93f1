/*
 * Adds two inbox placeholder states to NewPlaceHolderView, one for no unread items and one for an
 * empty feed. Both run the same steps: hide the tap-to-refresh prompt, set the wave icon, set a
 * message with a medium sans-serif bold part, and drop any container click listener. Only after
 * that do they call show(), so the placeholder appears already configured.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui

import android.app.Activity
import android.content.Context
import android.view.View
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils

open class InboxPostsErrorView : NewPlaceHolderView {


    constructor(activity: Activity, displayView: View) : super(activity, displayView) {}

    constructor(context: Context, source: View, displayView: View) : super(context, source, displayView) {}

    fun showNoUnreadItems() {

        tapToRefreshView.visibility = View.GONE

        errorImage.setImageResource(R.drawable.wave_radio_icon)

        errorText.text = SpanUtils.Builder(context, R.string.empty_text_all_caught_up)
                .setFontFamily("sans-serif-medium", R.string.empty_text_all_caught_up_bold_part)
                .build()

        // The null check allows layouts without an error container. Clearing the listener removes
        // any tap behaviour an earlier state left on it.
        if (errorLayoutContainer != null) {
            errorLayoutContainer.setOnClickListener(null)
        }

        show()
    }

    fun showEmptyState() {

        tapToRefreshView.visibility = View.GONE

        errorImage.setImageResource(R.drawable.wave_radio_icon)

        errorText.text = SpanUtils.Builder(context, R.string.feed_empty_text)
                .setFontFamily("sans-serif-medium", R.string.feed_empty_text_bold_part)
                .build()

        if (errorLayoutContainer != null) {
            errorLayoutContainer.setOnClickListener(null)
        }

        show()

    }
}
