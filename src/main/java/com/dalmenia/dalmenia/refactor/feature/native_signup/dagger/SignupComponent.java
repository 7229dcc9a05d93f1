/*
 * Declares the signup activity's injector. It draws shared objects from AppComponent, adds
 * SignupModule's bindings, and caches activity-scoped ones per component.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupActivity;
import com.dalmenia.dalmenia.refactor.tools.dagger.ActivityScope;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = SignupModule.class)
public interface SignupComponent {
    void inject(NativeSignupActivity activity);
}
