/*
 * Dagger factory for PlacesPresenter. get builds a new presenter with a DataManager from the
 * provider and then runs the members injector on it.
 */
package com.pelnenex.ui.discover;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlacesPresenter_Factory implements Factory<PlacesPresenter> {
  private final MembersInjector<PlacesPresenter> membersInjector;
  private final Provider<DataManager> aDataManagerProvider;

  public PlacesPresenter_Factory(
      MembersInjector<PlacesPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {  
    // These asserts reject null arguments only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;  
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public PlacesPresenter get() {  
    PlacesPresenter instance = new PlacesPresenter(aDataManagerProvider.get());
    // Member injection runs after construction, so injected fields are not yet set while the
    // constructor runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PlacesPresenter> create(
      MembersInjector<PlacesPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {  
    return new PlacesPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
