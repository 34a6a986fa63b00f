/*
 * Connects the chat layout to the activity: bind looks up each required view by id, casts it to
 * the field's type and assigns it, and wires the send and photo buttons to the activity's click
 * handlers. unbind clears every field it set, so bind has to run again before the views are used.
 */
package com.pelnenex.ui.private_chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

public class IndividualChatActivity$$ViewBinder<T extends IndividualChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // field for that error message.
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
    // The send and photo buttons are stored as plain Views, so no cast is needed; only their click
    // handlers matter.
    view = finder.findRequiredView(source, R.id.send_button, "field 'mSendButton' and method 'onSendClicked'");
    target.mSendButton = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap sends once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.photo_button, "field 'mPhotoButton' and method 'onAddPhotoClicked'");
    target.mPhotoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddPhotoClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.online_indicator, "field 'mOnlineIndicator'");
    target.mOnlineIndicator = view;
  }

  /**
   * Only the activity's references are cleared; the click listeners set in bind stay attached to
   * the views.
   */
  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mImageProgressBar = null;
    target.mMessagesList = null;
    target.mSwipeRefresh = null;
    target.mMessageEditText = null;
    target.mSendButton = null;
    target.mPhotoButton = null;
    target.mToolbar = null;
    target.mOnlineIndicator = null;
  }
}
