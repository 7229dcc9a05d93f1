/*
 * Fetches user details from the mobile server API and drops null responses. It stores each
 * response in UserRepo and passes it to analytics before handing it on, with results delivered on
 * the Android main thread.
 */
package com.dalmenia.dalmenia.refactor.feature.user_details

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse
import com.dalmenia.dalmenia.refactor.feature.intro_activity.UserDetailsConverter

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class UserDetailsInteractor {

    val userRepo = DalmeNiaApp.getAppComponent().userRepo
    val analytics = DalmeNiaApp.getAppComponent().analytics

    /**
     * The map step blocks until setUserDetails emits its first item, so storage finishes before
     * analytics and the subscriber see the response. If that emits nothing, first() throws and the
     * error goes downstream.
     */
    fun getUserDetails(): Observable<UserDetailsResponse>? {
        return DalmeNiaApp.getAppComponent().mobileServerApi
                .userDetails
                .filter({ userDetailsResponse -> userDetailsResponse != null })
                .map({ userDetailsResponse ->
                    userRepo.setUserDetails(userDetailsResponse)
                            .toBlocking()
                            .first()


                    // update analytics users
                    val userDetailsConverter = UserDetailsConverter()
                    // convertTo supplies the pulseUserId and the converted data that go to
                    // analytics with the raw response.
                    val userData = userDetailsConverter.convertTo(userDetailsResponse)
                    analytics.setUser(userDetailsResponse, userData.pulseUserId, userData)


                    userDetailsResponse
                })
                .observeOn(AndroidSchedulers.mainThread())
    }

}
