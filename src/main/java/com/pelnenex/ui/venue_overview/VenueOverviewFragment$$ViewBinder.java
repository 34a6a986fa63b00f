/*
 * Connects a VenueOverviewFragment to its views. bind finds the name and address texts, the
 * members list and the progress bar by id and puts them in the fragment's fields, and routes
 * clicks on the leave button to onLeaveClicked. unbind nulls those four fields.
 */
package com.pelnenex.ui.venue_overview;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

public class VenueOverviewFragment$$ViewBinder<T extends VenueOverviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.members, "field 'mMembersList'");
    target.mMembersList = finder.castView(view, R.id.members, "field 'mMembersList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    // The leave button is looked up only to attach the debounced listener; it has no field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.leave, "method 'onLeaveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLeaveClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mName = null;
    target.mAddress = null;
    target.mMembersList = null;
    target.mProgressBar = null;
  }
}
