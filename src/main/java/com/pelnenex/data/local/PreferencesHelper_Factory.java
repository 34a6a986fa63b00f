/*
 * Dagger factory that builds a new PreferencesHelper from the Context supplied by its Provider on
 * each get() call; sharing one instance depends on the component wrapping this factory in a
 * ScopedProvider.
 */
package com.pelnenex.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesHelper_Factory implements Factory<PreferencesHelper> {
  private final Provider<Context> aContextProvider;
  
  public PreferencesHelper_Factory(Provider<Context> aContextProvider) {  
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, inside
    // get().
    assert aContextProvider != null;
    this.aContextProvider = aContextProvider;
  }

  @Override
  public PreferencesHelper get() {  
    return new PreferencesHelper(aContextProvider.get());  
  }

  public static Factory<PreferencesHelper> create(Provider<Context> aContextProvider) {  
    return new PreferencesHelper_Factory(aContextProvider);  
  }
}
