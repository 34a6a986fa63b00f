/*
 * Binds the venue screen's toolbar and pager views to the activity's fields; unbind clears both
 * references.
 */
package com.pelnenex.ui.venue;

import android.view.View;

import butterknife.ButterKnife;

import com.pelnenex.R;

public class VenueActivity$$ViewBinder<T extends VenueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mPager = null;
  }
}
