/*
 * Checks what the app does when its access token stops being valid on the server. The test signs
 * up, signs that token out with a direct HTTP call to the backend, then starts the main screen,
 * whose requests now fail. It expects LoginActivity to start in a cleared new task, the stored
 * token and user to be gone, and the something_wrong toast to be shown.
 */
package com.pelnenex.login;

import android.app.Application;
import android.content.Intent;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.Configuration;
import com.pelnenex.data.DataManager;
import com.pelnenex.ui.login.LoginActivity;
import com.pelnenex.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrokenTokenTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so each test starts from whatever state TestApp.reset leaves.
        TestApp.reset();
    }

    @Test
    public void brokenTokenClearsDataAndBringsBackLogin() throws Exception {
        // The nanoTime suffix gives each run its own address.
        TestApp.signUp("broken" + System.nanoTime() + "@example.com", "Bo", "M");
        // The token stops being valid on the server (signed out elsewhere).
        HttpURLConnection logout = (HttpURLConnection) new URL(
                "http://" + TestApp.backend().baseUrl() + "/auth/logout/").openConnection();
        logout.setRequestMethod("POST");
        // The header is the app's own authorization value, so it is the app's token that gets
        // signed out.
        logout.setRequestProperty("Authorization", Configuration.authorization);
        assertEquals(200, logout.getResponseCode());

        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        AtomicReference<Intent> login = new AtomicReference<>();
        // Each poll takes one started intent off the queue and keeps it only if it opens
        // LoginActivity; other started screens are dropped.
        TestApp.waitFor("the login screen", () -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
                login.set(started);
            }
            return login.get() != null;
        });
        // The flags must be exactly these two, so the login screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.get().getFlags());
        DataManager dataManager = InappApplication.get(app).getComponent().dataManager();
        assertNull(dataManager.getAccessToken());
        assertNull(dataManager.getSignedInUser());
        assertEquals(app.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }
}
