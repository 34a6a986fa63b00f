/*
 * Login screen in an MVP pair with LoginPresenter. It checks the email and password locally and
 * shakes an empty field. Only when both are filled does it build a LoginRequest and pass it to the
 * presenter. The presenter answers through the LoginView methods, which toggle a progress dialog,
 * the error text and navigation. A stored access token sends the user straight to the main screen.
 * The presenter comes from a Dagger component that injectDependencies must build before
 * createPresenter is called.
 */
package com.pelnenex.ui.login;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.LoginRequest;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseMvpFragment;
import com.pelnenex.ui.main.MainActivity;
import com.pelnenex.ui.password_recovery.PasswordRecoveryActivity;
import com.pelnenex.ui.registration.RegistrationActivity;
import com.pelnenex.utils.KeyboardUtils;

public class LoginFragment extends BaseMvpFragment<LoginView, LoginPresenter>
        implements LoginView {

    private LoginComponent mLoginComponent;
    @Bind(R.id.errorView)
    TextView mErrorView;
    @Bind(R.id.login_edit_text)
    EditText mLoginEditText;
    @Bind(R.id.password_edit_text)
    EditText mPasswordEditText;
    @Bind(R.id.login_container)
    LinearLayout mLoginContainer;

    @NonNull
    @Override
    public LoginPresenter createPresenter() {
        // Throws NullPointerException if injectDependencies has not yet assigned mLoginComponent.
        return mLoginComponent.presenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_login;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a saved token the main screen starts, but the rest of this fragment's view setup
        // still runs.
        if (presenter.getAccessToken() != null) {
            startMainActivity();
        }

        // Appearing and change-appearing animations wait one medium animation time, so new
        // children such as the error text appear after the existing ones have moved; enabling
        // CHANGING also animates size changes inside the container.
        int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, duration);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, duration);
        mLoginContainer.setLayoutTransition(layoutTransition);

        mPasswordEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // The keyboard's Done action on the password field submits just as the login button
            // does; other actions return false so their default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLoginButtonClicked();
                handled = true;
            }
            return handled;
        });
    }

    @OnClick(R.id.login_button)
    public void onLoginButtonClicked() {
        String login = mLoginEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        // Checks run in order. An empty login shakes only the login field. Otherwise an empty
        // password shakes only the password field. A request is sent only when both are filled.
        mLoginContainer.clearAnimation();
        if (TextUtils.isEmpty(login)) {
            // Clearing the old animation first lets repeated taps restart the shake from its
            // start.
            mLoginEditText.clearAnimation();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            mLoginEditText.startAnimation(shake);
        } else if (TextUtils.isEmpty(password)) {
            mPasswordEditText.clearAnimation();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            mPasswordEditText.startAnimation(shake);
        } else {
            // If hiding the keyboard through the login field reports false, the password field is
            // tried instead.
            if (!KeyboardUtils.hideKeyboard(mLoginEditText)) {
                KeyboardUtils.hideKeyboard(mPasswordEditText);
            }

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setEmail(login);
            loginRequest.setPassword(password);
            presenter.signIn(loginRequest);
        }
    }

    @OnClick(R.id.forgot_password_button)
    public void onForgotPasswordButtonClicked() {
        startActivity(new Intent(getActivity(), PasswordRecoveryActivity.class));
    }

    @OnClick(R.id.register_button)
    public void onRegisterButtonClicked() {
        startActivity(new Intent(getActivity(), RegistrationActivity.class));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showError() {
        hideProgressDialog();
        mErrorView.setVisibility(View.VISIBLE);

        mLoginContainer.clearAnimation();
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        mLoginContainer.startAnimation(shake);
    }

    @Override
    public void showLoading() {
        mErrorView.setVisibility(View.GONE);
        // The dialog is indeterminate and is stored in the inherited mProgressDialog so that
        // hideProgressDialog can dismiss it later.
        mProgressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.title_log_in),
                getString(R.string.loading),
                true);
    }

    @Override
    public void loginSuccessful() {
        hideProgressDialog();
        mErrorView.setVisibility(View.GONE);
        startMainActivity();
    }

    public void startMainActivity() {
        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task's back stack, so pressing Back on the main
        // screen does not return to login.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
    }

    @Override
    protected void injectDependencies() {
        mLoginComponent = DaggerLoginComponent.builder()
                .applicationComponent(InappApplication.get(getContext()).getComponent())
                .activityModule(new ActivityModule())
                .build();
    }
}
