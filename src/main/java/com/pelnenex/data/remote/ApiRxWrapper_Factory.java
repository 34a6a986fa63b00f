/*
 * Dagger factory that creates a new ApiRxWrapper around the InAppApiClient taken from its Provider
 * on every get() call, with no caching of its own.
 */
package com.pelnenex.data.remote;

import com.pelnenex.api.InAppApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiRxWrapper_Factory implements Factory<ApiRxWrapper> {
  private final Provider<InAppApiClient> aApiClientProvider;
  
  public ApiRxWrapper_Factory(Provider<InAppApiClient> aApiClientProvider) {  
    assert aApiClientProvider != null;
    // Stored as a Provider so the client is fetched lazily at each get().
    this.aApiClientProvider = aApiClientProvider;
  }

  @Override
  public ApiRxWrapper get() {  
    return new ApiRxWrapper(aApiClientProvider.get());  
  }

  public static Factory<ApiRxWrapper> create(Provider<InAppApiClient> aApiClientProvider) {  
    return new ApiRxWrapper_Factory(aApiClientProvider);  
  }
}
