/*
 * Qualifier for the application-wide Context, the binding that ApplicationModule.provideContext
 * supplies.
 */
package com.pelnenex.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
