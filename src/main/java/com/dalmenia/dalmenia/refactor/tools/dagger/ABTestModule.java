/*
 * Dagger module that builds the A/B-test objects from the application passed to its constructor.
 * The manager is created once per component, wired with a config and the event bus; the config is
 * unscoped, so each request for it builds a new one.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.ab_tests.ABTestManager;
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTestConfig;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

@Module
public class ABTestModule {

    private final DalmeNiaApp app;

    public ABTestModule(DalmeNiaApp app) {
        this.app = app;
    }

    /**
     * Dagger resolves this provider each time a config is needed, including when the manager
     * provider needs one.
     */
    @Provides
    ABTestConfig provideABTestConfig() {
        return new ABTestConfig(app);
    }

    @Provides
    @Singleton
    ABTestManager provideABTestManager(ABTestConfig abTestConfig, EventBus eventBus) {
        return new ABTestManager(abTestConfig, eventBus);
    }

}
