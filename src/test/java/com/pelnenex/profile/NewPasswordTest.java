/*
 * Runs the new-password screen under Robolectric along its two ways in: from profile editing while
 * signed in, and from a recovery link after a reset request while signed out. Each test signs up
 * through TestApp, fills the fields with type, waits for the screen to finish, and then proves the
 * change by getting a token from the backend with the new password.
 */
package com.pelnenex.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.LoginRequest;
import com.pelnenex.ui.login.LoginActivity;
import com.pelnenex.ui.new_password.NewPasswordActivity;
import com.pelnenex.ui.profile_edit.ProfileEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pelnenex.profile.Profiles.dataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewPasswordTest {

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /**
     * Idling first lets the debounced save button take this tap, and it also runs an earlier shake
     * to its end, so a later check sees only the animation from this tap.
     */
    private static void type(Activity aActivity, String aPassword, String aRetype) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) aActivity.findViewById(R.id.password_edit_text)).setText(aPassword);
        ((EditText) aActivity.findViewById(R.id.retype_password_edit_text)).setText(aRetype);
        aActivity.findViewById(R.id.save_button).performClick();
    }

    /**
     * Builds the login request by hand and requires a token key back, so the test fails if the
     * backend did not store the password just set.
     */
    private static void signIn(String aEmail, String aPassword) throws Exception {
        LoginRequest request = new LoginRequest();
        request.setEmail(aEmail);
        request.setPassword(aPassword);
        assertNotNull(TestApp.await(dataManager().getAccessToken(request)).getKey());
    }

    @Test
    public void changeFromProfileEditing() throws Exception {
        TestApp.signUp("change.password@example.com", "Nina", "F");
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        edit.findViewById(R.id.change_password_button).performClick();
        // The intent that the editing screen started is used to build the new screen, so any
        // extras it carries arrive as they would on a device.
        Activity activity = Robolectric.buildActivity(NewPasswordActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();

        // A short password shakes it; a retype that differs shakes the retype.
        type(activity, "short", "short");
        assertNotNull(activity.findViewById(R.id.password_edit_text).getAnimation());
        type(activity, "newsecret1", "newsecret2");
        assertNotNull(activity.findViewById(R.id.retype_password_edit_text).getAnimation());

        // Once both fields are equal and long enough, save goes through; coming from profile
        // editing, the screen only finishes and starts nothing.
        type(activity, "newsecret1", "newsecret1");
        TestApp.waitFor("the screen to close", activity::isFinishing);
        assertNull(shadowOf(activity).getNextStartedActivity());
        signIn("change.password@example.com", "newsecret1");
    }

    @Test
    public void setFromRecoveryLink() throws Exception {
        TestApp.signUp("reset.password@example.com", "Rita", "F");
        // Clearing preferences signs the user out, so the link is followed without a stored token.
        dataManager().clearPreferences();
        TestApp.await(dataManager().resetPassword("reset.password@example.com"));
        // The link that the test backend recorded for the last reset request is opened as a VIEW
        // intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(TestApp.backend().lastResetLink()));
        Application app = RuntimeEnvironment.getApplication();
        // The manifest routes the link to this screen.
        assertEquals(NewPasswordActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(NewPasswordActivity.class, link).setup().get();

        type(activity, "resetsecret1", "resetsecret1");
        TestApp.waitFor("the screen to close", activity::isFinishing);
        // After a reset, the screen hands over to the login screen instead of only closing; the
        // intent is read from the application's shadow.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        signIn("reset.password@example.com", "resetsecret1");
    }
}
