/*
 * Screen callbacks the chat presenter drives: general loading and error state, the profile, chat
 * start and quit, message pages, and a separate loading, error and result set for image uploads.
 */
package com.pelnenex.ui.private_chat;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelnenex.api.models.PostImageResponse;
import com.pelnenex.api.models.PrivateChat;
import com.pelnenex.api.models.PrivateMessagesResponse;
import com.pelnenex.api.models.User;

public interface ChatView extends MvpView {
    void showLoading();

    void finishedLoading();

    void showError();

    void profileLoaded(User aUser);

    void chatStarted(PrivateChat aPrivateChat);

    void messagesLoaded(PrivateMessagesResponse aPrivateMessagesResponse);

    void showQuitError();

    void chatQuit();

    void showImageLoading();

    void showImageError();

    void imageUploadFinished(PostImageResponse aPostImageResponse);
}
