/*
 * Connects the password recovery screen's views to its activity: it looks up the email field and
 * assigns it to the target, and gives the cancel and OK buttons click listeners that call the
 * matching target methods. Each lookup is required and fails if the id is missing from the source.
 */
package com.pelnenex.ui.password_recovery;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnenex.R;

public class PasswordRecoveryActivity$$ViewBinder<T extends com.pelnenex.ui.password_recovery.PasswordRecoveryActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
        target.mEmailEditText = finder.castView(view, R.id.email_edit_text, "field 'mEmailEditText'");
        view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelButtonClicked'");
        // DebouncingOnClickListener ignores a click that arrives while a previous one is still
        // pending, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onCancelButtonClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.ok_button, "method 'onOkButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onOkButtonClicked();
            }
        });
    }

    /**
     * Only the field is cleared; the click listeners stay on the views and still reference the
     * target.
     */
    @Override public void unbind(T target) {
        target.mEmailEditText = null;
    }
}
