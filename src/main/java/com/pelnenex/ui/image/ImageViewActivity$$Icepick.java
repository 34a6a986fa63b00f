/*
 * Saves and restores the activity's image URL field in an Android Bundle under the key
 * "mImageUrl", using icepick's helper for the typed put and get.
 */
package com.pelnenex.ui.image;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ImageViewActivity$$Icepick<T extends com.pelnenex.ui.image.ImageViewActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.pelnenex.ui.image.ImageViewActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so restore leaves the target unchanged and
    // skips the superclass restore as well.
    if (state == null) {
      return;
    }
    target.mImageUrl = H.getString(state, "mImageUrl");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mImageUrl", target.mImageUrl);
  }
}
