/*
 * Dagger factory that builds a RatePresenter from a DataManager provider and then runs member
 * injection on the new instance.
 */
package com.pelnenex.ui.rate;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RatePresenter_Factory implements Factory<RatePresenter> {
  private final MembersInjector<RatePresenter> membersInjector;
  private final Provider<DataManager> dataManagerProvider;

  /**
   * Both arguments must be non-null, though these checks run only when assertions are enabled.
   */
  public RatePresenter_Factory(
      MembersInjector<RatePresenter> membersInjector,
      Provider<DataManager> dataManagerProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public RatePresenter get() {  
    // Every get call creates a new presenter and asks the provider for a DataManager again.
    RatePresenter instance = new RatePresenter(dataManagerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RatePresenter> create(
      MembersInjector<RatePresenter> membersInjector,
      Provider<DataManager> dataManagerProvider) {  
    return new RatePresenter_Factory(membersInjector, dataManagerProvider);
  }
}
