package com.pelnenex;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenex.api.Configuration;
import com.pelnenex.api.models.User;
import com.pelnenex.pusher.ChatMessageJsonConverter;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PresenceChannel;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.util.HttpAuthorizer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The other user of a conversation, acting at the same time as the app: REST calls with their own
 * token and their own Pusher connection to the backend stand-in.
 */
public final class Companion {
    public final User user;
    /** The client-message data this user received. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Pusher mPusher;

    /** Signs the user up through the app; sign the app's own user up after this one. */
    public Companion(String aEmail, String aFirstName) throws Exception {
        // signUp stores the user and token as the app's signed-in user, so whoever signs up last
        // is the one the app runs as.
        user = TestApp.signUp(aEmail, aFirstName, "F");
        HttpAuthorizer authorizer = new HttpAuthorizer(
                String.format(Configuration.baseUri, Configuration.baseUrl) + "/pusher/auth/");
        // Presence channels need this auth call; the token makes the backend authorize this user
        // rather than the app's.
        authorizer.setHeaders(Collections.singletonMap("Authorization", "Token " + user.getKey()));
        mPusher = new Pusher("YOUR_PUSHER_APP_KEY", new PusherOptions().setAuthorizer(authorizer)
                .setHost("127.0.0.1").setWsPort(TestApp.backend().pusherPort()).setEncrypted(false));
        // connect() does not wait; join waits for the subscription instead.
        mPusher.connect();
    }

    /** A REST call as this user; the JSON reply. */
    public JsonNode rest(String aMethod, String aPath, String aJson) throws Exception {
        // aPath is appended to the base URL as is, so it must start with "/".
        HttpURLConnection http = (HttpURLConnection) new URL(
                String.format(Configuration.baseUri, Configuration.baseUrl) + aPath).openConnection();
        http.setRequestMethod(aMethod);
        http.setRequestProperty("Authorization", "Token " + user.getKey());
        // A null body opens no output stream, so GET sends none.
        if (aJson != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(aJson.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws IOException here for a status of 400 or more, so a failing call
        // fails the test instead of returning an error body.
        try (InputStream in = http.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    /** The texts of the chat's history, newest first. */
    public List<String> history(int aChatId) throws Exception {
        List<String> texts = new ArrayList<>();
        // path() gives a missing node when "results" is absent; iterating it yields nothing, so
        // the list comes back empty.
        for (JsonNode message : rest("GET", "/me/private-chats/" + aChatId + "/messages/", null).path("results")) {
            texts.add(message.path("message").asText());
        }
        return texts;
    }

    /** Joins a presence channel (a chat's or a place's room), as the app does, and waits until joined. */
    public PresenceChannel join(String aName) throws Exception {
        // Bound only to "client-message", the event the chat sends.
        PresenceChannel channel = mPusher.subscribePresence(aName, new PresenceChannelEventListener() {
            @Override public void onUsersInformationReceived(String aChannel, Set<com.pusher.client.channel.User> aUsers) {}
            @Override public void userSubscribed(String aChannel, com.pusher.client.channel.User aUser) {}
            @Override public void userUnsubscribed(String aChannel, com.pusher.client.channel.User aUser) {}
            @Override public void onAuthenticationFailure(String aMessage, Exception aE) {}
            @Override public void onSubscriptionSucceeded(String aChannel) {}
            @Override public void onEvent(String aChannel, String aEvent, String aData) {
                // Runs on Pusher's thread while the test thread reads, hence the copy-on-write
                // list.
                received.add(aData);
            }
        }, "client-message");
        // subscribePresence returns before the auth round trip; triggering on the channel earlier
        // fails.
        TestApp.waitFor("the companion in " + aName, channel::isSubscribed);
        return channel;
    }

    /** Sends messages on a joined chat as the app does and waits until the backend keeps them. */
    public void say(int aChatId, String aAttach, String... aTexts) throws Exception {
        for (String text : aTexts) {
            // A client event goes to the other members directly, so the wait below checks that the
            // backend stored it too.
            mPusher.getPresenceChannel("presence-private-for-two-" + aChatId).trigger("client-message",
                    ChatMessageJsonConverter.newMessageToJson(text, aAttach, user.getId()).toString());
        }
        // At least one text is needed; an empty aTexts throws ArrayIndexOutOfBoundsException here.
        String last = aTexts[aTexts.length - 1];
        // History is newest first; index 0 means the last one sent is stored, and an older copy of
        // the same text further down does not count.
        TestApp.waitFor("the message kept", () -> history(aChatId).indexOf(last) == 0);
    }

    public void leave(int aChatId) {
        // Leaving the presence channel is what the app shows as the companion going offline.
        mPusher.unsubscribe("presence-private-for-two-" + aChatId);
    }
}
