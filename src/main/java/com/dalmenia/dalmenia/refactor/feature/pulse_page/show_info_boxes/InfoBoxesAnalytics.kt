/*
 * Reports info box analytics through the helper: a tap becomes a "tapped_infobox" event whose kind
 * is the box type, and a pulse page view becomes a screen event for the two known page indices.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes

import android.text.TextUtils

import com.dalmenia.dalmenia.refactor.feature.pulse_page.PulsePagePagerAdapter
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response.CollaborationBox
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper

class InfoBoxesAnalytics(private val analyticsHelper: AnalyticsHelper)  {
    fun reportInfoBoxClicked(box: CollaborationBox) {
        val event = analyticsHelper.getEventBuilder("tapped_infobox").kind(box.type).get()
        analyticsHelper.reportEvent(event)
    }

    fun reportPulsePage(page: Int) {
        // Any index other than the info boxes or pulses page leaves kind empty, so the check below
        // skips reporting for it.
        var kind = ""
        when (page) {
            PulsePagePagerAdapter.Pages.INFO_BOXES_PAGE_INDEX -> kind = "pulse_infoboxes"
            PulsePagePagerAdapter.Pages.PULSES_PAGE_INDEX -> kind = "pulse_updates"
        }

        if (!TextUtils.isEmpty(kind)) {
            analyticsHelper.reportScreenEvent(kind, false)
        }
    }
}
