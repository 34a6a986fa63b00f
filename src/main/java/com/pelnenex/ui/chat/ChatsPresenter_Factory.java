/*
 * Dagger factory that creates a new ChatsPresenter on every get. It takes a DataManager from its
 * provider for the constructor, then runs the members injector on the instance before returning
 * it.
 */
package com.pelnenex.ui.chat;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatsPresenter_Factory implements Factory<ChatsPresenter> {
  private final MembersInjector<ChatsPresenter> membersInjector;
  private final Provider<DataManager> aDataManagerProvider;

  public ChatsPresenter_Factory(
      MembersInjector<ChatsPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    // These null checks run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public ChatsPresenter get() {
    ChatsPresenter instance = new ChatsPresenter(aDataManagerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that wires the two providers into a new factory.
   */
  public static Factory<ChatsPresenter> create(
      MembersInjector<ChatsPresenter> membersInjector,
      Provider<DataManager> aDataManagerProvider) {
    return new ChatsPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
