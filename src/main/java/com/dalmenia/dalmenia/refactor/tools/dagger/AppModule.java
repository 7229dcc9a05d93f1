/*
 * Dagger module for application-wide services, nearly all scoped Singleton, so each is built once
 * per component. Most providers construct their object straight from the stored application. The
 * tracker reaches the analytics helper, and the config cache reaches the global config, through
 * method parameters, so Dagger resolves those first. The dev build flag selects the logging tree
 * and the tracker's second constructor argument.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.BuildConfig;
import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConfigCache;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.tools.utils.LinkNavigationHandler;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

@Module
public class AppModule {

    /**
     * Protected and non-final, so a subclass can read or replace the application used by the
     * providers that read this field; the preferences provider takes the bound DalmeNiaApp
     * instead.
     */
    protected DalmeNiaApp app;

    public AppModule(DalmeNiaApp app) {
        this.app = app;
    }

    @Provides
    @Singleton
    DalmeNiaApp provideAppContext() {
        return app;
    }

    /**
     * Uses the injected application rather than the field, so the preferences follow whichever
     * DalmeNiaApp is bound.
     */
    @Provides
    @Singleton
    SharedPreferences providePrefs(DalmeNiaApp context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    @Singleton
    IntentLauncher provideIntentLauncher() {
        return new IntentLauncher();
    }

    @Provides
    @Singleton
    EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    @Provides
    @Singleton
    LinkNavigationHandler provideLinksHandler() {
        return new LinkNavigationHandler();
    }

    @Provides
    @Singleton
    ConnectivityChecker provideConnectivityChecker() {
        return new ConnectivityChecker(app);
    }

    @Provides
    @Singleton
    DaldeRexTracker provideDaldeRexTracker() {
        // The flag is inverted, so the tracker gets false in dev builds and true in all other
        // builds.
        return new DaldeRexTracker(app, !BuildConfig.IS_DEV);
    }

    @Provides
    @Singleton
    GlobalConf provideGlobalConf(GlobalConfigCache cache) {
        return new GlobalConf(app, cache);
    }

    /**
     * Unscoped: each request builds a new cache, though the Singleton GlobalConf asks for one only
     * when it is first created.
     */
    @Provides
    GlobalConfigCache provideGlobalConfigCache() {
        return new GlobalConfigCache();
    }

    @Provides
    @Singleton
    PostLinksConverter provideLinksConverter() {
        return new PostLinksConverter(app);
    }

    @Provides
    @Singleton
    AnalyticsHelper provideAnalyticsHelper(DaldeRexTracker daldeRexTracker) {
        return new AnalyticsHelper(app, daldeRexTracker);
    }

    @Provides
    @Singleton
    SuperHeaderExtractor provideHeaderExtractor() {
        return new SuperHeaderExtractor();
    }

    @Provides
    @Singleton
    Timber.Tree getPlantTree() {
        // Dev builds log at every priority through the debug tree; other builds use
        // ProductionTree, which forwards errors only.
        return BuildConfig.IS_DEV ? new Timber.DebugTree() : new ProductionTree();
    }

    private class ProductionTree extends Timber.Tree {
        @Override protected void log(int priority, String tag, String message, Throwable t) {
            // Any priority other than ERROR is dropped, including ASSERT. For an error, a
            // non-empty message and a non-null throwable are each sent to Crashlytics, so one call
            // can report both, and a call with neither sends nothing.
            if (priority == Log.ERROR) {
                if (!TextUtils.isEmpty(message))
                    Crashlytics.log(message);

                if (t != null)
                    Crashlytics.logException(t);
            }
        }
    }

    /**
     * Singleton, so the whole app shares one service built from the stored application.
     */
    @Provides
    @Singleton
    DownloadService provideDownloadService() {return new DownloadService(app); }
}
