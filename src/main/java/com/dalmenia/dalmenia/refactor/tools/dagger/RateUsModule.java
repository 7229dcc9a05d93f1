/*
 * Wires the rate-us feature: a preference helper built from the app, a show tracker wrapping that
 * helper, and a config read from the global config together with shared preferences. All three
 * combine, with analytics, into one singleton AppRate. Only AppRate is scoped, so the helper,
 * tracker and config are rebuilt for each other injection.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RateUsConfig;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.AppRate;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.RatePreferenceHelper;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.RateUsShowTracker;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class RateUsModule {
    private final DalmeNiaApp app;

    public RateUsModule(DalmeNiaApp app) {
        this.app = app;
    }

    /**
     * Unscoped, so each injection creates a new helper over the app context.
     */
    @Provides
    RatePreferenceHelper providePrefHelper() {
        return new RatePreferenceHelper(app);
    }


    @Provides
    RateUsShowTracker provideShowTracker(RatePreferenceHelper prefHelper) {
        return new RateUsShowTracker(prefHelper);
    }


    @Provides
    RateUsConfig provideRateConfig(GlobalConf globalConfig, SharedPreferences prefs) {
        // The config is read when AppRate is first built. Because AppRate is a singleton, later
        // preference changes do not reach it through this path.
        return globalConfig.getRateUsConfig(prefs);
    }

    @Provides
    @Singleton
    AppRate provideAppRate(RatePreferenceHelper prefHelper,
                           RateUsConfig config,
                           AnalyticsHelper analyticsHelper,
                           RateUsShowTracker showTracker) {
        return new AppRate(prefHelper, config, analyticsHelper, showTracker);
    }

}
