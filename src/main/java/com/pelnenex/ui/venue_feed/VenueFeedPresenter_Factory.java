/*
 * Factory that builds a new VenueFeedPresenter on every get() call. It takes a DataManager from
 * the provider, passes it to the constructor, then runs the members injector on the new instance.
 * The null checks use Java assert, so they run only when assertions are enabled.
 */
package com.pelnenex.ui.venue_feed;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class VenueFeedPresenter_Factory implements Factory<VenueFeedPresenter> {
  private final MembersInjector<VenueFeedPresenter> membersInjector;

  private final Provider<DataManager> aDataManagerProvider;

  public VenueFeedPresenter_Factory(
      MembersInjector<VenueFeedPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public VenueFeedPresenter get() {
    VenueFeedPresenter instance =
        new VenueFeedPresenter(aDataManagerProvider.get());
    // Members injection runs after construction, so any injected fields or methods are filled only
    // once the constructor has finished.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<VenueFeedPresenter> create(
      MembersInjector<VenueFeedPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    return new VenueFeedPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
