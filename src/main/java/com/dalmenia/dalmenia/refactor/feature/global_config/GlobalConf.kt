/*
 * Serves global app settings (colors, icons, feature flags and A/B test models) from a
 * GlobalConfigCache, and starts config loads through GlobalConfigInteractor. Getters only read the
 * cache. Missing feature flags count as granted, and missing tests fall back to their enum
 * default. Loading subscribes once to log errors and returns the interactor's Observable unchanged
 * to the caller. Nested interfaces and the companion hold preference key strings.
 */
package com.dalmenia.dalmenia.refactor.feature.global_config

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.VisibleForTesting

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTest
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTestModel
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.tests.NewInboxABTest
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RateUsConfig
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RedirectToMondayConfig
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo
import com.google.gson.JsonObject

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class GlobalConf(private val context: Context, private val cache: GlobalConfigCache) {

    /**
     * After clearing, getTest returns each test's default model until the map is filled again.
     */
    fun resetAbTests() {
        cache.abTestModelMap.clear()
    }

    fun loadGlobalConfig(): Observable<JsonObject>? {
        // Each call builds a new interactor with the app component and a new SuperHeaderExtractor.
        return loadGlobalConfig(GlobalConfigInteractor(context, DalmeNiaApp.getAppComponent(), SuperHeaderExtractor()))
    }

    @VisibleForTesting
    private fun loadGlobalConfig(interactor: GlobalConfigInteractor): Observable<JsonObject>? {
        // ret has no scheduler operators applied, because subscribeOn and observeOn below only
        // affect the internal subscription, so callers who subscribe to the result choose their
        // own threads.
        var ret = interactor.loadGlobalConfig()
        // Emitted values and completion are ignored; this subscriber exists only to log load
        // errors.
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<JsonObject>() {
            override fun onCompleted() {}
            override fun onError(e: Throwable) {
                Timber.e(e, "error loading config!")
            }

            override fun onNext(configElement: JsonObject) {}
        })

        return ret
    }

    fun getRateUsConfig(preferences: SharedPreferences): RateUsConfig {
        return RateUsConfig(preferences)
    }

    fun getRedirectToMondayConfig(sharedPreferences: SharedPreferences, userRepo: UserRepo): RedirectToMondayConfig {
        return RedirectToMondayConfig(sharedPreferences, userRepo)
    }

    fun getDefaultColor(): String {
        return cache.defaultColor
    }

    fun getDefaultColorIndex(): String {
        return cache.defaultColorIndex
    }

    fun getColorInPosition(index: String): String {
        return cache.getColorInPosition(index)
    }

    fun getIcons(): List<IconData> {
        return cache.iconList
    }

    fun featureGranted(feature: Features): Boolean {
        try {
            // A null featureMap or an absent name gives null here, which the next line turns into
            // true.
            var featureElement = cache.featureMap?.get(feature.featureName)
            // asBoolean throws when the element is not a boolean-convertible primitive, and the
            // catch then also grants the feature, so every failure path defaults to granted.
            return featureElement?.asBoolean ?: true
        } catch (e: Exception) {
            Timber.e(e, "error getting feature result!")
            // default
            return true
        }
    }

    fun getTest(abTest: ABTests): ABTestModel {
        // A test name missing from the map, for example after resetAbTests, yields the enum's
        // default model.
        return cache.abTestModelMap.get(abTest.testName) ?: abTest.default
    }

    fun getIconForText(serverCode: String): IconData? {
        // Returns null when no icon is registered for the server code.
        return cache.iconMap.get(serverCode)
    }

    interface REDIRECT_TO_MONDAY {
        companion object {
            val PREFS_SHOULD_SUGGEST_REDIRECT = "should_suggest"
            val PREFS_ALREADY_SUGGESTED = "already_suggested"
            val PREFS_SHOULD_BLOCK = "should_block"
        }
    }

    interface RESET_TRIAL {
        companion object {
            val CAN_RESET_TRIAL = "can_reset_trial"
        }
    }

    interface RATE_US {
        companion object {
            val PREF_INSTALL_DAYS = "install_days"
            val PREF_LAUNCHES = "launch_times"
            val PREFS_SHOULD_RATE = "should_rate"
            val PREF_REMIND_INTERVAL = "remind_interval"
            val PREFS_MAX_SHOW_TIMES = "max_shows"
        }
    }

    fun getGroupColorList(): ArrayList<String> {
        return cache.groupColorList
    }

    fun getLabelPositionsMap(): JsonObject {
        var statusMap = cache.statusMap
        var jsonObject: JsonObject = JsonObject()
        // Each status key maps to its position, so an entry "done" whose pos is 2 becomes "done":
        // 2 in the result.
        for ((statusKey, colorData) in statusMap) {
            jsonObject.addProperty(statusKey, colorData.pos)
        }
        return jsonObject
    }

    fun canViewPrivateBoards(): Boolean {
        return featureGranted(Features.PRIVATE)
    }

    fun canViewSharedBoards(): Boolean {
        return featureGranted(Features.SHAREABLE)
    }

    /**
     * featureName is the key looked up in cache.featureMap by featureGranted.
     */
    enum class Features(val featureName: String) {
        SHAREABLE("share_boards"),
        PRIVATE("private_boards"),
        NEW_INBOX("new_inbox_screen")
    }

    fun getNewInbox(): ABTestModel {
        return getTest(ABTests.NEW_INBOX)
    }

    /**
     * testName keys cache.abTestModelMap, and default is what getTest returns when that key is
     * absent.
     */
    enum class ABTests(val testName: String, val default: ABTestModel, val test: ABTest<ABTestModel>) {
        NEW_INBOX(NewInboxABTest.name, NewInboxABTest.default, NewInboxABTest)
    }

    companion object {
        val PREF_ICONS_MAP: String = "iconMap"
        val PREF_STATUS_COLOR_MAP = "colorMap"
        val PREF_DEFAULT_INDEX = "default_index"
        val PREF_GROUP_COLORS = "group_colors"
        val PREF_GRANTED_FEAUTRES = "granted_features"
        val PREF_MONDAY_PREFERENCES = "monday_preferences"
        val PREF_IS_ALLWOED_TRIAL_RESET = "is_allow_trial_reset"
        val PREF_BLOCK_DALMENIA = "block_dalmenia"
        val PREF_AB_TESTS = "abTests"
        val MAX_LOAD_USER = 10000
    }
}
