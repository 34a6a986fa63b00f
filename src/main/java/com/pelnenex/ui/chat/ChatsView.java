/*
 * Callbacks that ChatsPresenter uses to hand the screen a loaded chat list or to report a failed
 * load.
 */
package com.pelnenex.ui.chat;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelnenex.api.models.PrivateChat;

import java.util.List;

public interface ChatsView extends MvpView {

    void showChats(List<PrivateChat> aPrivateChats);

    void showError();
}
