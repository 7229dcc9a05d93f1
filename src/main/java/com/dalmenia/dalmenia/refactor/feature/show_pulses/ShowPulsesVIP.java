/*
 * Declares the contracts that link the pulse search screen's presenter, view and interactor. The
 * view's side asks the presenter for a page and query, and the presenter pulls pages from the
 * interactor as an Observable. The presenter then reports the loading state, new-query resets and
 * loaded rows back to the view.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses;

import com.dalmenia.dalmenia.refactor.data.Project;
import com.dalmenia.dalmenia.refactor.data.PulseSearchResponse;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import java.util.ArrayList;

import rx.Observable;

public interface ShowPulsesVIP {

    interface Presenter {
        void searchPulses(int currentPage, String search);
    }

    interface View extends ViewInterface {
        void setSearching(boolean b);

        void onNewQuery();

        boolean isNextDataAvailable();

        void onDataLoaded(ArrayList<Project> data);
    }

    interface Interactor {
        Observable<PulseSearchResponse> searchPulses(int currentPage, String search);
    }
}
