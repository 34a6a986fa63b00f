/*
 * Robolectric scenarios of the one-to-one chat screen against a local backend, with a Companion
 * playing the other user over REST and its own Pusher connection. Each test registers the
 * companion first and the app's user second, then opens IndividualChatActivity for the companion.
 * It drives the screen through its views and reads results from the adapter's item count, view
 * texts, dialogs and started intents. TestApp.waitFor runs the main looper between checks, and
 * tearDown resets the process-wide Pusher and Configuration state so the next test's application
 * can start again.
 */
package com.pelnenex.chat;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelnenex.InappApplication;
import com.pelnenex.Companion;
import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.pusher.ChatMessageJsonConverter;
import com.pelnenex.ui.image.ImageViewActivity;
import com.pelnenex.ui.private_chat.ChatPresenter;
import com.pelnenex.ui.private_chat.IndividualChatActivity;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PresenceChannel;
import com.pusher.client.connection.ConnectionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void tearDown() throws Exception {
        // Needed after every test, because the Pusher singleton and Configuration statics outlive
        // the application Robolectric recreates per test.
        TestApp.reset();
    }

    @Test
    public void historyInPagesTextsBothWaysAndPresence() throws Exception {
        Companion anna = new Companion("chat-anna@example.com", "Anna");
        // signUp stores each registered user as the signed-in one, so the user registered second
        // is the one the screen runs as.
        User me = TestApp.signUp("chat-me@example.com", "Mia", "F");
        // The companion creates the chat inviting the app's user; the reply's id is what names the
        // channel presence-private-for-two-<id>.
        int chatId = anna.rest("POST", "/me/private-chats/", "{\"invitee\": " + me.getId() + "}").path("id").asInt();
        PresenceChannel channel = anna.join("presence-private-for-two-" + chatId);
        // 51 messages m0 to m50, one more than the 50-row first page, so a pull for older messages
        // has exactly one left to load.
        String[] history = new String[51];
        for (int i = 0; i < history.length; i++) {
            history[i] = "m" + i;
        }
        // say returns only once m50, the last one sent, heads the backend history, so the screen
        // opens on the full chat.
        anna.say(chatId, "", history);

        // Only create runs here, so the refresh listener can be fired before start and resume.
        ActivityController<IndividualChatActivity> screen = Robolectric.buildActivity(IndividualChatActivity.class,
                new Intent().putExtra(IndividualChatActivity.EXTRA_COMPANION, anna.user)).create();
        IndividualChatActivity activity = screen.get();
        RecyclerView messages = (RecyclerView) activity.findViewById(R.id.messages);
        View online = activity.findViewById(R.id.online_indicator);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh);
        // The listener is read from SwipeRefreshLayout's private field so it can be called
        // directly, without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        // Pulled before the chat has started: there is nothing to page yet.
        refresh.onRefresh();
        screen.start().postCreate(null).resume().visible();
        // The first page holds 50 of the 51 messages.
        TestApp.waitFor("the first page and Anna online", () -> messages.getAdapter() != null
                && messages.getAdapter().getItemCount() == 50 && online.getVisibility() == View.VISIBLE);
        // Seeing the newest message marks the chat read, so the chat list's unread count drops.
        DataManager data = InappApplication.get(activity).getComponent().dataManager();
        // Each poll is a full chat-list request awaited on the main looper, repeated until the
        // first chat's unread count reaches 0.
        TestApp.waitFor("the chat read", () -> TestApp.await(data.getIndividualChats()).getResults().get(0)
                .getNewMessagesCount() == 0);

        // A page load cancelled as the view detaches (the presenter kept) does not stop the next.
        ChatPresenter presenter = activity.getPresenter();
        // Requests a page and then detaches with true and re-attaches the same activity; the next
        // pull must still add the one remaining message, 50 + 1 = 51.
        presenter.loadMessages(chatId, 50, 0);
        presenter.detachView(true);
        presenter.attachView(activity);
        refresh.onRefresh();
        TestApp.waitFor("the older page", () -> messages.getAdapter().getItemCount() == 51);

        View send = activity.findViewById(R.id.send_button);
        ((EditText) ((View) send.getParent()).findViewById(R.id.message)).setText("hi Anna");
        // The click adds the row at once (51 + 1 = 52), before the companion has received
        // anything.
        send.performClick();
        assertEquals(52, messages.getAdapter().getItemCount());
        TestApp.waitFor("Anna gets it", () -> anna.received.toString().contains("hi Anna"));

        // The reply makes 53 rows and appears at adapter position 0, where the newest message
        // sits.
        anna.say(chatId, "", "hi Mia");
        TestApp.waitFor("Mia gets the answer", () -> messages.getAdapter().getItemCount() == 53);
        // A row's visible texts are the sender's first and last name (signUp sets the last name to
        // Tester), the message, and its relative time.
        assertEquals("[Anna Tester, hi Mia, 0 minutes ago]",
                TestApp.texts(messages.findViewHolderForAdapterPosition(0).itemView).toString());
        // The backend history, newest first, holds both sides in send order.
        assertEquals(Arrays.asList("hi Mia", "hi Anna", "m50"), anna.history(chatId).subList(0, 3));

        // An event whose id names no sender is dropped, and the chat goes on.
        String noSender = "{\"msg_uid\": \"no-sender\", \"message\": \"odd\"}";
        // The payload has no sender field, so the converter rejects it before it is sent raw on
        // the companion's channel.
        assertNull(ChatMessageJsonConverter.jsonToMessage(noSender));
        channel.trigger("client-message", noSender);
        anna.say(chatId, "", "still there?");
        // 53 + 1 = 54: the rejected event added no row.
        TestApp.waitFor("the chat going on", () -> messages.getAdapter().getItemCount() == 54);

        // Written while the connection is down: sent once it is back.
        Pusher pusher = ChatHelper.PusherEnum.INSTANCE.getPusher();
        // The app's own Pusher connection is dropped, so the click below happens while offline.
        pusher.disconnect();
        TestApp.waitFor("offline", () -> pusher.getConnection().getState() == ConnectionState.DISCONNECTED);
        ((EditText) ((View) send.getParent()).findViewById(R.id.message)).setText("back soon");
        send.performClick();
        pusher.connect();
        TestApp.waitFor("Anna gets it once online", () -> anna.received.toString().contains("back soon"));

        // Unsubscribing the companion from the chat channel is what hides the online indicator.
        anna.leave(chatId);
        TestApp.waitFor("Anna offline", () -> online.getVisibility() == View.GONE);
    }

    @Test
    public void messageBeforeTheListIsShownWithTheHistory() throws Exception {
        Companion anna = new Companion("early-anna@example.com", "Anna");
        User me = TestApp.signUp("early-me@example.com", "Mia", "F");
        int chatId = anna.rest("POST", "/me/private-chats/", "{\"invitee\": " + me.getId() + "}").path("id").asInt();
        PresenceChannel channel = anna.join("presence-private-for-two-" + chatId);
        IndividualChatActivity activity = Robolectric.buildActivity(IndividualChatActivity.class,
                new Intent().putExtra(IndividualChatActivity.EXTRA_COMPANION, anna.user)).setup().get();
        RecyclerView messages = (RecyclerView) activity.findViewById(R.id.messages);
        // The progress view going away is taken as the chat having started.
        TestApp.waitFor("the chat started", () -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);

        // The user is not stored, so the list waits for the profile; the main looper does not run
        // until Anna's message has reached the app.
        InappApplication.get(activity).getComponent().preferencesHelper().putSignedInUser(null);
        // Busy-waits with sleep instead of waitFor, so the main looper stays idle while the app's
        // subscription completes on Pusher's own thread.
        Channel mine = ChatHelper.PusherEnum.INSTANCE.getPusher().getPresenceChannel("presence-private-for-two-" + chatId);
        while (!mine.isSubscribed()) {
            Thread.sleep(20);
        }
        // Sent on the companion's channel, so the app's subscription receives it as a client
        // event.
        channel.trigger("client-message", ChatMessageJsonConverter.newMessageToJson("early", "", anna.user.getId()).toString());
        // Polls the backend over REST until the message is stored, still without running the
        // looper.
        while (anna.history(chatId).isEmpty()) {
            Thread.sleep(20);
        }
        // A further 200 ms with the looper idle gives the event time to reach the app before
        // waitFor starts running queued work.
        Thread.sleep(200);
        // Exactly one row: the early message shown together with the history, neither dropped nor
        // doubled.
        TestApp.waitFor("the message in the list", () -> messages.getAdapter() != null
                && messages.getAdapter().getItemCount() == 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the chat's picture row draws on a Canvas
    public void pictureSentAndViewedThenChatDeleted() throws Exception {
        Companion anna = new Companion("pic-anna@example.com", "Anna");
        TestApp.signUp("pic-me@example.com", "Mia", "F");
        IndividualChatActivity activity = Robolectric.buildActivity(IndividualChatActivity.class,
                new Intent().putExtra(IndividualChatActivity.EXTRA_COMPANION, anna.user)).setup().get();
        RecyclerView messages = (RecyclerView) activity.findViewById(R.id.messages);
        // A non-null adapter means the empty history has loaded.
        TestApp.waitFor("the empty history", () -> messages.getAdapter() != null);

        // A real 60x40 PNG, so decoding and upload get valid image data.
        File picture = File.createTempFile("cat", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With storage read granted, the photo button goes on to the source dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.photo_button).performClick();
        TestApp.waitFor("the source dialog", () -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // One row once the upload has finished and the message has been sent.
        TestApp.waitFor("the picture sent", () -> messages.getAdapter().getItemCount() == 1);

        View image = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        // Tapping the picture starts ImageViewActivity with the uploaded image's URL as an extra.
        image.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        String url = view.getStringExtra(ImageViewActivity.EXTRA_URL);
        // The companion's chat list shows the same URL as the last message's attach, so the sent
        // message carried the upload's address.
        JsonNode chat = anna.rest("GET", "/me/private-chats/", null).path("results").get(0);
        assertEquals(url, chat.path("last_message").path("attach").asText());

        // The viewer is built from that intent; the image counts as loaded when a drawable is set
        // and the progress view is gone.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, view).setup().get();
        TestApp.waitFor("the picture shown", () -> ((ImageView) viewer.findViewById(R.id.image)).getDrawable() != null
                && viewer.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Prefixing the file name under uploads/ with missing- names no stored file, so this
        // second viewer's download fails into an error dialog.
        Robolectric.buildActivity(ImageViewActivity.class, new Intent().putExtra(ImageViewActivity.EXTRA_URL,
                url.replace("uploads/", "uploads/missing-"))).setup();
        TestApp.waitFor("the download error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.download_image_error_message)));

        // The delete item asks first; confirming deletes the chat, finishes the screen and leaves
        // the user's chat list empty.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(ask.getWindow().getDecorView()).contains(activity.getString(R.string.chat_delete_dialog_msg)));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor("the screen closed", activity::isFinishing);
        assertTrue(TestApp.await(InappApplication.get(activity).getComponent().dataManager().getIndividualChats())
                .getResults().isEmpty());
    }
}
