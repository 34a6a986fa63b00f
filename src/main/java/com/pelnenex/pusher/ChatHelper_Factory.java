/*
 * Dagger factory whose single instance creates a new ChatHelper on each get call.
 */
package com.pelnenex.pusher;

import dagger.internal.Factory;

public enum ChatHelper_Factory implements Factory<ChatHelper> {
  INSTANCE;

  @Override public ChatHelper get() {
    return new ChatHelper();
  }

  public static Factory<ChatHelper> create() {
    return INSTANCE;
  }
}
