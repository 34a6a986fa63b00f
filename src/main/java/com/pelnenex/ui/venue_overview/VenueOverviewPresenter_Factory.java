/*
 * Makes a VenueOverviewPresenter on each get call. It passes the DataManager the provider returns
 * at that moment into the constructor, then runs the members injector on the new instance; create
 * is the static entry DaggerVenueOverviewComponent uses.
 */
package com.pelnenex.ui.venue_overview;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class VenueOverviewPresenter_Factory implements Factory<VenueOverviewPresenter> {
  private final MembersInjector<VenueOverviewPresenter> membersInjector;

  private final Provider<DataManager> aDataManagerProvider;

  public VenueOverviewPresenter_Factory(
      MembersInjector<VenueOverviewPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public VenueOverviewPresenter get() {
    VenueOverviewPresenter instance =
        new VenueOverviewPresenter(aDataManagerProvider.get());
    // Runs after construction, so injected members can rely on the DataManager already being set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<VenueOverviewPresenter> create(
      MembersInjector<VenueOverviewPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    return new VenueOverviewPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
