/*
 * Keeps one Pusher channel subscription for a chat at a time, and sends and receives chat events
 * over it. subscribe picks a private or presence channel by name prefix and binds a listener that
 * turns incoming events into ChatCallback calls; unsubscribe undoes that binding. Outgoing
 * messages go through trigger, which keeps them in mQueue until the channel is ready.
 * onSubscriptionSucceeded flushes that queue under the same lock. Every channel uses the single
 * lazily created Pusher connection held by PusherEnum, and ChatMessageJsonConverter builds and
 * parses the JSON payloads.
 */
package com.pelnenex.pusher;

import android.util.Pair;

import com.pelnenex.api.Configuration;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PresenceChannel;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Singleton
public class ChatHelper {

    /**
     * Names starting with client- are client events sent between subscribers, and pusher:member_
     * names are Pusher's presence events; subscribe binds all of these except client-read.
     */
    static final String EVENT_NAME_MESSAGE = "client-message";
    static final String EVENT_NAME_READ = "client-read";
    static final String EVENT_NAME_MEMBER_ADDED = "pusher:member_added";
    static final String EVENT_NAME_MEMBER_REMOVED = "pusher:member_removed";
    static final String EVENT_NAME_BACKEND_MESSAGE = "backend-message";

    /**
     * Reported to userStatusChanged when a member leaves but Pusher gives no user, so no real id
     * is known.
     */
    public static final int USER_UNDEFINED = -1;

    /**
     * The single channel currently held; null before the first subscribe and after unsubscribe.
     */
    protected Channel mChannel;
    private PresenceChannelEventListener mChannelListener;
    /**
     * While false, trigger queues instead of sending; it is set true on subscription success or
     * when subscribe reuses the held channel, and cleared at each subscribe.
     */
    private volatile boolean mIsChannelReady;
    /**
     * Pending (event name, data) pairs in send order; read and changed only under the ChatHelper
     * lock.
     */
    private List<Pair<String, String>> mQueue = new ArrayList<>();

    @Inject
    public ChatHelper() {

    }

    /**
     * The presence- prefix makes subscribe open a presence channel, e.g. id 7 gives
     * presence-private-for-two-7.
     */
    public String getIndividualChatName(int aId) {
        return "presence-private-for-two-" + aId;
    }

    public String getRoomChatName(String aId) {
        return "presence-room-" + aId;
    }

    /**
     * The private- prefix sends subscribe down the private-channel branch.
     */
    public String getMyChatName(int aId) {
        return "private-user-" + aId;
    }

