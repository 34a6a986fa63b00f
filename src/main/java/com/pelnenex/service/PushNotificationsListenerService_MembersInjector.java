/*
 * Dagger members injector for PushNotificationsListenerService: it runs the GcmListenerService
 * injector, then sets the mLifecycleCallbacks field from its provider.
 */
package com.pelnenex.service;

import com.google.android.gms.gcm.GcmListenerService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushNotificationsListenerService_MembersInjector
    implements MembersInjector<PushNotificationsListenerService> {
  private final MembersInjector<GcmListenerService> supertypeInjector;
  private final Provider<ActivitiesLifecycleCallbacks> mLifecycleCallbacksProvider;

  public PushNotificationsListenerService_MembersInjector(
      MembersInjector<GcmListenerService> supertypeInjector,
      Provider<ActivitiesLifecycleCallbacks> mLifecycleCallbacksProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider fails
    // later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mLifecycleCallbacksProvider != null;
    this.mLifecycleCallbacksProvider = mLifecycleCallbacksProvider;
  }

  @Override
  public void injectMembers(PushNotificationsListenerService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's field, matching Java's construction
    // order.
    supertypeInjector.injectMembers(instance);
    // The provider is queried on every injection, and the service re-injects on every message, so
    // the binding's scope decides whether the same instance returns.
    instance.mLifecycleCallbacks = mLifecycleCallbacksProvider.get();
  }

  public static MembersInjector<PushNotificationsListenerService> create(
      MembersInjector<GcmListenerService> supertypeInjector,
      Provider<ActivitiesLifecycleCallbacks> mLifecycleCallbacksProvider) {
    return new PushNotificationsListenerService_MembersInjector(
        supertypeInjector, mLifecycleCallbacksProvider);
  }
}
