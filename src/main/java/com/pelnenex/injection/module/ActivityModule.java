/*
 * Dagger module that declares no bindings.
 */
package com.pelnenex.injection.module;

import dagger.Module;

@Module
public class ActivityModule {
}
