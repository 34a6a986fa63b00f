/*
 * Drives the registration form through Robolectric: one test fills it in, picks an avatar from the
 * gallery, cancels a camera shot and saves, then checks the signed-in user, token, gender and the
 * uploaded avatar's bytes; the other steps through each field check and the server's taken-address
 * error. fill() sets every text field, assertShakes() presses save and checks that exactly one
 * field, or none, gets a shake animation, and click() idles the main looper before each tap.
 */
package com.pelnenex.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;
import com.pelnenex.ui.main.MainActivity;
import com.pelnenex.ui.registration.RegistrationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so each test starts from whatever state TestApp.reset leaves.
        TestApp.reset();
    }

    @Test
    public void registersWithGalleryPhotoAndOpensMainScreen() throws Exception {
        TestApp.backend();
        // Storage permissions are granted before the screen is built, ahead of the gallery step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        String email = "register" + System.nanoTime() + "@example.com";
        fill(activity, email, "secret123", "secret123", "29");
        ((RadioButton) activity.findViewById(R.id.rbFemale)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.accept_terms_and_conditions_checkbox)).setChecked(true);

        // The avatar: "gallery" in the chooser, then the gallery's answer.
        click(activity.findViewById(R.id.avatar));
        shadowOf(Looper.getMainLooper()).idle();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the chooser is the gallery; its click is expected to start an ACTION_PICK
        // intent.
        sources.performItemClick(sources.getAdapter().getView(0, null, sources), 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 ARGB PNG written to the cache dir is what the gallery returns; its bytes
            // are compared with the uploaded avatar at the end.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The camera, then cancelled: the gallery's photo stays.
        TestApp.mediaStore();
        click(activity.findViewById(R.id.avatar));
        shadowOf(Looper.getMainLooper()).idle();
        sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 opens the camera; a cancelled result with null data must leave the gallery's
        // photo chosen.
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        click(activity.findViewById(R.id.save_button));
        // Saving registers on the backend, so the next started activity is polled for rather than
        // read at once.
        TestApp.waitFor("the main screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        DataManager dataManager = InappApplication.get(activity).getComponent().dataManager();
        assertEquals(email, dataManager.getSignedInUser().getEmail());
        assertNotNull(dataManager.getAccessToken());
        User profile = TestApp.await(dataManager.getUserProfile());
        assertEquals("F", profile.getGender());
        // The avatar URL is fetched, and its bytes must equal the PNG file exactly, so the upload
        // is sent unchanged.
        try (InputStream in = new URL(profile.getAvatar()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void formChecksStopBadFormsAndTakenEmailIsShown() throws Exception {
        String taken = "taken" + System.nanoTime() + "@example.com";
        TestApp.signUp(taken, "Tom", "M");
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.password_edit_text);
        EditText retype = (EditText) activity.findViewById(R.id.retype_password_edit_text);

        // Each save shakes only the first field still wrong, in the order first name, last name,
        // e-mail, password, gender, age, terms; each step fixes one field and moves to the next.
        assertShakes(activity, R.id.first_name_edit_text);
        ((EditText) activity.findViewById(R.id.first_name_edit_text)).setText("Tina");
        assertShakes(activity, R.id.last_name_edit_text);
        // fill sets the first name again along with the rest, so earlier fixes are kept.
        fill(activity, "not-an-email", "", "", "");
        assertShakes(activity, R.id.email_edit_text);
        fill(activity, taken, "", "", "");
        assertShakes(activity, R.id.password_edit_text);
        fill(activity, taken, "abc", "abc", "");
        // A short password shakes nothing but marks both password fields incorrect.
        assertShakes(activity, 0);
        assertTrue(incorrect(password) && incorrect(retype));
        fill(activity, taken, "secret123", "secret124", "");
        // Passwords that differ mark only the retype field.
        assertShakes(activity, 0);
        assertTrue(incorrect(retype));
        fill(activity, taken, "secret123", "secret123", "");
        assertShakes(activity, R.id.rgGender);
        ((RadioButton) activity.findViewById(R.id.rbMale)).setChecked(true);
        assertShakes(activity, R.id.age_et);
        // An age of 151 is turned down without a shake.
        fill(activity, taken, "secret123", "secret123", "151");
        assertShakes(activity, 0);
        fill(activity, taken, "secret123", "secret123", "30");
        assertShakes(activity, R.id.terms_and_conditions_container);
        // Nothing was sent (no progress dialog).
        assertNull(ShadowDialog.getLatestDialog());

        // A taken e-mail shows the e-mail error.
        ((CheckBox) activity.findViewById(R.id.accept_terms_and_conditions_checkbox)).setChecked(true);
        // With every check passed the form is sent, and the backend turns down the address signed
        // up at the start.
        click(activity.findViewById(R.id.save_button));
        TestApp.waitFor("the e-mail error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.email_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The terms are a link.
        TextView link = (TextView) activity.findViewById(R.id.terms_and_conditions_link);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        // The first link span in the text must point at the terms link string.
        assertEquals(activity.getString(R.string.terms_and_conditions_link), spans[0].getURL());
    }

    private static void fill(Activity aActivity, String aEmail, String aPassword, String aRetype, String aAge) {
        ((EditText) aActivity.findViewById(R.id.first_name_edit_text)).setText("Tina");
        ((EditText) aActivity.findViewById(R.id.last_name_edit_text)).setText("Lee");
        ((EditText) aActivity.findViewById(R.id.email_edit_text)).setText(aEmail);
        ((EditText) aActivity.findViewById(R.id.password_edit_text)).setText(aPassword);
        ((EditText) aActivity.findViewById(R.id.retype_password_edit_text)).setText(aRetype);
        ((EditText) aActivity.findViewById(R.id.age_et)).setText(aAge);
    }

    /** Save shakes this field (none for 0) and no other. */
    private static void assertShakes(Activity aActivity, int aId) {
        // A shake is seen as an animation set on the view; each one is cleared after the check so
        // the next save starts with none.
        click(aActivity.findViewById(R.id.save_button));
        for (int id : new int[]{R.id.first_name_edit_text, R.id.last_name_edit_text, R.id.email_edit_text,
                R.id.password_edit_text, R.id.rgGender, R.id.age_et, R.id.terms_and_conditions_container}) {
            View view = aActivity.findViewById(id);
            assertEquals("shakes " + aActivity.getResources().getResourceEntryName(id),
                    id == aId, view.getAnimation() != null);
            view.clearAnimation();
        }
    }

    private static boolean incorrect(EditText aField) {
        // Index 2 of the compound drawables is the right-hand one; the field counts as incorrect
        // only when that drawable was made from elem_valid_incorrect.
        return aField.getCompoundDrawables()[2] != null
                && shadowOf(aField.getCompoundDrawables()[2]).getCreatedFromResId() == R.drawable.elem_valid_incorrect;
    }

    private static void click(View aView) {
        // Idling first lets the debounced listeners take the next tap; checks follow at once, as
        // idling runs the shake animation to its end.
        shadowOf(Looper.getMainLooper()).idle();
        aView.performClick();
    }
}
