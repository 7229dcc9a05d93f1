/*
 * Keeps A/B test data in a private SharedPreferences file: a per-install random seed and the last
 * server test response as a JSON string.
 */
package com.dalmenia.dalmenia.refactor.feature.ab_tests.data

import android.content.Context
import android.content.SharedPreferences
import com.dalmenia.dalmenia.refactor.ui.utils.Random
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

open class ABTestConfig(val app: Context) {

    private companion object {
        const val PREF_WELCOME_AB_TESTS = "pref_welcome_ab_test"
        const val PREF_AB_TESTS = "pref_ab_test"
        const val PREF_AB_TESTS_RANDOM_SEED = "pref_ab_test_random_seed"
    }

    private val prefFileName = "android_ab_test_pref_file"

    val abTestPreferences: SharedPreferences
        get() = app.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)

    fun getRandomSeed(): Int {
        // A negative value means no seed is stored yet, so one is drawn from Random.randBetween(0,
        // 100000) and saved; later calls return that same seed.
        var seed = abTestPreferences.getInt(PREF_AB_TESTS_RANDOM_SEED, -1)
        if (seed < 0) {
            seed = Random.randBetween(0, 100000)
            // commit() writes synchronously, so the seed is stored before it is returned.
            abTestPreferences.edit().putInt(PREF_AB_TESTS_RANDOM_SEED, seed).commit()
        }
        return seed
    }
    fun setTestsPref(response: JsonObject): Boolean {
        // Returns the result of commit(), which is false when the write fails; the manager logs
        // that case.
        return abTestPreferences.edit().putString(PREF_WELCOME_AB_TESTS, response.toString()).commit()
    }

    open fun getTestPrefJson(): JsonElement {
        val jsonParser = JsonParser()
        // Falls back to "{}" when nothing is stored, so callers get an empty object and not a
        // parse error.
        return jsonParser.parse(abTestPreferences.getString(PREF_WELCOME_AB_TESTS, "{}"))
    }
}
