/*
 * Screen callbacks for showing a user profile, loading, load or update errors, and a successful
 * update.
 */
package com.pelnenex.ui.profile_edit;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelnenex.api.models.User;

public interface ProfileEditView extends MvpView {
    void showProfile(User user);
    void showLoading();
    void showLoadingError();
    void showUpdateError();
    void updateSuccessful();
}
