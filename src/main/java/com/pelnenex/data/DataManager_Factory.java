/*
 * Builds DataManager instances for Dagger injection, drawing one ApiRxWrapper, PreferencesHelper
 * and Application from their Providers each time get() is called. Each call creates a new
 * DataManager; singleton scoping is not applied here. The static create method is the way to get a
 * factory from the three Providers.
 */
package com.pelnenex.data;

import android.app.Application;

import com.pelnenex.data.local.PreferencesHelper;
import com.pelnenex.data.remote.ApiRxWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataManager_Factory implements Factory<DataManager> {
  private final Provider<ApiRxWrapper> aApiRxWrapperProvider;
  private final Provider<PreferencesHelper> aPreferencesHelperProvider;
  private final Provider<Application> aApplicationProvider;

  public DataManager_Factory(
      Provider<ApiRxWrapper> aApiRxWrapperProvider,
      Provider<PreferencesHelper> aPreferencesHelperProvider,
      Provider<Application> aApplicationProvider) {
    // These null checks run only when Java assertions are enabled.
    assert aApiRxWrapperProvider != null;
    this.aApiRxWrapperProvider = aApiRxWrapperProvider;
    assert aPreferencesHelperProvider != null;
    this.aPreferencesHelperProvider = aPreferencesHelperProvider;
    assert aApplicationProvider != null;
    this.aApplicationProvider = aApplicationProvider;
  }

  @Override
  public DataManager get() {
    // Providers are read on each call, not in the constructor, so the dependencies are resolved
    // lazily.
    return new DataManager(
        aApiRxWrapperProvider.get(), aPreferencesHelperProvider.get(), aApplicationProvider.get());
  }

  public static Factory<DataManager> create(
      Provider<ApiRxWrapper> aApiRxWrapperProvider,
      Provider<PreferencesHelper> aPreferencesHelperProvider,
      Provider<Application> aApplicationProvider) {
    return new DataManager_Factory(
        aApiRxWrapperProvider, aPreferencesHelperProvider, aApplicationProvider);
  }
}
