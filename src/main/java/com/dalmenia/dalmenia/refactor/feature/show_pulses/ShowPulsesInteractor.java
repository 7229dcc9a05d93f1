/*
 * Fetches one page of pulse search results from the mobile server API for the show-pulses
 * presenter. The constructor takes the API client and the page size from the app component. As a
 * result, every request made through searchPulses uses the same page size, and callers pass only
 * the page number and the search text.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses;

import com.dalmenia.dalmenia.refactor.data.PulseSearchResponse;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import rx.Observable;

public class ShowPulsesInteractor extends BaseInteractor implements ShowPulsesVIP.Interactor {

    private final int itemsPerPage;
    private final MobileServerApi mobileServerApi;

    public ShowPulsesInteractor(AppComponent appComponent) {
        super(appComponent);

        mobileServerApi = appComponent.getMobileServerApi();
        itemsPerPage = appComponent.getParamProvider().getItemsPerPage();
    }

    @Override
    public Observable<PulseSearchResponse> searchPulses(int currentPage, String search) {
        return mobileServerApi.searchPulses(currentPage, itemsPerPage, search);
    }
}
