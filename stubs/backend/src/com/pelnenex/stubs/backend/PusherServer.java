// Stands in for the app's Pusher service (with Backend, its REST API): the Pusher websocket protocol as
// pusher-java-client 1.8.2 speaks it, at ws://127.0.0.1:<port>/app/<key>. Private and presence channels
// need the auth that Backend signs at /pusher/auth/; client-* events go to the channel's other members.
package com.pelnenex.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves the Pusher websocket protocol on a loopback port chosen at start, giving each connection
 * a random socket id. Subscriptions to private and presence channels must carry the HMAC that
 * Backend signs over the socket id, the channel and any channel_data. Presence joins and leaves
 * are broadcast as member_added and member_removed events only when the first socket of a user
 * arrives or the last one goes. Client events go to the channel's other subscribers and then to
 * Backend when the socket is tied to a user. Every handler except onError locks on the Backend,
 * whose socket-user map they share.
 */
final class PusherServer extends WebSocketServer {
    /** A presence member: user_id and user_info from the signed channel_data. */
    private static final class Member {
        final String id;
        final JsonNode info;

        Member(String aId, JsonNode aInfo) {
            id = aId;
            info = aInfo;
        }
    }

    private final Backend mBackend;
    private final Random mRandom = new SecureRandom();
    private final Map<WebSocket, String> mSocketIds = new HashMap<>();
    /** channel -> its sockets, with their member for presence channels (null otherwise). */
    private final Map<String, Map<WebSocket, Member>> mChannels = new HashMap<>();

