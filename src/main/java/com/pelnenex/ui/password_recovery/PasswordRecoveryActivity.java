/*
 * This is the password recovery screen. The user enters an email and taps OK, the activity passes
 * it to the presenter, and the presenter replies with resetSuccessful or showError, each of which
 * opens a dialog. Dependencies come from a per-activity component built in injectDependencies.
 * createPresenter reads that component, so injection has to run before the presenter is created.
 */
package com.pelnenex.ui.password_recovery;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseMvpActivity;
import com.pelnenex.utils.ViewUtil;

public class PasswordRecoveryActivity extends BaseMvpActivity<PasswordRecoveryView, PasswordRecoveryPresenter>
        implements PasswordRecoveryView {

    @Bind(R.id.email_edit_text)
    EditText mEmailEditText;

    PasswordRecoveryComponent mPasswordRecoveryComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_email);

        // Binding must follow setContentView, because the required views exist only once the
        // layout is inflated.
        ButterKnife.bind(this);
    }

    @Override
    @NonNull
    public PasswordRecoveryPresenter createPresenter() {
        // Throws NullPointerException if called before injectDependencies has set the component.
        return mPasswordRecoveryComponent.presenter();
    }

    @Override
    public void showError() {
        showErrorDialog();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void resetSuccessful() {
        showSuccessDialog();
    }

    @OnClick(R.id.cancel_button)
    public void onCancelButtonClicked() {
        onBackPressed();
    }

    @OnClick(R.id.ok_button)
    public void onOkButtonClicked() {
        final String email = mEmailEditText.getText().toString();
        // Only a null or zero-length string counts as empty here, so an entry of a single space is
        // sent to the presenter unchanged.
        if (TextUtils.isEmpty(email)) {
            ViewUtil.animateViewShake(this, mEmailEditText);
        } else {
            presenter.resetPassword(email);
        }
    }

    private void showSuccessDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.password_recovery_dialog_title)
                .setMessage(R.string.password_recovery_dialog_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Acknowledging success leaves the screen, the same way the cancel button
                        // does.
                        onBackPressed();
                    }
                })
                .create();
        alertDialog.show();
    }

    private void showErrorDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.password_recovery_dialog_title)
                .setMessage(R.string.password_recovery_dialog_error)
                .setPositiveButton(R.string.ok, null)
                .create();
        alertDialog.show();
    }

    @Override
    protected void injectDependencies() {
        // Builds a new component for each activity on top of the application-wide component, so
        // the presenter's dependencies can be resolved from the application graph.
        mPasswordRecoveryComponent = DaggerPasswordRecoveryComponent.builder()
                                .applicationComponent(InappApplication.get(this).getComponent())
                                .activityModule(new ActivityModule())
                                .build();
    }
}
