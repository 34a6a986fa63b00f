/*
 * Builds RegistrationPresenter instances for the injection graph. get constructs a presenter with
 * a DataManager from the provider, then runs the members injector on it before returning it. Both
 * collaborators must be non-null, which is checked only by assert.
 */
package com.pelnenex.ui.registration;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegistrationPresenter_Factory implements Factory<RegistrationPresenter> {
  private final MembersInjector<RegistrationPresenter>
      membersInjector;

  private final Provider<DataManager> aDataManagerProvider;

  public RegistrationPresenter_Factory(
      MembersInjector<RegistrationPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public RegistrationPresenter get() {
    RegistrationPresenter instance =
        new RegistrationPresenter(aDataManagerProvider.get());
    // Member injection runs after construction, so any injected fields are set only once the
    // constructor has finished.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegistrationPresenter> create(
      MembersInjector<RegistrationPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    return new RegistrationPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
