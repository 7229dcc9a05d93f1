/*
 * Supplies the map from test name to variant, either from the server or from the response last
 * saved in preferences. A server fetch takes its seed from ABTestConfig, saves the raw JSON
 * through it, parses the ab_tests field and caches the map in wcTestsMap. A local read prefers
 * that cached map, then falls back to the saved JSON, and returns an empty map when the data is
 * empty or can't be parsed.
 */
package com.dalmenia.dalmenia.refactor.feature.ab_tests

import com.crashlytics.android.Crashlytics
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTestConfig
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.greenrobot.eventbus.EventBus
import rx.Observable

class ABTestManager(val config: ABTestConfig,
                    val eventBus: EventBus) {

    @ApiClass
    class ABTestModelResponse {
        @Expose
        @SerializedName("ab_tests")
        var testsMap: HashMap<String, String>? = null
    }

    var wcTestsMap: Map<String, String>? = null

    private fun getResponseMapFromLocal(): Map<String, String> {
        try {
            if (wcTestsMap != null) {
                return wcTestsMap!!
            }

            val abTestMapJson = config.getTestPrefJson()

            // asJsonObject throws if the stored JSON isn't an object; the catch below turns that
            // into an empty map.
            if(abTestMapJson.asJsonObject.size() == 0) {
                return HashMap()
            }
            val abTestsModel = Gson().fromJson(abTestMapJson, ABTestModelResponse::class.java)
            return abTestsModel.testsMap ?: HashMap()
        } catch (e: Exception) {
            Crashlytics.logException(AbTestParseException("couldn't parse tests response??", e))
            return HashMap()
        }
    }

    private fun getWelcomeTestsMapFromServer(): Observable<Map<String, String>?> {
        return ABTestInteractor()
                .getPreInstallTests(config.getRandomSeed())
                .map { response ->
                    if (!config.setTestsPref(response)) {
                        // A failed save is only logged, and any error from the logging is
                        // swallowed; the response is still parsed and returned.
                        try {
                            Crashlytics.logException(AbTestGeneralException("Failed to save prefs"))
                        } catch (e: Exception) {
                            //couldn't logged crashlytics exception
                        }
                    }
                    Gson().fromJson(response, ABTestModelResponse::class.java)
                }.map { response ->
                    wcTestsMap = response.testsMap

                    // This is the map just cached; it is null when the response has no ab_tests
                    // field, so later local reads fall back to the saved prefs.
                    wcTestsMap
                }
    }

    class AbTestParseException(message: String, error: Throwable) : Exception(message, error)

    class AbTestGeneralException(message: String) : Exception(message)
}
