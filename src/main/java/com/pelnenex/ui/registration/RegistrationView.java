/*
 * Callbacks the registration presenter calls on the screen: loading state, generic and email
 * errors, and success.
 */
package com.pelnenex.ui.registration;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * View for {@link RegistrationActivity}
 *
 *
 */

public interface RegistrationView extends MvpView {
    void showLoading();

    void hideLoading();

    void showError();

    void showEmailError();

    void registrationSuccessful();
}
