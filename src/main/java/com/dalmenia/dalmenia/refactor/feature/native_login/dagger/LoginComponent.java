/*
 * The activity-scoped Dagger component for the login screen: LoginModule supplies its own
 * bindings, AppComponent supplies the shared ones, and DaggerLoginComponent implements inject.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginActivity;
import com.dalmenia.dalmenia.refactor.tools.dagger.ActivityScope;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;

import dagger.Component;

@ActivityScope
@Component(modules = {LoginModule.class}, dependencies = AppComponent.class)
public interface LoginComponent {
    void inject(NativeLoginActivity activity);
}
