/*
 * Handles signup server errors by code. Code 3 reads the remaining cooldown seconds from the error
 * JSON, starts the cooldown and shows it on the view, and reports the error as handled. Every
 * other code returns false.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup

import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager
import com.dalmenia.dalmenia.refactor.feature.native_login.view.BaseSigninErrorHandler
import com.google.gson.JsonObject

class SignupErrorHandler(
    val view: NativeSignupVIP.View,
    val coolDownManager: CoolDownManager,
    analytics: NativeSignupAnalytics
) : BaseSigninErrorHandler(analytics) {
    override fun handleServerError(errorCode: Int, errorJson: JsonObject?): Boolean {
        when (errorCode) {
            // cooldown error: start the cooldown if the server sent a remaining time
            3 -> {
                // A missing body, a missing field or a JSON null all give 0. For example,
                // {"cooldown_time_left_seconds": 45} gives 45.
                val time =
                    errorJson?.get("cooldown_time_left_seconds")?.takeUnless { it.isJsonNull }?.asInt ?: 0
                if (time > 0) {
                    coolDownManager.startCoolDown(time)
                    view.showCooldown(cooldownSec = time)
                }
                // Code 3 counts as handled even when the time is 0 and no cooldown is shown.
                return true
            }
        }
        return false
    }
}
