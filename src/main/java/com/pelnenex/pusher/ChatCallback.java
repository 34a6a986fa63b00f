/*
 * Receives the chat events ChatHelper's channel listener delivers: messages, presence changes,
 * subscription success and authentication failures.
 */
package com.pelnenex.pusher;

import com.pelnenex.ui.private_chat.MessagesAdapter;

public interface ChatCallback {

    void messageReceived(MessagesAdapter.Message aMessage);

    void authenticationFailure(String aMessage);

    void subscribedToChannel();

    void userStatusChanged(int aUserId, boolean aIsOnline);
}
