/*
 * Maps sign-in error codes to view reactions: wrong credentials, SSO required, a cooldown and an
 * invalid SSO domain. It returns true when the code is one of these, so the caller knows the error
 * was already shown. Any other code returns false and the view is not touched.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.view

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics
import com.google.gson.JsonObject

class LoginErrorHandler(analytics: LoginAnalytics, val view: NativeLoginVIP.View, val coolDownManager: CoolDownManager) : BaseSigninErrorHandler(analytics) {

    /**
     * Has to be set before an SSO domain error arrives, or the view gets a null domain.
     */
    var currentSlugDetails: NativeLoginVIP.SlugDetails? = null

    override fun handleServerError(errorCode: Int, errorJson: JsonObject?): Boolean {
        var result = false
        when (errorCode) {
            NativeLoginVIP.LoginErrorCode.INVALID_CREDENTIALS -> {
                result = true
                view.onLoginWrongCredentials()
            }
            NativeLoginVIP.LoginErrorCode.SSO_REQUIRED -> {
                result = true
                view.showMustLoginWithSsoError()
            }
            NativeLoginVIP.LoginErrorCode.COOLDOWN_ERROR -> {
                try {
                    // With no value the cooldown is 0 seconds; 30 starts a 30-second cooldown and
                    // shows it.
                    val cooldown = errorJson?.get("cooldown_time_left_seconds")?.asInt ?: 0
                    coolDownManager.startCoolDown(cooldown)
                    view.showCoolDown(cooldown)
                    result = true
                } catch (ignored: Exception) {
                }
            }
            NativeLoginVIP.LoginErrorCode.SSO_DOMAIN_NOT_VAILD -> {
                result = true
                view.onSsoDomainError(currentSlugDetails?.authDomain)
            }
        }
        return result
    }

}
