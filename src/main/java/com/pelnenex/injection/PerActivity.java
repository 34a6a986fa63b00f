/*
 * Scope annotation for bindings created once per activity-level component; retained at runtime.
 */
package com.pelnenex.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
