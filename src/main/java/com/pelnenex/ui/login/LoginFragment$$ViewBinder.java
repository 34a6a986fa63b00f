/*
 * Wires up the login fragment's views. It finds the two text fields, the error text and the
 * container by id and stores them in the fragment. It also puts click listeners on the login,
 * forgot-password and register buttons, which call the matching fragment methods. unbind sets only
 * the four view fields to null; the click listeners stay on the views.
 */
package com.pelnenex.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

public class LoginFragment$$ViewBinder<T extends com.pelnenex.ui.login.LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_edit_text, "field 'mLoginEditText'");
    target.mLoginEditText = finder.castView(view, R.id.login_edit_text, "field 'mLoginEditText'");
    view = finder.findRequiredView(source, R.id.password_edit_text, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.password_edit_text, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.errorView, "field 'mErrorView'");
    target.mErrorView = finder.castView(view, R.id.errorView, "field 'mErrorView'");
    view = finder.findRequiredView(source, R.id.login_container, "field 'mLoginContainer'");
    target.mLoginContainer = finder.castView(view, R.id.login_container, "field 'mLoginContainer'");
    // The button view is used only to attach a listener, so no fragment field holds it and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.login_button, "method 'onLoginButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLoginButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.forgot_password_button, "method 'onForgotPasswordButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onForgotPasswordButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.register_button, "method 'onRegisterButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterButtonClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mLoginEditText = null;
    target.mPasswordEditText = null;
    target.mErrorView = null;
    target.mLoginContainer = null;
  }
}
