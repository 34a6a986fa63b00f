/*
 * Connects ProfileFragment's view fields and click handlers to the inflated layout, and releases
 * them again. bind looks up each view by id, casts it to the field's type and stores it on the
 * fragment. The chat button and the settings icon also get click listeners that forward to the
 * fragment's own methods. unbind clears the same eight fields, so the fragment keeps no view
 * references once its view is gone.
 */
package com.pelnenex.ui.profile;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description in its message when the layout
    // lacks the id, so every id bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.main_container, "field 'mMainContainer'");
    target.mMainContainer = finder.castView(view, R.id.main_container, "field 'mMainContainer'");
    view = finder.findRequiredView(source, R.id.background, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.background, "field 'mBackground'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.check_in_count, "field 'mCheckInCount'");
    target.mCheckInCount = finder.castView(view, R.id.check_in_count, "field 'mCheckInCount'");
    view = finder.findRequiredView(source, R.id.joined_date, "field 'mJoinedDate'");
    target.mJoinedDate = finder.castView(view, R.id.joined_date, "field 'mJoinedDate'");
    view = finder.findRequiredView(source, R.id.button_start_chat, "field 'mButtonStartChat' and method 'startChat'");
    target.mButtonStartChat = finder.castView(view, R.id.button_start_chat, "field 'mButtonStartChat'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a rapid
    // double tap calls startChat only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startChat();
        }
      });
    view = finder.findRequiredView(source, R.id.settings, "field 'mSettings' and method 'onSettingsClicked'");
    target.mSettings = finder.castView(view, R.id.settings, "field 'mSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSettingsClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mAvatar = null;
    target.mMainContainer = null;
    target.mBackground = null;
    target.mUserName = null;
    target.mCheckInCount = null;
    target.mJoinedDate = null;
    target.mButtonStartChat = null;
    target.mSettings = null;
  }
}
