/*
 * Writes the activity's place into a Bundle and reads it back under the same key, so the place
 * being rated survives the activity being recreated.
 */
package com.pelnenex.ui.rate;

import android.os.Bundle;

import com.pelnenex.ui.model.Place;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RateActivity$$Icepick<T extends RateActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.pelnenex.ui.rate.RateActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved state nothing is read, and mPlace keeps whatever it already holds.
    if (state == null) return;
    target.mPlace = (Place) H.getSerializable(state, "mPlace");
    super.restore(target, state);
  }

  /**
   * Parent state is written first, then mPlace under the key restore reads.
   */
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mPlace", target.mPlace);
  }
}
