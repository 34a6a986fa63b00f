package com.pelnenex.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in from the manifest's launcher, with the stored token skipping this screen on the next
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void signInOpensMainScreenAndIsRemembered() throws Exception {
        String email = "signin" + System.nanoTime() + "@example.com";
        TestApp.signUp(email, "Sam", "M");
        DataManager dataManager = InappApplication.get(RuntimeEnvironment.getApplication()).getComponent().dataManager();
        // Signed out, as a fresh start without a stored token.
        dataManager.clearPreferences();
        // Cleared together with the preferences, so no token from signUp's sign-in is left to sign
        // requests in.
        Configuration.authorization = "";

        // The app starts as a phone starts it: InappApplication, then the manifest's launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher activity must be LoginActivity.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        EditText emailField = (EditText) login.findViewById(R.id.login_edit_text);
        EditText passwordField = (EditText) login.findViewById(R.id.password_edit_text);
        TextView errorView = (TextView) login.findViewById(R.id.errorView);
        View button = login.findViewById(R.id.login_button);

        // An empty field only shakes that field.
        click(button);
        // With both fields empty, only the e-mail field shakes.
        assertNotNull(emailField.getAnimation());
        assertNull(passwordField.getAnimation());
        // Cleared so the next tap's checks see only new animations.
        emailField.clearAnimation();
        emailField.setText(email);
        click(button);
        assertNull(emailField.getAnimation());
        assertNotNull(passwordField.getAnimation());
        // Local checks alone never show the server error text.
        assertEquals(View.GONE, errorView.getVisibility());

        // A wrong password shows the error text and stays here.
        passwordField.setText("wrong-password");
        click(button);
        // The error appears only after the server answers, so the test waits for it.
        TestApp.waitFor("the error text", () -> errorView.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.login_error), errorView.getText().toString());
        // A wrong password starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        passwordField.setText("secret123");
        click(button);
        // peek leaves the intent for the get in the assert below.
        TestApp.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, errorView.getVisibility());
        // The stored token signs the next requests in.
        assertNotNull(dataManager.getAccessToken());
        assertEquals(email, TestApp.await(dataManager.getUserProfile()).getEmail());

        // The next start goes straight on to the main screen.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh screen with a stored token starts MainActivity during setup, before any input.
        Intent started = shadowOf(next).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    private static void click(View aView) {
        // Idling first lets the debounced listeners take the next tap; checks follow at once, as
        // idling runs the shake animation to its end.
        shadowOf(Looper.getMainLooper()).idle();
        aView.performClick();
    }
}
