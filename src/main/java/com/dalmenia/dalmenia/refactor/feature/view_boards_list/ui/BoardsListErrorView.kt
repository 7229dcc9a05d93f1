/*
 * Extends the shared placeholder with one state, showNoResultForQuery. It hides tap-to-refresh,
 * sets the image and the message, drops any click handler so a tap does nothing, and then shows
 * the placeholder.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils

/**
 * Placeholder of the boards list: besides the error states of NewPlaceHolderView it tells that a
 * search found no board, with the query in bold (an empty query means there is no board to show).
 */
class BoardsListErrorView(context: Context, root: View, displayView: View) : NewPlaceHolderView(context, root, displayView) {

    fun showNoResultForQuery(query: String?) {
        tapToRefreshView.visibility = View.GONE

        errorImage.setImageResource(R.drawable.wave_radio_icon)

        // A null or empty query gives the plain empty-list text.
        errorText.text = if (TextUtils.isEmpty(query)) {
            context.getString(R.string.boards_list_empty_text)
        } else {
            // The formatted message ends with the query, and setLastPartBold bolds that last part.
            // query!! is only reached after isEmpty has ruled out null.
            SpanUtils.Builder(context, context.getString(R.string.boards_no_result_for_query, query))
                    .setLastPartBold(query!!)
                    .build()
        }

        // Nothing to retry: a new query or a pull to refresh brings the list back.
        if (errorLayoutContainer != null) {
            errorLayoutContainer.setOnClickListener(null)
        }

        show()
    }
}
