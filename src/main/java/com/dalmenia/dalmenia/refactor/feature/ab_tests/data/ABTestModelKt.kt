/*
 * Sends a variant to analytics through reportAbTest, but only when the model is active; reportNow
 * is passed through unchanged.
 */
@file:JvmName("ABTestModelKt")

package com.dalmenia.dalmenia.refactor.feature.ab_tests.data

import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper

fun ABTestModel.report(analytics: AnalyticsHelper, reportNow: Boolean) {
    if (isActive) {
        analytics.reportAbTest(testName, variant, reportNow)
    }
}
