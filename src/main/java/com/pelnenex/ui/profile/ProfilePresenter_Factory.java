/*
 * Supplies a new ProfilePresenter on each get call. The constructor receives a DataManager from
 * the provider, then the members injector runs on the fresh instance before it is returned.
 */
package com.pelnenex.ui.profile;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfilePresenter_Factory implements Factory<ProfilePresenter> {
  private final MembersInjector<ProfilePresenter> membersInjector;

  private final Provider<DataManager> aDataManagerProvider;

  public ProfilePresenter_Factory(
      MembersInjector<ProfilePresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    // These null checks run only when Java assertions are enabled; otherwise null arguments are
    // stored unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public ProfilePresenter get() {
    ProfilePresenter instance = new ProfilePresenter(aDataManagerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProfilePresenter> create(
      MembersInjector<ProfilePresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    return new ProfilePresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
