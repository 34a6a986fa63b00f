/*
 * Creates a new ProfileEditPresenter on each get. It passes the constructor a DataManager from the
 * provider and then runs the members injector on the finished object. create is the static way to
 * build the factory.
 */
package com.pelnenex.ui.profile_edit;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileEditPresenter_Factory implements Factory<ProfileEditPresenter> {
  private final MembersInjector<ProfileEditPresenter> membersInjector;
  private final Provider<DataManager> aDataManagerProvider;

  public ProfileEditPresenter_Factory(MembersInjector<ProfileEditPresenter> membersInjector, Provider<DataManager> aDataManagerProvider) {  
    // These null checks run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public ProfileEditPresenter get() {  
    ProfileEditPresenter instance = new ProfileEditPresenter(aDataManagerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProfileEditPresenter> create(MembersInjector<ProfileEditPresenter> membersInjector, Provider<DataManager> aDataManagerProvider) {  
    return new ProfileEditPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
