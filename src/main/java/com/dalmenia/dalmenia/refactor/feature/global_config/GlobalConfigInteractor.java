/*
 * Fetches the global configuration from the mobile server and copies it into SharedPreferences for
 * other features to read. loadGlobalConfig maps each Retrofit response twice: first it saves the
 * CSRF token from the headers, then, when the body is a JSON object, it parses the rate-us,
 * redirect-to-Monday and trial-reset sections into typed prefs and stores raw string copies of
 * several top-level sections. The section helpers and the final string writes all share one editor
 * that is applied once at the end, so the helpers must run before that apply. Each helper catches
 * and logs its own parse failure, so one malformed section does not stop the others from being
 * saved.
 */
package com.dalmenia.dalmenia.refactor.feature.global_config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.AppRate;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.google.gson.JsonObject;

import retrofit2.Response;

import rx.Observable;

import timber.log.Timber;

class GlobalConfigInteractor extends BaseInteractor {

    private final SharedPreferences prefs;

    private final SuperHeaderExtractor extractor;

    private final MobileServerApi mobileServerApi;

    private final AppRate appRate;

    private final RedirectToMonday redirectToMonday;

    GlobalConfigInteractor(Context context,
                                   AppComponent appComponent,
                                   SuperHeaderExtractor extractor) {

        super(appComponent);
        this.appRate = appComponent.getAppRate();
        this.redirectToMonday = appComponent.getRedirectToMonday();
        this.mobileServerApi = appComponent.getMobileServerApi();
        this.prefs = appComponent.getPrefs();
        this.extractor = extractor;
    }

    private static final String STATUSES_JSON_KEY = "statuses";
    private static final String AB_TESTS_JSON_KEY = "ab_tests";
    private static final String GROUP_COLOR_JSON_KEY = "group_name_color_options";
    private static final String FONT_AWESOME_ICONS_JSON_KEY = "font_awesome_icons";
    private static final String STATUS_INDEX_JSON_KEY = "default_status_index";
    private static final String FEATURES_JSON_KEY = "features";
    private static final String MONDAY_PREFS_JSON_KEY = "monday_preferences";
    private static final String IS_ALLOWED_TRIAL_RESET_KEY = "is_allow_trial_reset";

    Observable<JsonObject> loadGlobalConfig() {

        return mobileServerApi
                .getGlobalConfig()
                // take and save the csrf token from the response headers
                .map(response -> {
                    // The token is taken before the body is read, so it is saved even when the
                    // body turns out to be null.
                    extractor.takeAndSaveCsrf(response.headers(), prefs);
                    return response.body();
                })
                .map(jsonElement -> {

                    // A null or JSON-null body is passed on unchanged and no prefs are written; a
                    // body that is an array or primitive makes getAsJsonObject throw, which RxJava
                    // delivers as an error to the subscriber.
                    if (jsonElement == null || jsonElement.isJsonNull()) {
                        return jsonElement;
                    }

                    JsonObject json = jsonElement.getAsJsonObject();

                    // The helpers only stage their puts on this editor; nothing reaches storage
                    // until the apply at the end of the chain below.
                    SharedPreferences.Editor prefsEditor = prefs.edit();

                    // False both when the server says not to show rate us and when the app_rate
                    // section is missing or malformed.
                    boolean shouldRate = saveRateUsData(json, prefsEditor);

                    saveRedirectToMondayData(json, prefsEditor);

                    saveIsAllowedTrialReset(json, prefsEditor);

                    // retarget a user who already rated when the server asks to show rate us
                    if (shouldRate && appRate.didUserRate()) {
                        // Runs only when the server asks to show rate us and the user has already
                        // rated.
                        appRate.serverRetargetUser();
                    }

                    // apply all prefs:
                    prefsEditor
                            .putBoolean(GlobalConf.RATE_US.Companion.getPREFS_SHOULD_RATE(), shouldRate)
                            .putString(GlobalConf.Companion.getPREF_STATUS_COLOR_MAP(),
                                    getSafely(json, STATUSES_JSON_KEY))
                            .putString(GlobalConf.Companion.getPREF_ICONS_MAP(),
                                    getSafely(json, FONT_AWESOME_ICONS_JSON_KEY))
                            .putString(GlobalConf.Companion.getPREF_GROUP_COLORS(),
                                    getSafely(json, GROUP_COLOR_JSON_KEY))
                            .putString(GlobalConf.Companion.getPREF_DEFAULT_INDEX(),
                                    getSafely(json, STATUS_INDEX_JSON_KEY))
                            .putString(GlobalConf.Companion.getPREF_GRANTED_FEAUTRES(),
                                    getSafely(json, FEATURES_JSON_KEY))
                            .putString(GlobalConf.Companion.getPREF_MONDAY_PREFERENCES(),
                                    getSafely(json, MONDAY_PREFS_JSON_KEY))
                            .putString(GlobalConf.Companion.getPREF_IS_ALLWOED_TRIAL_RESET(),
                                    getSafely(json, IS_ALLOWED_TRIAL_RESET_KEY))
                            .putString(GlobalConf.Companion.getPREF_AB_TESTS(),
                                    getSafely(json, AB_TESTS_JSON_KEY))
                            .apply();

                    // Subscribers receive the whole config element, not only the parts saved to
                    // prefs.
                    return jsonElement;
                });
    }

