/*
 * Callbacks the login presenter uses to show loading, errors and success.
 */
package com.pelnenex.ui.login;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface LoginView extends MvpView {

    void hideLoading();

    void loginSuccessful();

    void showError();

    void showLoading();
}
