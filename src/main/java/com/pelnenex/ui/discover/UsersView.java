/*
 * Callbacks the presenter drives: a batch of users, the end of loading, or a failure.
 */
package com.pelnenex.ui.discover;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelnenex.api.models.User;

import java.util.List;

public interface UsersView extends MvpView {
    void showUsers(List<User> aUsers);
    void usersEnd();
    void showError();
}
