/*
 * Defines the contract for the info boxes screen: the presenter gets an Observable of the response
 * from the interactor and drives the view's progress and result callbacks. onEmptyData, onError
 * and onNoConnection, which the presenter also calls, come from ViewInterface.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes

import android.support.v4.widget.SwipeRefreshLayout

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response.InfoBoxesResponse
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesErrorPlaceHolder
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface

import rx.Observable

interface InfoBoxesVIP {
    interface Interactor {
        fun  getInfoBoxes(pulseId: String): Observable<InfoBoxesResponse>
    }

    interface View : ViewInterface {
        fun showProgress()
        fun hideProgress()
        /**
         * With the default null listener, setView attaches no swipe-to-refresh handler.
         */
        fun setView(view: android.view.View, refreshListener: SwipeRefreshLayout.OnRefreshListener? = null)
        fun setErrorView(errorView: InfoBoxesErrorPlaceHolder)
        fun onInfoBoxesLoaded(response: InfoBoxesResponse)
    }

    interface Presenter {
        /**
         * Callers that omit showRefresh load without showing the progress bar.
         */
        fun loadInfoBoxes(pulseId: String, showRefresh: Boolean = false)
    }
}
