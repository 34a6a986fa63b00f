/*
 * Binds MapFragment's mLocationBtn to the view with id center_location_button, and clears the
 * field again on unbind.
 */
package com.pelnenex.ui.discover;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.pelnenex.R;

public class MapFragment$$ViewBinder<T extends MapFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id; the field description only appears in
    // that error message.
    view = finder.findRequiredView(source, R.id.center_location_button, "field 'mLocationBtn'");
    target.mLocationBtn = (Button) finder.castView(view, R.id.center_location_button, "field 'mLocationBtn'");
  }

  @Override public void unbind(T target) {
    target.mLocationBtn = null;
  }
}
