/*
 * Dagger members injector for RegistrationIntentService: it runs the IntentService injector first,
 * then assigns the mDataManager field from its provider.
 */
package com.pelnenex.service;

import android.app.IntentService;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationIntentService_MembersInjector
    implements MembersInjector<RegistrationIntentService> {
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;

  public RegistrationIntentService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<DataManager> mDataManagerProvider) {
    // Active only with assertions enabled; a null argument otherwise surfaces on the first
    // injectMembers call.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(RegistrationIntentService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each call asks the provider anew, so whether instances are shared depends on the DataManager
    // binding's scope.
    instance.mDataManager = mDataManagerProvider.get();
  }

  public static MembersInjector<RegistrationIntentService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<DataManager> mDataManagerProvider) {
    return new RegistrationIntentService_MembersInjector(supertypeInjector, mDataManagerProvider);
  }
}
