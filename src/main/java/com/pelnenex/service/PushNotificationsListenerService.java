/*
 * Turns incoming GCM push messages into system notifications or an in-app broadcast, choosing by
 * the "type" string in the message bundle and by whether the injected lifecycle callbacks report
 * the app as backgrounded. In the background, each known type builds its own notification: chat
 * types decode a PushUser from JSON and open a Main → Chat list → IndividualChat back stack, and
 * room messages decode a PushRoom for the title and open only MainActivity. In the foreground,
 * only private chat messages have an effect: their unread chat count is broadcast so open screens
 * can update. Private and start-chat notifications share id 0 and room notifications use id 1, so
 * each group shows only its latest message.
 */
package com.pelnenex.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.data.models.PushRoom;
import com.pelnenex.data.models.PushUser;
import com.pelnenex.ui.chat.ChatActivity;
import com.pelnenex.ui.main.MainActivity;
import com.pelnenex.ui.private_chat.IndividualChatActivity;

import javax.inject.Inject;

import timber.log.Timber;

public class PushNotificationsListenerService extends GcmListenerService {
    /**
     * Action of the unread count broadcast sent while the app is in the foreground; receivers
     * register for this action.
     */
    public static final String BROADCAST_MESSAGE = "com.pelnenex.service.PushNotificationsListenerService.BROADCAST_MESSAGE";
    /**
     * Extra key under which the broadcast carries the unread chat count.
     */
    public static final String BROADCAST_MESSAGE_EXTRA_MESSAGE_COUNT = "com.pelnenex.service.PushNotificationsListenerService.BROADCAST_MESSAGE_EXTRA_MESSAGE_COUNT";

    /**
     * Filled by the component's inject call at the start of each onMessageReceived, not when the
     * service is constructed.
     */
    @Inject ActivitiesLifecycleCallbacks mLifecycleCallbacks;

    /**
     * Recreated for every message in onMessageReceived before any show* method uses it.
     */
    private Gson mGson;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Injection must run before the next lines, because mLifecycleCallbacks is read
        // immediately afterwards.
        InappApplication.get(this).getComponent().inject(this);
        mGson = new Gson();
        String type = data.getString("type");
        // A backgrounded app gets a visible notification. A foregrounded app gets no notification,
        // because the open screens are expected to react to the broadcast instead.
        if(mLifecycleCallbacks.isAppOnBackground()) {
            // Types not listed here are only logged below, with no notification.
            switch (type) {
                case "private_chat_request":
                    showStartChatNotification(data);
                    break;
                case "private_chat_new_message":
                    showPrivateChatNotification(data);
                    break;
                case "room_chat_new_message":
                    showVenueNotification(data);
                    break;
            }
        } else {
            switch (type) {
                case "private_chat_new_message":
                    // The count arrives as a string extra and is parsed into an int before
                    // broadcasting. For example, "3" becomes 3 in the broadcast extra.
                    sendUnreadCountBroadcast(Integer.parseInt(data.getString("unread_chats_count")));
                    break;
            }
        }
        Timber.d("From: " + from);
        Timber.d("Message type: " + type);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param aTitle title for notification
     * @param aMessage    message
     * @param aPendingIntent pending intent
     */
    private void showNotification(String aTitle, String aMessage, PendingIntent aPendingIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.in_logo_xsmall)
                .setContentTitle(aTitle)
                .setContentText(aMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(aPendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Builds the new-message notification. Its title is the sender's "first last" name taken from
     * the "user" JSON, and its text is the "message" extra.
     */
    private void showPrivateChatNotification(Bundle aData) {
        PushUser user = mGson.fromJson(aData.getString("user"), PushUser.class);
        Intent intentMain = new Intent(this, MainActivity.class);
        Intent intentList = new Intent(this, ChatActivity.class);
        // CLEAR_TOP makes an existing ChatActivity instance be reused, with activities above it
        // removed, rather than stacking a second list screen.
        intentList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intentChat = new Intent(this, IndividualChatActivity.class);
        // The decoded sender is handed to IndividualChatActivity so the chat opens with that
        // companion.
        intentChat.putExtra(IndividualChatActivity.EXTRA_PUSH_COMPANION, user);

        // The three intents form the synthetic back stack, so Back from the opened chat returns to
        // the chat list and then to the main screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intentMain);
        stackBuilder.addNextIntent(intentList);
        stackBuilder.addNextIntent(intentChat);

        // FLAG_UPDATE_CURRENT lets an existing matching pending intent take the new extras, so
        // tapping opens the latest sender's chat rather than an earlier one.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.in_logo_xsmall)
                .setContentTitle(user.getFirstName() + " " + user.getLastName())
                .setContentText(aData.getString("message"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 replaces any earlier private-message or start-chat notification instead of adding a
        // new one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Room messages open only MainActivity when tapped; no room identity is passed into the
     * intent.
     */
    private void showVenueNotification(Bundle aData) {
        Intent intentMain = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intentMain);
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String message = aData.getString("message");
        // The title is the room name decoded from the "room" JSON extra; the sender is not shown.
        String title = mGson.fromJson(aData.getString("room"), PushRoom.class).getName();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.in_logo_xsmall)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1 keeps room notifications separate from chat ones, so one of each can be visible at
        // once.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Uses the same back stack and sender extra as a private message, but sets no content title,
     * so only the "message" text is shown.
     */
    private void showStartChatNotification(Bundle aData) {
        PushUser user = mGson.fromJson(aData.getString("user"), PushUser.class);
        Intent intentMain = new Intent(this, MainActivity.class);
        Intent intentList = new Intent(this, ChatActivity.class);
        intentList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intentChat = new Intent(this, IndividualChatActivity.class);
        intentChat.putExtra(IndividualChatActivity.EXTRA_PUSH_COMPANION, user);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intentMain);
        stackBuilder.addNextIntent(intentList);
        stackBuilder.addNextIntent(intentChat);

        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.in_logo_xsmall)
                .setContentText(aData.getString("message"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Shares id 0 with private-message notifications, so a chat request and a later message
        // replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Sends an app-wide implicit broadcast; every receiver registered for BROADCAST_MESSAGE gets
     * the count.
     */
    private void sendUnreadCountBroadcast(Integer aCount) {
        Intent intent = new Intent(BROADCAST_MESSAGE);
        intent.putExtra(BROADCAST_MESSAGE_EXTRA_MESSAGE_COUNT, aCount);
        sendBroadcast(intent);
    }
}
