package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist;

import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the service's API and connectivity checker fields from their providers.
 */
public final class ChecklistUpdateService_MembersInjector implements MembersInjector<ChecklistUpdateService> {
  private final Provider<MobileServerApi> mobileServerApiProvider;

  private final Provider<ConnectivityChecker> connectivityCheckerProvider;

  public ChecklistUpdateService_MembersInjector(
      Provider<MobileServerApi> mobileServerApiProvider,
      Provider<ConnectivityChecker> connectivityCheckerProvider) {
    assert mobileServerApiProvider != null;
    this.mobileServerApiProvider = mobileServerApiProvider;
    assert connectivityCheckerProvider != null;
    this.connectivityCheckerProvider = connectivityCheckerProvider;
  }

  public static MembersInjector<ChecklistUpdateService> create(
      Provider<MobileServerApi> mobileServerApiProvider,
      Provider<ConnectivityChecker> connectivityCheckerProvider) {
    return new ChecklistUpdateService_MembersInjector(
        mobileServerApiProvider, connectivityCheckerProvider);
  }

  @Override
  public void injectMembers(ChecklistUpdateService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mobileServerApi = mobileServerApiProvider.get();
    instance.connectivityChecker = connectivityCheckerProvider.get();
  }

  public static void injectMobileServerApi(
      ChecklistUpdateService instance, Provider<MobileServerApi> mobileServerApiProvider) {
    instance.mobileServerApi = mobileServerApiProvider.get();
  }

  public static void injectConnectivityChecker(
      ChecklistUpdateService instance, Provider<ConnectivityChecker> connectivityCheckerProvider) {
    instance.connectivityChecker = connectivityCheckerProvider.get();
  }
}
