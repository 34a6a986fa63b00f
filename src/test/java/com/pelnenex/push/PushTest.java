package com.pelnenex.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.iid.InstanceID;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;
import com.pelnenex.service.RegistrationIntentService;
import com.pelnenex.ui.chat.ChatActivity;
import com.pelnenex.ui.main.MainActivity;
import com.pelnenex.ui.private_chat.IndividualChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration from the main screen, and push messages in the background and the foreground. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void mainActivityRegistersTheDeviceOnce() throws Exception {
        DataManager dataManager = InappApplication.get(mApp).getComponent().dataManager();
        // The returned backend is not needed here; the call only comes before any request goes
        // out.
        TestApp.backend();
        // Nobody signed in yet: the backend refuses the post (401) and the device stays unregistered.
        runRegistration(new Intent(mApp, RegistrationIntentService.class));
        // No user is signed in yet, so the backend answers 401.
        assertFalse(dataManager.isPushDeviceRegistered());

        User user = TestApp.signUp("push.registration@example.com", "Reg", "F");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Taking the started intent here consumes it, so the null at the end can only mean the
        // second main screen started nothing.
        Intent started = shadowOf(mApp).getNextStartedService();
        // The intent is resolved the way the system would resolve it, so the manifest entry is
        // what gets checked.
        assertEquals(RegistrationIntentService.class.getName(),
                mApp.getPackageManager().resolveService(started, 0).serviceInfo.name);
        runRegistration(started);
        assertTrue(dataManager.isPushDeviceRegistered());
        // Only this user's devices count. The failed 401 attempt stored nothing, so exactly one is
        // expected.
        List<Map<String, Object>> devices = TestApp.backend().devices().stream()
                .filter(aDevice -> user.getId().equals(aDevice.get("user_id"))).collect(Collectors.toList());
        assertEquals(1, devices.size());
        assertEquals("gcm", devices.get(0).get("type"));
        // This assumes the InstanceID preferences hold exactly one value, the token.
        Object token = mApp.getSharedPreferences(InstanceID.PREFS_NAME, 0).getAll().values().iterator().next();
        assertEquals(token, devices.get(0).get("registration_id"));

        // The device is already registered now, so a second main screen must start no service.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void backgroundPushesPostNotificationsThatOpenTheirScreens() throws Exception {
        TestApp.backend();
        User companion = TestApp.signUp("push.companion@example.com", "Bob", "M");
        TestApp.signUp("push.receiver@example.com", "Ann", "F");
        String user = "{\"id\":" + companion.getId() + ",\"first_name\":\"Bob\",\"last_name\":\"Tester\"}";
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);

        // The chat request and the new message both use notification id 0, so the second replaces
        // the first. The room message uses id 1.
        push("type", "private_chat_request", "user", user, "message", "Bob wants to chat");
        Notification request = shadowOf(manager).getNotification(0);
        assertEquals("Bob wants to chat", shadowOf(request).getContentText());
        assertChatStack(request);

        push("type", "private_chat_new_message", "user", user, "message", "Hi Ann");
        Notification message = shadowOf(manager).getNotification(0);
        assertEquals("Bob Tester", shadowOf(message).getContentTitle());
        assertEquals("Hi Ann", shadowOf(message).getContentText());
        assertChatStack(message);

        push("type", "room_chat_new_message", "room", "{\"name\":\"Blue Bar\"}", "message", "Hello room");
        Notification room = shadowOf(manager).getNotification(1);
        assertEquals("Blue Bar", shadowOf(room).getContentTitle());
        assertEquals("Hello room", shadowOf(room).getContentText());
        // A room notification opens only the main screen, with no chat on top.
        Intent[] screens = shadowOf(room.contentIntent).getSavedIntents();
        assertEquals(1, screens.length);
        assertEquals(MainActivity.class.getName(), screens[0].getComponent().getClassName());
    }

    @Test
    public void foregroundMessageShowsTheUnreadCountOnTheMainScreen() throws Exception {
        TestApp.backend();
        TestApp.signUp("push.foreground@example.com", "Fay", "F");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Every extra arrives as a string, so the count is sent as "3".
        push("type", "private_chat_new_message", "unread_chats_count", "3");
        TestApp.waitFor("the unread count", () -> main.get().getString(R.string.title_chats_unread, 3)
                .equals(((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_chats).getTitle()));
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // In the foreground the message only updates the toolbar and posts no notification.
        assertEquals(0, shadowOf(manager).size());

        // Once the main screen is stopped the app is in the background and the same message notifies.
        main.pause().stop();
        push("type", "private_chat_new_message", "user", "{\"id\":1,\"first_name\":\"Bob\"}", "message", "Hi");
        assertEquals(1, shadowOf(manager).size());
    }

    /** Runs the registration service the way Android does (on its worker thread) until it stops. */
    private void runRegistration(Intent aIntent) throws Exception {
        RegistrationIntentService service = Robolectric.buildIntentService(RegistrationIntentService.class, aIntent)
                .create().get();
        // Not the controller's startCommand, which would handle the intent on the main thread.
        service.onStartCommand(aIntent, 0, 1);
        // This polls because the service handles the intent on its worker thread.
        TestApp.waitFor("the registration to end", () -> shadowOf(service).isStoppedBySelf());
    }

    /** Delivers a push message, as Play services do, to the app's service that the manifest names for it. */
    private void push(String... aData) throws Exception {
        // This is the GCM receive action. setPackage keeps the resolution to this app's own
        // service.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(mApp.getPackageName())
                .putExtra("from", "gcm-sender");
        // aData holds key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < aData.length; i += 2) {
            intent.putExtra(aData[i], aData[i + 1]);
        }
        String service = mApp.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // The class comes from the manifest resolution, so the test follows whichever service the
        // manifest names.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    /** Main screen, chat list, then the chat with the sender, which starts with them once opened. */
    private void assertChatStack(Notification aNotification) throws Exception {
        Intent[] screens = shadowOf(aNotification.contentIntent).getSavedIntents();
        // The screens are the main screen, the chat list, then the chat itself.
        assertEquals(3, screens.length);
        assertEquals(MainActivity.class.getName(), screens[0].getComponent().getClassName());
        assertEquals(ChatActivity.class.getName(), screens[1].getComponent().getClassName());
        // The intent crosses processes as a parcel, as it does when the notification is tapped.
        Parcel parcel = Parcel.obtain();
        screens[2].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent chat = Intent.CREATOR.createFromParcel(parcel);
        // The extras hold app classes, so they can only be read back with the test's class loader.
        chat.setExtrasClassLoader(getClass().getClassLoader());
        ActivityController<IndividualChatActivity> controller = Robolectric.buildActivity(IndividualChatActivity.class, chat).setup();
        IndividualChatActivity activity = controller.get();
        assertEquals("Bob Tester", activity.getSupportActionBar().getTitle().toString());
        // The progress view is hidden once the chat has started.
        TestApp.waitFor("the chat to start", () -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue("chat with the sender started", activity.findViewById(R.id.send_button).isEnabled());
        // The chat is torn down before the next push is checked.
        controller.pause().stop().destroy();
    }
}