    private PusherServer(Backend aBackend) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        mBackend = aBackend;
    }

    /** Starts and waits until the server socket is bound, so getPort() tells the port. */
    static PusherServer start(Backend aBackend) throws IOException {
        PusherServer server = new PusherServer(aBackend);
        server.start();
        for (int i = 0; i < 500 && server.getPort() <= 0; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException aE) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (server.getPort() <= 0)
            throw new IOException("Pusher stand-in did not start");
        return server;
    }

    /** Whether the user holds an open connection that was authorized for them. */
    boolean isOnline(int aUserId) {
        synchronized (mBackend) {
            for (String socketId : mSocketIds.values())
                if (Integer.valueOf(aUserId).equals(mBackend.mSocketUsers.get(socketId)))
                    return true;
            return false;
        }
    }

    @Override
    public void onOpen(WebSocket aSocket, ClientHandshake aHandshake) {
        synchronized (mBackend) {
            String socketId = mRandom.nextInt(1000000000) + "." + mRandom.nextInt(1000000000);
            mSocketIds.put(aSocket, socketId);
            send(aSocket, "pusher:connection_established", null, Backend.map("socket_id", socketId,
                    "activity_timeout", 120), null);
        }
    }

    @Override
    public void onClose(WebSocket aSocket, int aCode, String aReason, boolean aRemote) {
        synchronized (mBackend) {
            for (String channel : new ArrayList<>(mChannels.keySet()))
                leave(aSocket, channel);
            mBackend.mSocketUsers.remove(mSocketIds.remove(aSocket));
        }
    }

    @Override
    public void onMessage(WebSocket aSocket, String aMessage) {
        synchronized (mBackend) {
            try {
                JsonNode message = Backend.JSON.readTree(aMessage);
                String event = message.path("event").asText();
                JsonNode data = message.path("data");
                if (data.isTextual())
                    data = Backend.JSON.readTree(data.asText());
                if (event.equals("pusher:ping"))
                    send(aSocket, "pusher:pong", null, Collections.emptyMap(), null);
                else if (event.equals("pusher:subscribe"))
                    subscribe(aSocket, data);
                else if (event.equals("pusher:unsubscribe"))
                    leave(aSocket, data.path("channel").asText());
                else if (event.startsWith("client-"))
                    clientEvent(aSocket, event, message.path("channel").asText(), data);
            } catch (IOException aE) {
                error(aSocket, "Invalid message: " + aE.getMessage());
            }
        }
    }

    @Override
    public void onError(WebSocket aSocket, Exception aE) {
        System.err.println("[pusher stand-in] " + aE);
    }

    private void subscribe(WebSocket aSocket, JsonNode aData) throws IOException {
        String channel = aData.path("channel").asText(), channelData = aData.path("channel_data").asText(null);
        boolean presence = channel.startsWith("presence-");
        if (presence || channel.startsWith("private-")) {
            String signed = mSocketIds.get(aSocket) + ":" + channel + (channelData == null ? "" : ":" + channelData);
            if ((presence && channelData == null)
                    || !aData.path("auth").asText().equals(Backend.PUSHER_KEY + ":" + Backend.sign(signed))) {
                error(aSocket, "Invalid signature: Expected HMAC SHA256 hex digest of " + signed);
                return;
            }
        }
        Map<WebSocket, Member> sockets = mChannels.computeIfAbsent(channel, aKey -> new LinkedHashMap<>());
        Member member = null;
        if (presence) {
            JsonNode info = Backend.JSON.readTree(channelData);
            member = new Member(info.path("user_id").asText(), info.path("user_info"));
            if (!sockets.containsKey(aSocket) && !hasUser(sockets, member.id))
                broadcast(channel, "pusher_internal:member_added", Backend.map("user_id", member.id,
                        "user_info", member.info), null, null);
        }
        sockets.put(aSocket, member);
        Object reply = Collections.emptyMap();
        if (presence) {
            Map<String, Object> hash = new LinkedHashMap<>();
            for (Member each : sockets.values())
                hash.put(each.id, each.info);
            reply = Backend.map("presence", Backend.map("ids", new ArrayList<>(hash.keySet()), "hash", hash,
                    "count", hash.size()));
        }
        send(aSocket, "pusher_internal:subscription_succeeded", channel, reply, null);
    }

    private void leave(WebSocket aSocket, String aChannel) {
        Map<WebSocket, Member> sockets = mChannels.get(aChannel);
        if (sockets == null || !sockets.containsKey(aSocket))
            return;
        Member member = sockets.remove(aSocket);
        if (member != null && !hasUser(sockets, member.id))
            broadcast(aChannel, "pusher_internal:member_removed", Backend.map("user_id", member.id), null, null);
        if (sockets.isEmpty())
            mChannels.remove(aChannel);
    }

    private void clientEvent(WebSocket aSocket, String aEvent, String aChannel, JsonNode aData) {
        Map<WebSocket, Member> sockets = mChannels.get(aChannel);
        if (sockets == null || !sockets.containsKey(aSocket)
                || !(aChannel.startsWith("private-") || aChannel.startsWith("presence-"))) {
            error(aSocket, "Client event rejected - only supported on subscribed private and presence channels");
            return;
        }
        Member member = sockets.get(aSocket);
        broadcast(aChannel, aEvent, aData, aSocket, member == null ? null : member.id);
        Integer userId = mBackend.mSocketUsers.get(mSocketIds.get(aSocket));
        if (userId != null)
            mBackend.clientEvent(aChannel, aEvent, userId, aData);
    }

    private static boolean hasUser(Map<WebSocket, Member> aSockets, String aUserId) {
        for (Member member : aSockets.values())
            if (member != null && member.id.equals(aUserId))
                return true;
        return false;
    }

    private void broadcast(String aChannel, String aEvent, Object aData, WebSocket aExcept, String aUserId) {
        List<WebSocket> sockets = new ArrayList<>(mChannels.get(aChannel).keySet());
        for (WebSocket socket : sockets)
            if (socket != aExcept)
                send(socket, aEvent, aChannel, aData, aUserId);
    }

    private void error(WebSocket aSocket, String aText) {
        send(aSocket, "pusher:error", null, Backend.map("code", null, "message", aText), null);
    }

    /** Pusher frames carry data as a JSON string. */
    private void send(WebSocket aSocket, String aEvent, String aChannel, Object aData, String aUserId) {
        try {
            ObjectNode frame = Backend.JSON.createObjectNode().put("event", aEvent);
            if (aChannel != null)
                frame.put("channel", aChannel);
            frame.put("data", Backend.JSON.writeValueAsString(aData));
            if (aUserId != null)
                frame.put("user_id", aUserId);
            if (aSocket.isOpen())
                aSocket.send(frame.toString());
        } catch (IOException aE) {
            throw new IllegalStateException(aE);
        }
    }
}