    /**
     * A missing is_allow_trial_reset key makes json.get return null, so the call throws, is
     * caught, and no boolean is written; the same key is still saved as a string by getSafely.
     */
    private void saveIsAllowedTrialReset(JsonObject json, SharedPreferences.Editor prefsEditor) {
        try {
            final Boolean isAllowed = json.get(IS_ALLOWED_TRIAL_RESET_KEY).getAsBoolean();
            prefsEditor.putBoolean(GlobalConf.RESET_TRIAL.Companion.getCAN_RESET_TRIAL(), isAllowed);
        } catch (Exception e) {
            Timber.e(new ParseConfigException(e, "error parsing json: " + json.toString()), "error parsing redirect to monday configuration");
        }
    }

    /**
     * save configuration data relevant to Redirect to Monday
     * @param json body of result json
     * @param prefsEditor editor to write prefs
     */
    private void saveRedirectToMondayData(JsonObject json, SharedPreferences.Editor prefsEditor) {
        try {
            // Both flags are read before any put, so if either is missing or not a boolean,
            // neither flag is written and earlier stored values stay.
            final JsonObject rttmPrefs = json.get(MONDAY_PREFS_JSON_KEY).getAsJsonObject();

            final boolean shouldSuggestRedirect = rttmPrefs.get("should_show_monday_move_dialog").getAsBoolean();
            final boolean shouldBlockDalmenia = rttmPrefs.get("should_block_dalmenia").getAsBoolean();

            prefsEditor.putBoolean(GlobalConf.REDIRECT_TO_MONDAY.Companion.getPREFS_SHOULD_SUGGEST_REDIRECT(),
                    shouldSuggestRedirect)
                    .putBoolean(GlobalConf.REDIRECT_TO_MONDAY.Companion.getPREFS_SHOULD_BLOCK(),
                            shouldBlockDalmenia);
        } catch (Exception e) {
            Timber.e(new ParseConfigException(e, "error parsing json: " + json.toString()), "error parsing redirect to monday configuration");
        }
    }

    /**
     * save configuration data relevant to Rate Us
     * @param json body of result json
     * @param prefsEditor editor to write prefs
     * @return true if should show rate us, false otherwise
     */
    private boolean saveRateUsData(JsonObject json, SharedPreferences.Editor prefsEditor) {
        boolean shouldRate;
        try {
            // All five values are read before the first put, so one missing or non-numeric field
            // writes none of the ints and sends control to the catch.
            final JsonObject rateUs = json.get("app_rate").getAsJsonObject();

            shouldRate = rateUs.get("show_app_rate").getAsBoolean();

            final int minInstallDays = rateUs.get("install_days").getAsInt();
            final int minUseTimes = rateUs.get("launch_times").getAsInt();
            final int remindInterval = rateUs.get("remind_interval").getAsInt();
            final int maxShowTimes = rateUs.get("max_show_times").getAsInt();

            prefsEditor.putInt(GlobalConf.RATE_US.Companion.getPREF_INSTALL_DAYS(), minInstallDays)
                    .putInt(GlobalConf.RATE_US.Companion.getPREF_LAUNCHES(), minUseTimes)
                    .putInt(GlobalConf.RATE_US.Companion.getPREFS_MAX_SHOW_TIMES(), maxShowTimes)
                    .putInt(GlobalConf.RATE_US.Companion.getPREF_REMIND_INTERVAL(), remindInterval);
        } catch (Exception e) {
            Timber.e(new ParseConfigException(e, "error parsing json: " + json.toString()), "error parsing rate us configuration");
            // A broken section disables rate us for this config instead of keeping a stale true.
            shouldRate = false;
        }

        return shouldRate;
    }

    // This way we wont crash if the server is missing any json value
    private String getSafely(JsonObject json, String key) {

        // Returns an empty string for an absent key, so a stored entry always exists even when the
        // server omits a section.
        if (json == null || json.isJsonNull() || !json.has(key)) {
            return "";
        }

        // Stores the element's JSON text, not its raw value: 2 becomes "2", a string x becomes
        // "\"x\"" with quotes, and an object becomes its JSON text such as {"a":1}.
        return String.valueOf(json.get(key));
    }

    /**
     * The logged cause for all three section parsers.
     */
    private static class ParseConfigException extends Exception {
        /**
         * The message carries the whole config JSON and the cause keeps the original parse error.
         */
        ParseConfigException(Exception cause, String message) {
            super(message, cause);
        }
    }
}
