/*
 * Saves and restores MapFragment's mCurrentLocation as a parcelable in the instance-state bundle.
 * Save lets the superclass injector write first and then stores the location. Restore reads the
 * location back and then delegates to the superclass.
 */
package com.pelnenex.ui.discover;

import android.os.Bundle;

import com.mapbox.mapboxsdk.geometry.LatLng;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MapFragment$$Icepick<T extends MapFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.pelnenex.ui.discover.MapFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is no saved state, so the field and the superclass state are left
    // untouched.
    if (state == null) {
      return;
    }
    target.mCurrentLocation = (LatLng) H.getParcelable(state, "mCurrentLocation");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "mCurrentLocation", target.mCurrentLocation);
  }
}
