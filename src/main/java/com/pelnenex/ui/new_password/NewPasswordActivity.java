/*
 * Checks a password typed twice, then sends it either as a change for the signed-in user or as a
 * reset confirmed with the uid and token of the opening link, as the EXTRA_SIGNED_IN flag decides.
 * onSaveClicked validates the entries and calls setPassword, which picks the DataManager request,
 * shows a progress dialog and subscribes on the main thread. Success closes the screen, opening
 * login first in the link flow. Failure shows an alert and keeps the screen open. onDestroy
 * cancels the held subscription.
 */
package com.pelnenex.ui.new_password;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.data.DataManager;
import com.pelnenex.ui.base.BaseActivity;
import com.pelnenex.utils.ViewUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Sets a new password: the signed-in user's own (from profile editing), or one confirmed with the
 * uid and token of the recovery link pelnenex://reset?uid=&lt;uid&gt;&amp;token=&lt;token&gt;.
 */
public class NewPasswordActivity extends BaseActivity {

    /**
     * Read at save time with a default of false, so an intent without it, such as one opened from
     * the recovery link, takes the reset-confirmation branch.
     */
    private static final String EXTRA_SIGNED_IN = "com.pelnenex.ui.new_password.EXTRA_SIGNED_IN";

    @Bind(R.id.password_edit_text)
    EditText mPasswordEditText;
    @Bind(R.id.retype_password_edit_text)
    EditText mRetypePasswordEditText;

    private DataManager mDataManager;
    private ProgressDialog mProgressDialog;
    /**
     * Null until the first valid save reaches setPassword.
     */
    private Subscription mSubscription;

    /**
     * @param aSignedIn true when the signed-in user changes their own password
     */
    public static Intent getStartIntent(Context aContext, boolean aSignedIn) {
        Intent intent = new Intent(aContext, NewPasswordActivity.class);
        intent.putExtra(EXTRA_SIGNED_IN, aSignedIn);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
    }

    @Override
    protected void injectDependencies() {
        mDataManager = InappApplication.get(this).getComponent().dataManager();
    }

    @OnClick(R.id.save_button)
    public void onSaveClicked() {
        // Both entries are trimmed before checking and sending, so " secret1 " counts as "secret1"
        // for length, match and the request.
        String password = mPasswordEditText.getText().toString().trim();
        String passwordRetype = mRetypePasswordEditText.getText().toString().trim();

        // Checks stop at the first bad field, so only one field shakes per tap.
        if (password.length() < getResources().getInteger(R.integer.password_len)) {
            // If password_len were 8, a 7-character entry would shake this field even when the
            // retype matches.
            ViewUtil.animateViewShake(this, mPasswordEditText);
        } else if (!TextUtils.equals(password, passwordRetype)) {
            ViewUtil.animateViewShake(this, mRetypePasswordEditText);
        } else {
            setPassword(password, passwordRetype);
        }
    }

    private void setPassword(String aPassword, String aPasswordRetype) {
        // Final so the anonymous subscriber can read it when the request ends.
        final boolean signedIn = getIntent().getBooleanExtra(EXTRA_SIGNED_IN, false);
        Observable<?> request;
        if (signedIn) {
            request = mDataManager.changePassword(aPassword, aPasswordRetype);
        } else {
            // Opened from the recovery link: the link's data carries the user id and the token.
            Uri link = getIntent().getData();
            // For uid=42&token=abc this sends token "abc" and user id 42. A missing or non-numeric
            // uid makes parseInt throw here, before any dialog appears.
            request = mDataManager.passwordResetConfirm(aPassword, aPasswordRetype,
                    link.getQueryParameter("token"), Integer.parseInt(link.getQueryParameter("uid")));
        }
        // The four-argument show is indeterminate and not cancelable, so the user waits until the
        // request completes or fails.
        mProgressDialog = ProgressDialog.show(this, getString(R.string.change_password),
                getString(R.string.loading), true);
        // Callbacks are delivered on the main thread because each one touches dialogs or the
        // activity.
        mSubscription = request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Timber.i("Password changed");
                        mProgressDialog.dismiss();
                        // From the link the user signs in with the new password next.
                        if (!signedIn) {
                            InappApplication.get(NewPasswordActivity.this).startLoginActivity();
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Password change error:");
                        // The entered text is kept, so the user can correct it and tap save again.
                        mProgressDialog.dismiss();
                        new AlertDialog.Builder(NewPasswordActivity.this)
                                .setTitle(R.string.change_password)
                                .setMessage(R.string.new_password_error)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }

                    @Override
                    public void onNext(Object aResponse) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
