/*
 * Builds the JSON payloads ChatHelper sends and turns received payloads into
 * MessagesAdapter.Message objects. The builders log JSON or Jackson failures and return whatever
 * fields were set, while the parsers log and return null. A nested user object is written and read
 * with one shared Jackson ObjectMapper, and the outer object uses org.json.
 */
package com.pelnenex.pusher;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenex.api.models.User;
import com.pelnenex.ui.private_chat.MessagesAdapter;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ChatMessageJsonConverter {

    /**
     * Shared Jackson mapper, used only for the nested user object in both directions.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    public static JSONObject newMessageToJson(String aMessage, String aImageUrl, int aUserId) {
        JSONObject newEvent = new JSONObject();
        try {
            // The uid ends with "_" and the sender id, e.g. a random UUID followed by _42 for user
            // 42; jsonToMessage takes the sender back from this suffix.
            newEvent.put("msg_uid", UUID.randomUUID() + "_" + aUserId);
            newEvent.put("userID", aUserId);
            newEvent.put("message", aMessage);
            // TextUtils.isEmpty treats null and "" alike, so no attach key is written for either.
            if (!TextUtils.isEmpty(aImageUrl)) {
                newEvent.put("attach", aImageUrl);
            }
        } catch (JSONException aE) {
            Timber.e(aE, "Failed to generate event");
        }
        return newEvent;
    }

    public static JSONObject newMessageToJson(String aMessage, String aImageUrl, User aUser) {
        JSONObject newEvent = new JSONObject();
        try {
            newEvent.put("msg_uid", UUID.randomUUID() + "_" + aUser.getId());
            newEvent.put("userID", aUser.getId());
            newEvent.put("message", aMessage);
            if (!TextUtils.isEmpty(aImageUrl)) {
                newEvent.put("attach", aImageUrl);
            }
            // Serialized with Jackson and re-parsed with org.json so the user nests as an object
            // rather than as a quoted string.
            String userInString = mapper.writeValueAsString(aUser);
            newEvent.put("user", new JSONObject(userInString));
        } catch (JSONException | JsonProcessingException aE) {
            Timber.e(aE, "Failed to generate event");
        }
        return newEvent;
    }

    /**
     * Used for read receipts, so it carries an existing uid instead of generating one.
     */
    public static String existingMessageToJson(String aMessageUid, int aUserId) {
        JSONObject existingEvent = new JSONObject();
        try {
            existingEvent.put("msg_uid", aMessageUid);
            existingEvent.put("userID", aUserId);
        } catch (JSONException aE) {
            Timber.e(aE, "Failed to generate event");
        }
        return existingEvent.toString();
    }

    public static MessagesAdapter.Message jsonToMessage(String aJsonString) {
        MessagesAdapter.Message message;
        try {
            JSONObject json = new JSONObject(aJsonString);
            // msg_uid ends with the sender id after the last delimiter
            String msgUid = json.getString("msg_uid");
            // UUID text has hyphens but no underscore, so the last underscore is the delimiter;
            // with none a colon is tried, and with neither the index -1 makes the whole uid the
            // id, e.g. "uuid_42" gives 42 and "17" gives 17.
            int lastUnderlineIndex = msgUid.lastIndexOf('_');
            if (lastUnderlineIndex < 0) {
                lastUnderlineIndex = msgUid.lastIndexOf(':');
            }
            // The sender id comes from the uid, not from the userID field; a non-numeric suffix
            // throws NumberFormatException and the method returns null.
            int messageUserId = Integer.parseInt(msgUid.substring(lastUnderlineIndex + 1));
            String text = "";
            if (json.has("message")) {
                text = json.getString("message");
            }
            String imageUrl = "";
            if (json.has("attach")) {
                imageUrl = json.getString("attach");
            }

            // The date is the moment of parsing, not when the message was sent.
            message = new MessagesAdapter.Message(msgUid, new Date(), text, imageUrl, messageUserId);

            if(json.has("user")){
                User user = mapper.readValue(json.getJSONObject("user").toString(), User.class);
                message.setUser(user);
            }
        } catch (JSONException | IOException | NumberFormatException aE) {
            Timber.e(aE, "Failed to parse chat message json");
            message = null;
        }
        return message;
    }

    /**
     * Unlike jsonToMessage, the sender id is read from user_id and the message is typed ADMIN;
     * getInt also accepts a numeric string such as "12".
     */
    public static MessagesAdapter.Message jsonToBackendMessage(String aJsonString) {
        MessagesAdapter.Message message;
        try {
            // {"msg_uid":"privatefortwo-message-id", "user_id":"coach_id", "message":"message from pusher api call"}
            JSONObject json = new JSONObject(aJsonString);
            String msgUid = json.getString("msg_uid");
            int messageUserId = json.getInt("user_id");

            String text = "";
            if (json.has("message")) {
                text = json.getString("message");
            }
            String imageUrl = "";
            if (json.has("attach")) {
                imageUrl = json.getString("attach");
            }

            message = new MessagesAdapter.Message(msgUid, new Date(), text, imageUrl, messageUserId, MessagesAdapter.Message.MessageType.ADMIN);

            if(json.has("user")){
                User user = mapper.readValue(json.getJSONObject("user").toString(), User.class);
                message.setUser(user);
            }
        } catch (JSONException | IOException aE) {
            // A missing msg_uid or user_id, or a user object Jackson cannot read, ends here and
            // yields null.
            Timber.e(aE, "Failed to parse chat message json");
            message = null;
        }
        return message;
    }

}
