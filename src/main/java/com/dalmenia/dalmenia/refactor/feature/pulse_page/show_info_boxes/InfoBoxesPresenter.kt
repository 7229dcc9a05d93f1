/*
 * Loads the info boxes for a pulse and sends the outcome to the view as one of four cases: no
 * connection, empty data, loaded data or error. The request runs on the IO scheduler and its
 * results come back on the main thread. The subscription is handed to the base presenter through
 * addSubscription, and getViews exposes the view to the base class as a restore view.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response.InfoBoxesResponse
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class InfoBoxesPresenter(val view: InfoBoxesVIP.View,
                         val interactor: InfoBoxesVIP.Interactor,
                         connectivityChecker: ConnectivityChecker)
    : BasePresenter(connectivityChecker), InfoBoxesVIP.Presenter {

    override fun getViews(): ArrayList<RestoreBaseView>? = asRestoreView(view)

    override fun loadInfoBoxes(pulseId: String, showRefresh: Boolean) {
        // Connectivity is checked before any request, so when offline the only call is
        // onNoConnection and the interactor is never asked.
        if (connectivityChecker.isNetworkConnected()) {
            // Progress is shown only when showRefresh is true, but hideProgress runs on both
            // success and error, so a spinner started from swipe-to-refresh is also cleared.
            if (showRefresh) {
                view!!.showProgress()
            }
            val subscription = interactor.getInfoBoxes(pulseId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response: InfoBoxesResponse ->
                        view!!.hideProgress()
                        // A null list counts as size 0, so a null list and an empty list both go
                        // to onEmptyData instead of onInfoBoxesLoaded.
                        if ((response.collaborationBoxes?.size ?: 0) == 0) {
                            view!!.onEmptyData()
                        } else {
                            this.view!!.onInfoBoxesLoaded(response)
                        }
                    }) { throwable ->
                        view!!.hideProgress()
                        Timber.e(throwable, "error getting info boxes!")
                        view!!.onError()
                    }
            addSubscription(subscription)
        } else {
            view!!.onNoConnection()
        }
    }
}