    /**
     * Calling again with the same name keeps the held channel and binds a new listener to it; a
     * different name first releases the old channel.
     */
    public void subscribe(final String aChatName, final ChatCallback aChatCallback) {
        // A channel still held for another chat is let go first, with its listener.
        if (mChannel != null && !mChannel.getName().equals(aChatName)) {
            unsubscribe();
        }
        // Cleared so messages sent while the new subscription is pending go to the queue.
        mIsChannelReady = false;
        mChannelListener = new PresenceChannelEventListener() {
            @Override
            public void onUsersInformationReceived(String aChannelName, Set<User> aUsers) {
                // Called with the members already present once the presence subscription
                // completes; each one is reported online.
                Timber.e("Users info received, users count = %s", aUsers.size());

                for (User user : aUsers) {
                    // Ids are parsed as doubles and then cast, so both "7" and "7.0" give 7.
                    aChatCallback.userStatusChanged((int) Double.parseDouble(user.getId()), true);
                }
            }

            @Override
            public void userSubscribed(String aChannelName, User aUser) {
                if (aUser == null) {
                    Timber.e("userSubscribed null value");
                } else {
                    Timber.e("User subscribed to %s, id=%s", aChannelName, aUser.getId());
                    aChatCallback.userStatusChanged((int) Double.parseDouble(aUser.getId()), true);
                }
            }

            @Override
            public void userUnsubscribed(String aChannelName, User aUser) {
                if (aUser == null) {
                    Timber.e("userUnsubscribed null value");
                    // Still reported, as USER_UNDEFINED, so the callback learns that someone left
                    // even without an id.
                    aChatCallback.userStatusChanged(USER_UNDEFINED, false);
                } else {
                    Timber.e("User unsubscribed from %s, id=%s", aChannelName, aUser.getId());
                    aChatCallback.userStatusChanged((int) Double.parseDouble(aUser.getId()), false);
                }
            }

            @Override
            public void onEvent(String aChannelName, String aEventName, String aData) {

                Timber.e("Event %s: %s", aEventName, aData);
                // Events other than the four bound in subscribe are ignored here.
                switch (aEventName) {
                    case EVENT_NAME_MESSAGE:
                        aChatCallback.messageReceived(ChatMessageJsonConverter.jsonToMessage(aData));
                        break;
                    case EVENT_NAME_BACKEND_MESSAGE:
                        // Server-sent messages have a different payload shape, parsed by
                        // jsonToBackendMessage.
                        aChatCallback.messageReceived(ChatMessageJsonConverter.jsonToBackendMessage(aData));
                        break;
                    case EVENT_NAME_MEMBER_ADDED:
                        onMemberAddedOrRemovedEvent(aEventName, aData, aChatCallback);
                        break;
                    case EVENT_NAME_MEMBER_REMOVED:
                        onMemberAddedOrRemovedEvent(aEventName, aData, aChatCallback);
                        break;
                }
            }

            @Override
            public void onSubscriptionSucceeded(String aChannelName) {
                Timber.e("Subscription succeeded");
                // Under the same lock as trigger, so no message is queued while the queue is
                // flushed.
                synchronized (ChatHelper.this) {
                    mIsChannelReady = true;

                    //flush queue
                    for (Pair<String, String> pair : mQueue) {
                        // Queued messages go out in the order trigger received them.
                        if (mChannel instanceof PresenceChannel) {
                            ((PresenceChannel) mChannel).trigger(pair.first, pair.second);
                        }
                    }
                    mQueue.clear();
                }
                // Reported only after the queued messages have been handed to the channel.
                aChatCallback.subscribedToChannel();
            }

            @Override
            public void onAuthenticationFailure(String aMessage, Exception aE) {
                Timber.e(aE, "Authentication failure due to [%s]", aMessage);
                aChatCallback.authenticationFailure(aMessage);
            }
        };

        // Reached only when the same name is held, since a different channel was released above;
        // that channel is already live, so sending is enabled at once.
        if (mChannel != null) {
            mIsChannelReady = true;
        } else if (aChatName.startsWith("private-")) {
            // No listener is passed here, unlike the presence branch; if subscribePrivate throws
            // IllegalArgumentException, logged as already subscribed, the method returns with
            // nothing bound.
            try {
                mChannel = PusherEnum.INSTANCE.getPusher().subscribePrivate(aChatName);
            } catch (IllegalArgumentException aE) {
                Timber.i("Already subscribed to %s", aChatName);
                return;
            }
        } else if (aChatName.startsWith("presence-")) {
            // The listener given here also receives the member list, subscription success and
            // authentication failure callbacks.
            mChannel = PusherEnum.INSTANCE.getPusher().subscribePresence(aChatName, mChannelListener);
        } else {
            // Names from the three builders above always carry one of the two accepted prefixes.
            throw new IllegalArgumentException("Chat name must start with \"private-\" or \"presence-\"!");
        }
        // Binding routes these events to onEvent; client-read is not bound, so read receipts from
        // others are not delivered.
        mChannel.bind(EVENT_NAME_MESSAGE, mChannelListener);
        mChannel.bind(EVENT_NAME_BACKEND_MESSAGE, mChannelListener);
        mChannel.bind(EVENT_NAME_MEMBER_ADDED, mChannelListener);
        mChannel.bind(EVENT_NAME_MEMBER_REMOVED, mChannelListener);
    }

    /**
     * Unbinds the listener of the latest subscribe, leaves the channel by name and clears
     * mChannel, so the next subscribe opens a fresh channel; the Pusher connection stays open.
     */
    public void unsubscribe() {
        if (mChannel != null) {
            mChannel.unbind(EVENT_NAME_MESSAGE, mChannelListener);
            mChannel.unbind(EVENT_NAME_BACKEND_MESSAGE, mChannelListener);
            mChannel.unbind(EVENT_NAME_MEMBER_ADDED, mChannelListener);
            mChannel.unbind(EVENT_NAME_MEMBER_REMOVED, mChannelListener);

            PusherEnum.INSTANCE.getPusher().unsubscribe(mChannel.getName());
            mChannel = null;
        }
    }

    /**
     * Returns the generated msg_uid so the caller can match the message later, or an empty string
     * if it is missing; the message may only be queued, not yet sent.
     */
    public String sendTextMessage(final String aMessage, final String aImageUrl, int aUserId) {
        final JSONObject newMessage = ChatMessageJsonConverter.newMessageToJson(aMessage, aImageUrl, aUserId);
        String msgId = "";
        if (newMessage.has("msg_uid")) {
            try {
                msgId = newMessage.getString("msg_uid");
            } catch (JSONException aE) {
                Timber.e(aE, "Failed to get message uid");
            }
        }
        trigger(EVENT_NAME_MESSAGE, newMessage.toString());
        return msgId;
    }


