/*
 * Connects RegistrationActivity to its layout by looking up each view by resource id, casting it
 * to the field's type and storing it on the activity. It also attaches click handlers for the
 * avatar and the save button. bind must run after the activity's content view is set, because
 * every lookup goes through findRequiredView and needs the view to exist. unbind reverses only the
 * field assignments.
 */
package com.pelnenex.ui.registration;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

public class RegistrationActivity$$ViewBinder<T extends RegistrationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time when the id is absent from the layout, and the quoted
    // text names the field or method in that error. The avatar lookup names both because the same
    // view feeds mAvatar and the click handler.
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onAvatarClicked'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    // DebouncingOnClickListener ignores further clicks until the main thread has moved on, so a
    // fast double tap calls onAvatarClicked once rather than opening two permission requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAvatarClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.first_name_edit_text, "field 'mFirstNameEditText'");
    target.mFirstNameEditText = finder.castView(view, R.id.first_name_edit_text, "field 'mFirstNameEditText'");
    view = finder.findRequiredView(source, R.id.last_name_edit_text, "field 'mLastNameEditText'");
    target.mLastNameEditText = finder.castView(view, R.id.last_name_edit_text, "field 'mLastNameEditText'");
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
    target.mEmailEditText = finder.castView(view, R.id.email_edit_text, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.password_edit_text, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.password_edit_text, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.retype_password_edit_text, "field 'mRetypePasswordEditText'");
    target.mRetypePasswordEditText = finder.castView(view, R.id.retype_password_edit_text, "field 'mRetypePasswordEditText'");
    view = finder.findRequiredView(source, R.id.age_et, "field 'mAgeEt'");
    target.mAgeEt = finder.castView(view, R.id.age_et, "field 'mAgeEt'");
    view = finder.findRequiredView(source, R.id.terms_and_conditions_container, "field 'mTermAndCondContainer'");
    target.mTermAndCondContainer = finder.castView(view, R.id.terms_and_conditions_container, "field 'mTermAndCondContainer'");
    view = finder.findRequiredView(source, R.id.accept_terms_and_conditions_checkbox, "field 'mAcceptTermsAndConditionsCheckbox'");
    target.mAcceptTermsAndConditionsCheckbox = finder.castView(view, R.id.accept_terms_and_conditions_checkbox, "field 'mAcceptTermsAndConditionsCheckbox'");
    view = finder.findRequiredView(source, R.id.terms_and_conditions_link, "field 'mTermsAndConditionsLink'");
    target.mTermsAndConditionsLink = finder.castView(view, R.id.terms_and_conditions_link, "field 'mTermsAndConditionsLink'");
    view = finder.findRequiredView(source, R.id.rbMale, "field 'mMaleRb'");
    target.mMaleRb = finder.castView(view, R.id.rbMale, "field 'mMaleRb'");
    view = finder.findRequiredView(source, R.id.rbFemale, "field 'mFemaleRb'");
    target.mFemaleRb = finder.castView(view, R.id.rbFemale, "field 'mFemaleRb'");
    view = finder.findRequiredView(source, R.id.rgGender, "field 'mGenderGroup'");
    target.mGenderGroup = finder.castView(view, R.id.rgGender, "field 'mGenderGroup'");
    // The save button has no field on the activity, so its view is looked up only to attach the
    // debounced call to onSaveClicked, and nothing is stored.
    view = finder.findRequiredView(source, R.id.save_button, "method 'onSaveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  /**
   * Only the thirteen view fields are set back to null here. The save button has no field, and the
   * click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mAvatar = null;
    target.mFirstNameEditText = null;
    target.mLastNameEditText = null;
    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mRetypePasswordEditText = null;
    target.mAgeEt = null;
    target.mTermAndCondContainer = null;
    target.mAcceptTermsAndConditionsCheckbox = null;
    target.mTermsAndConditionsLink = null;
    target.mMaleRb = null;
    target.mFemaleRb = null;
    target.mGenderGroup = null;
  }
}
