/*
 * Provides a single ParamProvider built from the context handed to this module's constructor.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.tools.param.ParamProvider;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ParamsModule {


    private Context context;

    public ParamsModule(Context context) {

        this.context = context;
    }

    @Provides
    @Singleton
    ParamProvider providePostLoadLimit() {
        // The context passed to the constructor is used, so its lifetime carries into the
        // singleton.
        return new ParamProvider(context);
    }

}
