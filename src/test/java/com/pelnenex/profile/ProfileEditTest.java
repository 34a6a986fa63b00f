/*
 * Drives the profile editing screen from the main screen's menu. It checks the fields loaded from
 * the signed-up profile, that invalid fields shake one at a time while nothing is sent, and how
 * each avatar choice (gallery, camera, remove) carries into the next save. The helpers click,
 * chooseAvatar and save share the main looper and ShadowDialog's latest dialog, so they are called
 * in the order a user would tap. Robolectric opens no gallery or camera, so each started intent is
 * answered by hand with receiveResult.
 */
package com.pelnenex.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.User;
import com.pelnenex.ui.main.MainActivity;
import com.pelnenex.ui.profile_edit.ProfileEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.pelnenex.profile.Profiles.dataManager;
import static com.pelnenex.profile.Profiles.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /** Taps the view; ButterKnife takes a tap only after the main looper has run since the last. */
    private static void click(Activity aActivity, int aId) {
        shadowOf(Looper.getMainLooper()).idle();
        aActivity.findViewById(aId).performClick();
    }

    /**
     * Rows are used as 0 gallery, 1 camera and 2 remove, as the steps of the test show; the
     * dialog's own item click handles the choice.
     */
    private static void chooseAvatar(Activity aActivity, int aRow) throws Exception {
        click(aActivity, R.id.avatar);
        TestApp.waitFor("the avatar dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, aRow, aRow);
    }

    /** Taps save and returns the profile on the backend once the update has gone through. */
    private static User save(Activity aActivity) throws Exception {
        click(aActivity, R.id.save_button);
        // The dialog shown latest right after the tap is taken as this save's progress dialog, and
        // the wait ends when it is dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestApp.waitFor("the update", () -> !progress.isShowing());
        // Reads the profile back from the backend, not from the screen, so the returned User shows
        // what was actually stored.
        return TestApp.await(dataManager().getUserProfile());
    }

    @Test
    public void editProfileFromMainScreen() throws Exception {
        TestApp.signUp("edit.profile@example.com", "Eva", "F");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_edit_profile);
        ActivityController<ProfileEditActivity> screen = Robolectric.buildActivity(ProfileEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity activity = screen.get();
        EditText firstName = (EditText) activity.findViewById(R.id.first_name_edit_text);
        EditText email = (EditText) activity.findViewById(R.id.email_edit_text);

        // The fields fill only after the profile loads, so the test waits for them; "Tester" and
        // "30" come from TestApp.signUp, not from this test's arguments.
        TestApp.waitFor("the fields", () -> firstName.length() > 0);
        assertEquals("Eva", firstName.getText().toString());
        assertEquals("Tester", text(activity, R.id.last_name_edit_text));
        assertEquals("edit.profile@example.com", email.getText().toString());
        assertEquals("30", text(activity, R.id.age_et));
        assertTrue(((RadioButton) activity.findViewById(R.id.rbFemale)).isChecked());

        // Bad fields shake, the first one only, and nothing is sent.
        firstName.setText("");
        email.setText("not-an-email");
        click(activity, R.id.save_button);
        // Both fields are bad, but only the first name shakes, so validation stops at the first
        // bad field.
        assertNotNull(firstName.getAnimation());
        assertNull(email.getAnimation());
        firstName.setText("Eve");
        click(activity, R.id.save_button);
        assertNotNull(email.getAnimation());
        // The stored first name is still Eva, which proves that neither rejected save sent
        // anything.
        assertEquals("Eva", TestApp.await(dataManager().getUserProfile()).getFirstName());

        // A picture from the gallery is uploaded with the saved fields.
        chooseAvatar(activity, 0);
        // The gallery intent started by row 0 is answered with a PNG file URI as its data, the way
        // a gallery returns a pick.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(Profiles.png())));
        email.setText("eve.profile@example.com");
        User saved = save(activity);
        assertEquals("Eve", saved.getFirstName());
        assertEquals("eve.profile@example.com", saved.getEmail());
        assertNotNull(saved.getAvatar());

        // The camera, then cancelled: the gallery's picture is still the one sent.
        TestApp.mediaStore();
        chooseAvatar(activity, 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        firstName.setText("Evi");
        User resaved = save(activity);
        assertEquals("Evi", resaved.getFirstName());
        // Comparing the downloaded bytes of both avatar URLs shows that the cancelled camera left
        // the gallery picture as the one sent.
        try (InputStream before = new URL(saved.getAvatar()).openStream();
             InputStream after = new URL(resaved.getAvatar()).openStream()) {
            assertArrayEquals(before.readAllBytes(), after.readAllBytes());
        }

        // Remove deletes it when saved.
        chooseAvatar(activity, 2);
        // Remove followed by save leaves no avatar on the backend.
        assertNull(save(activity).getAvatar());

        // Remove, then a picture after all: the picture is sent.
        chooseAvatar(activity, 2);
        // A later choice overrides an earlier remove, so the gallery picture is sent and the
        // avatar is not deleted.
        chooseAvatar(activity, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(Profiles.png())));
        String picked = save(activity).getAvatar();
        assertNotNull(picked);

        // The camera, and the screen is recreated (turned) before the shot comes back.
        chooseAvatar(activity, 1);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The camera intent names its output file in EXTRA_OUTPUT, and the test writes a PNG there
        // itself, as a camera would before returning.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Profiles.png().toPath(), new File(shot.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        screen.recreate();
        // The result goes to the recreated activity instance; a new avatar URL unlike picked shows
        // that the shot's location survived recreation.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotEquals(picked, save(screen.get()).getAvatar());
    }
}
