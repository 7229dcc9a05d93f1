/*
 * Declares Dagger bindings for the redirect-to-Monday feature. A singleton RedirectToMonday is
 * assembled from a config and a preference helper. The config is read from GlobalConf using shared
 * preferences and the user repo, and the helper is built over the stored app.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RedirectToMondayConfig;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMondayPrefHelper;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class RedirectToMondayModule {
    private final DalmeNiaApp app;

    public RedirectToMondayModule(DalmeNiaApp app) {
        this.app = app;
    }

    @Provides
    @Singleton
    RedirectToMonday provideRedirectToMonday(RedirectToMondayConfig redirectToMondayConfig, RedirectToMondayPrefHelper redirectToMondayPrefHelper) {
        return new RedirectToMonday(redirectToMondayConfig, redirectToMondayPrefHelper);
    }

    @Provides
    RedirectToMondayConfig provideRedirectToMondayConfig(GlobalConf globalConf, SharedPreferences sharedPreferences, UserRepo userRepo) {
        return globalConf.getRedirectToMondayConfig(sharedPreferences, userRepo);
    }

    @Provides
    RedirectToMondayPrefHelper provideRedirectToMondayPrefHelper() {
        return new RedirectToMondayPrefHelper(app);
    }
}
