/*
 * Dagger factory that creates a new PasswordRecoveryPresenter on every get call. It passes the
 * DataManager from its provider to the constructor and then runs the members injector on the new
 * instance.
 */
package com.pelnenex.ui.password_recovery;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasswordRecoveryPresenter_Factory implements Factory<PasswordRecoveryPresenter> {
  private final MembersInjector<PasswordRecoveryPresenter> membersInjector;

  private final Provider<DataManager> aDataManagerProvider;

  public PasswordRecoveryPresenter_Factory(MembersInjector<PasswordRecoveryPresenter> membersInjector, Provider<DataManager> aDataManagerProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null argument fails
    // later, inside get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public PasswordRecoveryPresenter get() {  
    PasswordRecoveryPresenter instance = new PasswordRecoveryPresenter(aDataManagerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PasswordRecoveryPresenter> create(MembersInjector<PasswordRecoveryPresenter> membersInjector, Provider<DataManager> aDataManagerProvider) {  
    return new PasswordRecoveryPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
