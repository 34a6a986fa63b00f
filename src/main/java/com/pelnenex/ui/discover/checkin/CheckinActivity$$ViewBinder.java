/*
 * Binds CheckinActivity's views from its layout and routes their clicks. bind looks up each
 * required view by id, casts it into the matching field and attaches debounced click listeners.
 * The pin, checkin_label and circle views all call checkIn, and the view with id layout calls
 * onOutsideClick. unbind clears the view fields so the activity stops holding them.
 */
package com.pelnenex.ui.discover.checkin;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

public class CheckinActivity$$ViewBinder<T extends com.pelnenex.ui.discover.checkin.CheckinActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing, so every id
    // here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.photo, "field 'mPhoto'");
    target.mPhoto = finder.castView(view, R.id.photo, "field 'mPhoto'");
    view = finder.findRequiredView(source, R.id.men_count, "field 'mMenCount'");
    target.mMenCount = finder.castView(view, R.id.men_count, "field 'mMenCount'");
    view = finder.findRequiredView(source, R.id.women_count, "field 'mWomenCount'");
    target.mWomenCount = finder.castView(view, R.id.women_count, "field 'mWomenCount'");
    // The same view is both stored in mPin and given the checkIn click, so its description names
    // both uses.
    view = finder.findRequiredView(source, R.id.pin, "field 'mPin' and method 'checkIn'");
    target.mPin = finder.castView(view, R.id.pin, "field 'mPin'");
    // DebouncingOnClickListener drops further clicks until the next main-loop pass, so a quick
    // double tap does not start two check-ins.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.checkIn();
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.layout, "method 'onOutsideClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOutsideClick();
        }
      });
    view = finder.findRequiredView(source, R.id.checkin_label, "method 'checkIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.checkIn();
        }
      });
    view = finder.findRequiredView(source, R.id.circle, "method 'checkIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.checkIn();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mName = null;
    target.mAddress = null;
    target.mPhoto = null;
    target.mMenCount = null;
    target.mWomenCount = null;
    target.mPin = null;
    target.mProgressBar = null;
  }
}
