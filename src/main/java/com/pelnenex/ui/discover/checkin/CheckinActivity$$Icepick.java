/*
 * Saves and restores CheckinActivity's mPlace in a Bundle as a Serializable under the key mPlace,
 * through a shared Injector.Helper. The super calls handle any state saved for superclasses.
 */
package com.pelnenex.ui.discover.checkin;

import android.os.Bundle;

import com.pelnenex.ui.model.Place;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CheckinActivity$$Icepick<T extends CheckinActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.pelnenex.ui.discover.checkin.CheckinActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means a fresh start, so the field keeps its current value.
    if (state == null) {
      return;
    }
    target.mPlace = (Place) H.getSerializable(state, "mPlace");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mPlace", target.mPlace);
  }
}
