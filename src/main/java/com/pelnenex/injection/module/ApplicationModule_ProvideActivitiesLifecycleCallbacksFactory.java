/*
 * Turns ApplicationModule's provideActivitiesLifecycleCallbacks() into a Dagger Factory. The
 * component keeps this factory and calls get(), which asks the module and refuses a null result.
 */
package com.pelnenex.injection.module;

import com.pelnenex.service.ActivitiesLifecycleCallbacks;

import dagger.internal.Factory;

/**
 * Calls ApplicationModule.provideActivitiesLifecycleCallbacks() on every get(); any sharing is done by the component.
 */
public final class ApplicationModule_ProvideActivitiesLifecycleCallbacksFactory implements Factory<ActivitiesLifecycleCallbacks> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideActivitiesLifecycleCallbacksFactory(ApplicationModule module) {
    // The assert only runs when assertions are enabled. Without them, a null module shows up later
    // as a NullPointerException inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ActivitiesLifecycleCallbacks get() {
    ActivitiesLifecycleCallbacks provided = module.provideActivitiesLifecycleCallbacks();
    // A null from the module fails here at once, instead of reaching a field that expects a value.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor; this is the entry point the component uses.
   */
  public static Factory<ActivitiesLifecycleCallbacks> create(ApplicationModule module) {
    return new ApplicationModule_ProvideActivitiesLifecycleCallbacksFactory(module);
  }
}