    /**
     * Same as the int overload, but the payload also carries the whole user object, which
     * jsonToMessage reads back into the received message.
     */
    public String sendTextMessage(final String aMessage, final String aImageUrl, com.pelnenex.api.models.User aUser) {
        final JSONObject newMessage = ChatMessageJsonConverter.newMessageToJson(aMessage, aImageUrl, aUser);
        String msgId = "";
        if (newMessage.has("msg_uid")) {
            try {
                msgId = newMessage.getString("msg_uid");
            } catch (JSONException aE) {
                Timber.e(aE, "Failed to get message uid");
            }
        }
        trigger(EVENT_NAME_MESSAGE, newMessage.toString());
        return msgId;
    }

    /**
     * Sends a client-read event carrying the uid of a received message and the reader's id.
     */
    public void sendMessageRead(final String aMessageId, int aUserId) {
        trigger(EVENT_NAME_READ, ChatMessageJsonConverter.existingMessageToJson(aMessageId, aUserId));
    }

    /**
     * Synchronized on the same lock as the flush in onSubscriptionSucceeded, so a message is
     * either sent directly or queued before a flush, never left behind after it.
     */
    private synchronized void trigger(String aEventName, String aData) {
        if (mIsChannelReady) {
            if (mChannel instanceof PresenceChannel) {
                try {
                    ((PresenceChannel) mChannel).trigger(aEventName, aData);
                } catch (IllegalStateException aE) {
                    // The connection is down: queued until the channel is subscribed again.
                    mQueue.add(new Pair<>(aEventName, aData));
                }
            }
        } else {
            mQueue.add(new Pair<>(aEventName, aData));
        }
    }

    /**
     * Expects a payload with a numeric user_id: member_added reports that user online and
     * member_removed reports them offline. A payload without user_id is ignored, and unparsable
     * data is only logged.
     */
    private void onMemberAddedOrRemovedEvent(String aEventName, String aData, ChatCallback aChatCallback) {
        try {
            final JSONObject dataObject = new JSONObject(aData);
            if (dataObject.has("user_id")) {
                aChatCallback.userStatusChanged(dataObject.getInt("user_id"), aEventName.equals(EVENT_NAME_MEMBER_ADDED));
            }
        } catch (JSONException aE) {
            Timber.e(aE, "Failed to parse data for event %s", aEventName);
        }
    }


    /**
     * Enum singleton holding the one Pusher connection shared by every channel that ChatHelper
     * opens.
     */
    public enum PusherEnum {
        INSTANCE;

        /*This instance should live as the application extras, so when you'll logout you should call drop method*/
        private Pusher mPusher;

        /**
         * Disconnects and forgets the connection, so the next getPusher builds a new one from the
         * Configuration values current at that time.
         */
        public void drop() {
            if (mPusher != null) {
                mPusher.disconnect();
            }
            mPusher = null;
        }

        /**
         * Creates and connects the connection on first use; later calls return the same object
         * until drop.
         */
        public Pusher getPusher() {
            if (mPusher == null) {
                initPusher();
            }
            return mPusher;
        }

        private void initPusher() {
            // baseUri is a format string filled with baseUrl, and the auth path is appended;
            // Pusher's private and presence subscriptions are authorized against this URL.
            String url = String.format(Configuration.baseUri, Configuration.baseUrl) + "/pusher/auth/";
            Authorizer authorizer = new Authorizer(url);
            // Header values are read from Configuration only here, so a changed token takes effect
            // only after drop.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", Configuration.authorization);
            headers.put("User-Timezone", Configuration.userTimezone);
            authorizer.setHeaders(headers);
            PusherOptions options = new PusherOptions().setAuthorizer(authorizer);
            // With a custom host set, connects to that host on pusherPort without TLS; otherwise
            // PusherOptions keeps its default host.
            if (Configuration.pusherHost != null) {
                options.setHost(Configuration.pusherHost).setWsPort(Configuration.pusherPort).setEncrypted(false);
            }

            mPusher = new Pusher("YOUR_PUSHER_APP_KEY", options);
            // Connecting right after creation means callers of getPusher never call connect
            // themselves.
            mPusher.connect();
        }

    }

}
