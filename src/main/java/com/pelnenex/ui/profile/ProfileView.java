/*
 * Callbacks the profile presenter invokes on its screen to show loading, errors or results, or to
 * leave.
 */
package com.pelnenex.ui.profile;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelnenex.api.models.User;

public interface ProfileView extends MvpView {
    void hideLoading();

    void showError();

    void showLoading();

    void showProfile(User aUser, boolean aIsMe);

    void callOnBackPressed();
}
