/*
 * Connects a ProfileEditActivity to its inflated layout. bind looks up each required view by id in
 * the source, casts it to the type of the target's field and stores it there. It also wires the
 * avatar, change-password and save views to the activity's handlers. unbind clears the same ten
 * fields so the activity stops holding those views, but the click listeners stay attached to the
 * views themselves. bind must run after the layout is set, because every lookup is required.
 */
package com.pelnenex.ui.profile_edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

import de.hdodenhof.circleimageview.CircleImageView;

@SuppressWarnings("unchecked")
public class ProfileEditActivity$$ViewBinder<T extends ProfileEditActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the given description if its id is absent, so a layout
   * lacking any of these ids stops binding at that view. castView then checks that the found view
   * fits the field's type before it is assigned.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onClick'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap reaches the activity's handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.first_name_edit_text, "field 'mFirstName'");
    target.mFirstName = finder.castView(view, R.id.first_name_edit_text, "field 'mFirstName'");
    view = finder.findRequiredView(source, R.id.last_name_edit_text, "field 'mLastName'");
    target.mLastName = finder.castView(view, R.id.last_name_edit_text, "field 'mLastName'");
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.email_edit_text, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.age_et, "field 'mAgeEt'");
    target.mAgeEt = finder.castView(view, R.id.age_et, "field 'mAgeEt'");
    view = finder.findRequiredView(source, R.id.rbMale, "field 'mMaleRb'");
    target.mMaleRb = finder.castView(view, R.id.rbMale, "field 'mMaleRb'");
    view = finder.findRequiredView(source, R.id.rbFemale, "field 'mFemaleRb'");
    target.mFemaleRb = finder.castView(view, R.id.rbFemale, "field 'mFemaleRb'");
    view = finder.findRequiredView(source, R.id.rgGender, "field 'mGenderGroup'");
    target.mGenderGroup = finder.castView(view, R.id.rgGender, "field 'mGenderGroup'");
    view = finder.findRequiredView(source, R.id.change_password_button, "field 'mChangePasswordButton' and method 'onChangePassClicked'");
    target.mChangePasswordButton = finder.castView(view, R.id.change_password_button, "field 'mChangePasswordButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangePassClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'onSaveClicked'");
    target.mSaveButton = finder.castView(view, R.id.save_button, "field 'mSaveButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mAvatar = null;
    target.mFirstName = null;
    target.mLastName = null;
    target.mEmail = null;
    target.mAgeEt = null;
    target.mMaleRb = null;
    target.mFemaleRb = null;
    target.mGenderGroup = null;
    target.mChangePasswordButton = null;
    target.mSaveButton = null;
  }
}
