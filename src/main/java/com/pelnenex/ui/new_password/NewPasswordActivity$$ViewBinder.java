/*
 * ButterKnife calls bind() with the activity, or a view, as the source. Each required view is
 * found by id, cast to the field's type and stored on the target, and the save button gets a click
 * listener that calls onSaveClicked(). unbind() clears the two field references.
 */
package com.pelnenex.ui.new_password;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

/**
 * Binds the two password fields and the save button of NewPasswordActivity.
 */
public class NewPasswordActivity$$ViewBinder<T extends NewPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout. The description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.password_edit_text, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.password_edit_text, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.retype_password_edit_text, "field 'mRetypePasswordEditText'");
    target.mRetypePasswordEditText = finder.castView(view, R.id.retype_password_edit_text, "field 'mRetypePasswordEditText'");
    // This view is not stored; only the click listener below holds the target.
    view = finder.findRequiredView(source, R.id.save_button, "method 'onSaveClicked'");
    // DebouncingOnClickListener ignores repeat clicks that come right after one it has just
    // handled, so a quick double tap calls onSaveClicked() once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSaveClicked();
        }
      });
  }

  /**
   * Clears the field references so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mPasswordEditText = null;
    target.mRetypePasswordEditText = null;
  }
}
