/*
 * Dagger factory for UsersPresenter. Each get call builds a fresh presenter from the DataManager
 * its provider returns at that moment, then runs members injection on it. create only wraps the
 * constructor.
 */
package com.pelnenex.ui.discover;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsersPresenter_Factory implements Factory<UsersPresenter> {
  private final MembersInjector<UsersPresenter> membersInjector;
  private final Provider<DataManager> aDataManagerProvider;

  public UsersPresenter_Factory(
      MembersInjector<UsersPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise null arguments are stored
    // as given.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public UsersPresenter get() {  
    UsersPresenter instance = new UsersPresenter(aDataManagerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<UsersPresenter> create(
      MembersInjector<UsersPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    return new UsersPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
