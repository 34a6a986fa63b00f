/*
 * Turns ApplicationModule's providesApiRxWrapper() into a Dagger Factory. Each get() delegates to
 * the module and throws instead of returning null.
 */
package com.pelnenex.injection.module;

import com.pelnenex.data.remote.ApiRxWrapper;

import dagger.internal.Factory;

/**
 * Calls ApplicationModule.providesApiRxWrapper() on every get(); any sharing is done by the component.
 */
public final class ApplicationModule_ProvidesApiRxWrapperFactory implements Factory<ApiRxWrapper> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesApiRxWrapperFactory(ApplicationModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ApiRxWrapper get() {
    ApiRxWrapper provided = module.providesApiRxWrapper();
    // A null wrapper fails here, not at the first remote call made through it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor; the component calls this to get the factory.
   */
  public static Factory<ApiRxWrapper> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesApiRxWrapperFactory(module);
  }
}
