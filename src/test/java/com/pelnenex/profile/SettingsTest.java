/*
 * Tests the settings list's two rows: row 0 is the push-notifications switch and row 1 signs out.
 * The first test checks that the switch starts from the stored profile and that toggling it
 * reaches the backend. It then checks that signing out clears the local token and user,
 * disconnects Pusher, gets the token rejected by the backend and opens the login screen as a new
 * task. The second test points Configuration.baseUrl at a port with no listener and expects the
 * no-connection toast.
 */
package com.pelnenex.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.Configuration;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.ui.login.LoginActivity;
import com.pelnenex.ui.settings.SettingsActivity;
import com.pusher.client.Pusher;
import com.pusher.client.connection.ConnectionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import static com.pelnenex.profile.Profiles.dataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /** The status a profile request signed with the token gets from the backend. */
    private static int profileStatus(String aToken) throws Exception {
        // Asks the test backend directly, bypassing the app, so the answer shows whether the
        // backend still accepts the old token.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + TestApp.backend().baseUrl()
                + "/auth/user/").openConnection();
        connection.setRequestProperty("Authorization", "Token " + aToken);
        return connection.getResponseCode();
    }

    @Test
    public void notificationsAndSignOut() throws Exception {
        TestApp.signUp("settings@example.com", "Sara", "F");
        // The stored profile says notifications are off (the switch's own default is on).
        TestApp.await(dataManager().setUserNotifications(false));
        // The profile is fetched again after the change and before the screen opens, so the screen
        // can start from the stored value.
        TestApp.await(dataManager().getUserProfile());
        String token = dataManager().getAccessToken();
        Pusher pusher = ChatHelper.PusherEnum.INSTANCE.getPusher();
        // Pusher must be connected first, so that the later wait for DISCONNECTED shows a real
        // change caused by signing out.
        TestApp.waitFor("Pusher", () -> pusher.getConnection().getState() == ConnectionState.CONNECTED);

        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the preference list fill before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        SwitchPreference notifications = (SwitchPreference) list.getAdapter().getItem(0);
        assertFalse(notifications.isChecked());

        // Clicking with a view taken from the adapter routes the click to the preference, as a tap
        // on that row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The stored profile follows, so a recreated screen shows the switch on too.
        TestApp.waitFor("notifications on, stored", () -> dataManager().getSignedInUser()
                .getNotifications().getPushNotifications());
        assertTrue(TestApp.await(dataManager().getUserProfile()).getNotifications().getPushNotifications());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertNull(dataManager().getAccessToken());
        assertNull(dataManager().getSignedInUser());
        TestApp.waitFor("Pusher to disconnect", () -> pusher.getConnection().getState() == ConnectionState.DISCONNECTED);
        // The backend drops the token asynchronously, so the check polls until a request signed
        // with the old token gets 401.
        TestApp.waitFor("the backend to drop the token", () -> profileStatus(token) == 401);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so login starts a fresh task with
        // nothing from the signed-in session under it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void signOutWithNoConnectionSaysSo() throws Exception {
        TestApp.signUp("offline@example.com", "Olli", "M");
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing answers at the API's address any more.
        try (ServerSocket closed = new ServerSocket(0)) {
            Configuration.baseUrl = "127.0.0.1:" + closed.getLocalPort() + "/api/v1";
        }
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        TestApp.waitFor("the no-connection toast",
                () -> activity.getString(R.string.no_connection).equals(ShadowToast.getTextOfLatestToast()));
    }
}
