/*
 * Writes the registration screen's mFilePath into its saved-state Bundle and reads it back on
 * recreation, under a key prefixed with this class name.
 */
package com.pelnenex.ui.registration;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RegistrationActivity$$Icepick<T extends RegistrationActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.pelnenex.ui.registration.RegistrationActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // No state exists on first creation, so the field keeps its initial value.
    if (state == null) return;
    target.mFilePath = H.getString(state, "mFilePath");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mFilePath", target.mFilePath);
  }
}
