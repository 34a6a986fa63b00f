/*
 * Checks the profile screens: the user's own profile opened from the main screen's menu, and
 * another member's profile opened with ProfileActivity's start intent for PLACE. Both tests sign
 * up and join PLACE through the data manager first, then wait on the UI with TestApp.waitFor
 * because the data loads asynchronously. The member test also opens the profile of a user who
 * never joined PLACE and expects that screen to close itself.
 */
package com.pelnenex.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.User;
import com.pelnenex.ui.main.MainActivity;
import com.pelnenex.ui.profile.ProfileActivity;
import com.pelnenex.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

import static com.pelnenex.profile.Profiles.PLACE;
import static com.pelnenex.profile.Profiles.dataManager;
import static com.pelnenex.profile.Profiles.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void ownProfileFromMainScreen() throws Exception {
        TestApp.signUp("own.profile@example.com", "Olga", "F");
        TestApp.await(dataManager().joinPlace(PLACE));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        // Left and come back to while it loads: no loading dialog stays behind.
        activity.getSupportFragmentManager().executePendingTransactions();
        screen.pause().resume();
        TestApp.waitFor("the profile", () -> text(activity, R.id.user_name).length() > 0);
        // Every dialog shown so far must be dismissed by now, including one shown before the
        // pause.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        Calendar now = Calendar.getInstance();
        assertEquals("Olga Tester", text(activity, R.id.user_name));
        assertEquals("1", text(activity, R.id.check_in_count));
        // The user signed up during this test, so the joined date is the current month's full US
        // English name, a space, and the current year.
        assertEquals(now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " + now.get(Calendar.YEAR),
                text(activity, R.id.joined_date));
        // No avatar: Glide shows the blank one.
        TestApp.waitFor("the blank avatar",
                () -> ((ImageView) activity.findViewById(R.id.avatar)).getDrawable() != null);
        // On the user's own profile the chat button is INVISIBLE, so it keeps its space, while
        // settings shows and opens SettingsActivity.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_start_chat).getVisibility());
        View settings = activity.findViewById(R.id.settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the header's blur draws on a Canvas
    public void memberProfileAndGoneMember() throws Exception {
        // The member joins PLACE and uploads an avatar before the viewer signs up; the viewer does
        // neither, which the closing-screen case at the end relies on.
        User member = TestApp.signUp("member.profile@example.com", "Mark", "M");
        TestApp.await(dataManager().joinPlace(PLACE));
        TestApp.await(dataManager().postAvatar(Profiles.png()));
        User viewer = TestApp.signUp("viewer.profile@example.com", "Vera", "F");

        Activity activity = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.getStartIntent(RuntimeEnvironment.getApplication(), PLACE, member.getId()))
                .setup().get();
        // The latest dialog right after setup is taken as the loading dialog and held, so its
        // closing can be awaited after the name appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestApp.waitFor("the member's profile", () -> text(activity, R.id.user_name).length() > 0);
        assertEquals("Mark Tester", text(activity, R.id.user_name));
        assertEquals("Mark Tester", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start_chat).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.settings).getVisibility());
        // The loading dialog closes once the member's avatar has loaded into the header, where it
        // is blurred under the accent colour.
        TestApp.waitFor("the avatar", () -> !loading.isShowing());
        // The test PNG is created with no pixels drawn, so under the blur the centre pixel of the
        // header shows exactly the accent colour.
        Bitmap header = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.background)).getDrawable()).getBitmap();
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), header.getPixel(header.getWidth() / 2, header.getHeight() / 2));

        // The viewer never joined the place, so as a member they are gone: 404 closes the screen.
        Activity gone = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.getStartIntent(RuntimeEnvironment.getApplication(), PLACE, viewer.getId()))
                .setup().get();
        // The viewer's id is unknown as a member of PLACE, so the profile request fails and the
        // screen finishes itself; the test only waits for isFinishing.
        TestApp.waitFor("the screen to close", gone::isFinishing);
    }
}
