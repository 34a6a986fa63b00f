/*
 * Callbacks the password recovery presenter uses to drive its screen.
 */
package com.pelnenex.ui.password_recovery;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface PasswordRecoveryView extends MvpView {

    void showLoading();

    void showError();

    void resetSuccessful();
}
