/*
 * Checks the password recovery screen: an empty address only shakes the field and opens no dialog,
 * while a signed-up address gets a reset link from the backend, a confirming dialog, and a screen
 * that finishes when the dialog's OK button is clicked. The link is read back from the backend to
 * check it carries the user's id and a token.
 */
package com.pelnenex.login;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.User;
import com.pelnenex.ui.password_recovery.PasswordRecoveryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so each test starts from whatever state TestApp.reset leaves.
        TestApp.reset();
    }

    @Test
    public void resetLinkIsSentAndTheDialogSaysSo() throws Exception {
        String email = "recover" + System.nanoTime() + "@example.com";
        User user = TestApp.signUp(email, "Rae", "F");
        PasswordRecoveryActivity activity = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        EditText field = (EditText) activity.findViewById(R.id.email_edit_text);

        // An empty address only shakes the field.
        activity.findViewById(R.id.ok_button).performClick();
        assertNotNull(field.getAnimation());
        // Idling runs the posted work out, so a dialog shown later would be caught by the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        field.setText(email);
        activity.findViewById(R.id.ok_button).performClick();
        TestApp.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.password_recovery_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The reset link must hold the user's id followed by a token parameter.
        assertTrue(TestApp.backend().lastResetLink().contains("uid=" + user.getId() + "&token="));

        // Its OK button ends the recovery.
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effect reaches the activity only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
