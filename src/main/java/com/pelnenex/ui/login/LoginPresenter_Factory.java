/*
 * Dagger factory that builds a LoginPresenter on each get, using a DataManager taken from its
 * provider, and then applies member injection to the new instance.
 */
package com.pelnenex.ui.login;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final MembersInjector<LoginPresenter> membersInjector;
  private final Provider<DataManager> aDataManagerProvider;

  public LoginPresenter_Factory(
      MembersInjector<LoginPresenter> membersInjector, 
      Provider<DataManager> aDataManagerProvider) {
    // These null checks run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public LoginPresenter get() {  
    // Constructor injection runs first and member injection second, so injected fields are set on
    // an object that is already constructed.
    LoginPresenter instance = new LoginPresenter(aDataManagerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<LoginPresenter> create(
      MembersInjector<LoginPresenter> membersInjector, 
      Provider<DataManager> aDataManagerProvider) {
    return new LoginPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
