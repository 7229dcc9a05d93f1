/*
 * Wraps LoginModule.provideSceneGroup in a Factory. Each get() looks up R.id.scene_container on
 * the activity again instead of reusing an earlier result.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import android.view.ViewGroup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideSceneGroupFactory implements Factory<ViewGroup> {
  private final LoginModule module;
  
  public LoginModule_ProvideSceneGroupFactory(LoginModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public ViewGroup get() {  
    // Throws a NullPointerException when the activity's layout has no scene_container, such as
    // before its content view is set.
    return Preconditions.checkNotNull(
        module.provideSceneGroup(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ViewGroup> create(LoginModule module) {  
    return new LoginModule_ProvideSceneGroupFactory(module);
  }

  public static ViewGroup proxyProvideSceneGroup(LoginModule instance) {  
    return instance.provideSceneGroup();
  }
}
