/*
 * Base for interactors: holds a shared AppComponent, which is marked deprecated, and sends caught
 * throwables to Crashlytics through reportError.
 */
package com.dalmenia.dalmenia.refactor.tools.base;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;

public class BaseInteractor {
    @Deprecated
    protected AppComponent appComponent;

    public BaseInteractor(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    protected void reportError(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
