/*
 * Dagger factory that builds a new ChatPresenter on each get call. It takes the DataManager from
 * its provider and then applies the members injector; create is the static way to obtain the
 * factory.
 */
package com.pelnenex.ui.private_chat;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatPresenter_Factory implements Factory<ChatPresenter> {
  private final MembersInjector<ChatPresenter> membersInjector;

  private final Provider<DataManager> aDataManagerProvider;

  public ChatPresenter_Factory(MembersInjector<ChatPresenter> membersInjector, Provider<DataManager> aDataManagerProvider) {  
    // Assertions are off unless the runtime enables them, so a null argument may not surface until
    // get is called.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert aDataManagerProvider != null;
    this.aDataManagerProvider = aDataManagerProvider;
  }

  @Override
  public ChatPresenter get() {  
    ChatPresenter instance = new ChatPresenter(aDataManagerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ChatPresenter> create(MembersInjector<ChatPresenter> membersInjector, Provider<DataManager> aDataManagerProvider) {  
    return new ChatPresenter_Factory(membersInjector, aDataManagerProvider);
  }
}
