/*
 * Turns a failed sign-in call into an error code and a JSON body, and hands both to the subclass's
 * abstract handleServerError(Int, JsonObject?). Each public overload first reports the failure to
 * analytics and then parses the error body. The code is read from "error_code" and is -1 when it
 * can't be found. The result is the subclass's answer, or false when nothing reached it.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.view

import com.dalmenia.dalmenia.refactor.tools.analytics.BaseAnalyticsHelper
import com.dalmenia.dalmenia.refactor.tools.extensions.errorCode
import com.dalmenia.dalmenia.refactor.tools.extensions.errorDescription
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import retrofit2.HttpException
import retrofit2.Response

abstract class BaseSigninErrorHandler(val analytics: BaseAnalyticsHelper) : BaseAnalyticsHelper(analytics.helper) {

    val jsonParser = JsonParser()

    /**
     * Null returns false without reporting; a non-HTTP throwable is reported but returns false
     * without reaching the subclass.
     */
    fun handleServerError(tag: String, throwable: Throwable?): Boolean {
        throwable?.let {
            val stringError = it.errorDescription
            val errorCode = it.errorCode
            analytics.reportServerError(tag, it.javaClass.simpleName, stringError, errorCode)
            if (it is HttpException) {
                // The body is parsed from the same errorDescription string that was sent to
                // analytics.
                return extractErrorBody(stringError).let { json ->
                    handleServerError(getErrorCode(json), json)
                }
            }
        }
        return false
    }

    fun handleServerError(tag: String, response: Response<*>?): Boolean {
        response?.let {
            val errorBody = it.errorBody()!!.string()
            // The HTTP status is reported as text, so 401 becomes "401".
            val errorCode = it.code().toString()
            analytics.reportServerError(tag, "bad-response", errorBody, errorCode)
            val jsonBody = extractErrorBody(errorBody)
            return handleServerError(getErrorCode(jsonBody), jsonBody)
        }
        return false
    }

    /**
     * {"error_code": 3} gives 3; a null object or a missing field gives -1.
     */
    private fun getErrorCode(jsonObject: JsonObject?) = jsonObject?.get("error_code")?.asInt ?: -1

    /**
     * Any failure, including valid JSON that is not an object such as an array, gives null instead
     * of throwing.
     */
    private fun extractErrorBody(errorBody: String): JsonObject? {
        return try {
            jsonParser.parse(errorBody).asJsonObject
        } catch (e: Exception) {
            null
        }
    }

    abstract fun handleServerError(errorCode: Int, errorJson: JsonObject?): Boolean
}
