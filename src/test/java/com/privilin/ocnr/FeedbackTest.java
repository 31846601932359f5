/*
 * Robolectric tests of the Feedback form. Each check is driven by filling all four inputs,
 * clicking the last child of the form and reading the message of the newest alert dialog. A valid
 * entry is shown to produce a chooser wrapping a mail intent, after which the form finishes.
 */
package com.privilin.ocnr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets a freshly built
     * form.
     */
    private final Feedback form = Robolectric.buildActivity(Feedback.class).setup().get();

    private void send(String name, String email, String content, boolean reply) {
        ((EditText) form.findViewById(R.id.feedback_person)).setText(name);
        ((EditText) form.findViewById(R.id.feedback_person_email)).setText(email);
        ((EditText) form.findViewById(R.id.feedback_content)).setText(content);
        ((CheckBox) form.findViewById(R.id.feedback_torespond)).setChecked(reply);
        // Cleared so that error() reads the dialog raised by this submission and not one left from
        // an earlier call.
        ShadowAlertDialog.reset();
        ViewGroup fields = (ViewGroup) form.findViewById(R.id.feedback_form);
        // The submit control is taken to be the last child of feedback_form.
        fields.getChildAt(fields.getChildCount() - 1).performClick();
    }

    private static String error() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void eachCheckShowsItsError() {
        // An empty name or an empty content fails first. "ann@example" is refused as an email. An
        // empty email passes only while no reply is asked for.
        send("", "", "Nice cards", false);
        assertEquals("Please fill in all the fields", error());
        send("Ann", "", "", false);
        assertEquals("Please fill in all the fields", error());
        send("Ann", "ann@example", "Nice cards", false);
        assertEquals("Please fill valid email", error());
        send("Ann", "", "Nice cards", true);
        assertEquals("Please give your mail so that we can respond", error());
    }

    @Test
    public void validFeedbackGoesToTheMailChooserAndTheFormCloses() {
        ((Spinner) form.findViewById(R.id.feedback_type)).setSelection(1);
        send("Ann", "ann@example.org", "Nice cards", true);
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {form.getString(R.string.feedback_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Bug"));
        // The body is "Name : " and the name, a newline, the content, and, because a reply was
        // asked for, a newline followed by "Can Respond Back at " and the email.
        assertEquals("Name : Ann\nNice cards\nCan Respond Back at ann@example.org",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(form.isFinishing());
    }
}
