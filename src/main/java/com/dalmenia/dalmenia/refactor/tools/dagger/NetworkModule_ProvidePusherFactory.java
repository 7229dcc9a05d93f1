/*
 * Supplies the pusher component by calling NetworkModule.providePusher on each get(). It takes no
 * dependencies, and a null result becomes a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;

import dagger.internal.Factory;

public final class NetworkModule_ProvidePusherFactory implements Factory<PusherComponent> {
  private final NetworkModule module;

  public NetworkModule_ProvidePusherFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PusherComponent get() {
    // Each call reaches the module, which constructs a new PusherComponent, so sharing one
    // instance relies on scoping outside this class.
    PusherComponent provided = module.providePusher();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PusherComponent> create(NetworkModule module) {
    return new NetworkModule_ProvidePusherFactory(module);
  }

  /** Proxies {@link NetworkModule#providePusher()}. */
  public static PusherComponent proxyProvidePusher(NetworkModule instance) {
    return instance.providePusher();
  }
}
