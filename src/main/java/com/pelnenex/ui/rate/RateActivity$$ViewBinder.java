/*
 * Finds each rating option, the main button and the progress bar in the source by resource ID and
 * stores them in the activity's fields. It also attaches click listeners that forward to the
 * activity's handlers, and unbind clears the same fields.
 */
package com.pelnenex.ui.rate;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

public class RateActivity$$ViewBinder<T extends RateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view that is missing from the layout is reported with this description, which
    // names both the field and the handler it feeds.
    view = finder.findRequiredView(source, R.id.women, "field 'mWomenView' and method 'onSexClicked'");
    target.mWomenView = finder.castView(view, R.id.women, "field 'mWomenView'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap makes one call.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onSexClicked(p0);
          }
        });
    // All three sex options share onSexClicked and pass the clicked view, so the handler tells
    // them apart by ID.
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalanceView' and method 'onSexClicked'");
    target.mBalanceView = finder.castView(view, R.id.balance, "field 'mBalanceView'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onSexClicked(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.men, "field 'mMenView' and method 'onSexClicked'");
    target.mMenView = finder.castView(view, R.id.men, "field 'mMenView'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onSexClicked(p0);
          }
        });
    // The two atmosphere options share onAtmosphereClicked in the same way.
    view = finder.findRequiredView(source, R.id.chill, "field 'mChillView' and method 'onAtmosphereClicked'");
    target.mChillView = finder.castView(view, R.id.chill, "field 'mChillView'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onAtmosphereClicked(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.lively, "field 'mLivelyView' and method 'onAtmosphereClicked'");
    target.mLivelyView = finder.castView(view, R.id.lively, "field 'mLivelyView'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onAtmosphereClicked(p0);
          }
        });
    // The main button's handler takes no view argument, so the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.button, "field 'mButton' and method 'onButtonClicked'");
    target.mButton = finder.castView(view, R.id.button, "field 'mButton'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onButtonClicked();
          }
        });
    // The progress bar is only stored in a field and gets no click listener.
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
  }

  /**
   * Nulls every field that bind set; the listeners attached in bind remain on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mWomenView = null;
    target.mBalanceView = null;
    target.mMenView = null;
    target.mChillView = null;
    target.mLivelyView = null;
    target.mButton = null;
    target.mProgressBar = null;
  }
}
