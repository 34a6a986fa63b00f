/*
 * Connects a VenueFeedFragment to its inflated views. bind looks up each required view by id,
 * casts it into the matching fragment field, and wires the send and photo buttons to the
 * fragment's handlers. unbind clears the view fields so the fragment keeps no views after they go.
 */
package com.pelnenex.ui.venue_feed;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

public class VenueFeedFragment$$ViewBinder<T extends VenueFeedFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when source has no view with the id, and the quoted text names the
   * field or method in that error; castView checks the view against the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.progressImage, "field 'mImageProgressBar'");
    target.mImageProgressBar = finder.castView(view, R.id.progressImage, "field 'mImageProgressBar'");
    view = finder.findRequiredView(source, R.id.messages, "field 'mMessagesList'");
    target.mMessagesList = finder.castView(view, R.id.messages, "field 'mMessagesList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.message, "field 'mMessageEditText'");
    target.mMessageEditText = finder.castView(view, R.id.message, "field 'mMessageEditText'");
    view = finder.findRequiredView(source, R.id.send_button, "method 'onSendClicked'");
    // Each click goes through DebouncingOnClickListener, which ignores clicks coming in quick
    // succession, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.photo_button, "method 'onAddPhotoClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddPhotoClicked();
      }
    });
  }

  /**
   * Only the five view fields are nulled; the listeners set in bind stay on the button views.
   */
  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mImageProgressBar = null;
    target.mMessagesList = null;
    target.mSwipeRefresh = null;
    target.mMessageEditText = null;
  }
}
