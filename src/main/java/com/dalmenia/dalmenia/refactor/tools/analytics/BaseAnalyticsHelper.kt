/*
 * Reports server errors as "SERVER_ERROR" events through the shared AnalyticsHelper. The error
 * fields are passed either directly or read from a Throwable.
 */
package com.dalmenia.dalmenia.refactor.tools.analytics

import com.dalmenia.dalmenia.refactor.tools.extensions.errorCode
import com.dalmenia.dalmenia.refactor.tools.extensions.errorDescription

abstract class BaseAnalyticsHelper(val helper: AnalyticsHelper) {

    fun reportServerError(tag: String, errorClassName: String, errorDescription: String, errorCode: String) {
        val builder = helper.getEventBuilder("SERVER_ERROR").placement(tag)
        builder.value(errorCode)
        builder.kind(errorClassName)
        builder.additionalInfo(errorDescription)

        helper.reportNow(builder.get())
    }

    /**
     * A null throwable reports nothing. Otherwise the throwable's simple class name becomes the
     * event kind.
     */
    fun reportServerError(tag: String, throwable: Throwable?) {
        throwable?.run {
            reportServerError(tag, this::class.java.simpleName, throwable.errorDescription, throwable.errorCode)
        }
    }
}
