/*
 * Asks the mobile server for the onboarding A/B test assignments, passing the caller's seed
 * through unchanged and returning the raw JSON as an Observable.
 */
package com.dalmenia.dalmenia.refactor.feature.ab_tests

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi
import com.google.gson.JsonObject
import rx.Observable

class ABTestInteractor {

    val mobileApi: MobileServerApi = DalmeNiaApp.getAppComponent().mobileServerApi

    fun getPreInstallTests(randomSeed: Int): Observable<JsonObject> {
        return mobileApi.getOnboardingABTests(randomSeed)
    }
}
