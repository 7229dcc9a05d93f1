/*
 * A placeholder view for the pulse page's info boxes that takes the refresh listener and can
 * switch to an empty-state message.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils

class InfoBoxesErrorPlaceHolder(context: Context?, source: View?, displayView: View?, refreshListener: SwipeRefreshLayout.OnRefreshListener) : NewPlaceHolderView(context, source, displayView) {

    /**
     * Registers the caller's listener as soon as the placeholder is built, so refresh works before
     * any state is shown.
     */
    init {
        setOnRefreshListener(refreshListener)
    }

    fun showEmptyState() {
        // The tap-to-refresh view is hidden, so only the empty-state text is shown.
        tapToRefreshView.visibility = View.GONE
        val errorText = SpanUtils.Builder(context, R.string.empty_info_box)
                .setFontFamily("sans-serif-medium", "info boxes")
                .build()
        // The `this.` qualifier is needed because the local `errorText` above shadows the
        // inherited text view of the same name.
        this.errorText.text = errorText
        // Removes any click handler from the container, so tapping the empty state does nothing.
        errorLayoutContainer?.setOnClickListener(null)
        show()
    }

}
