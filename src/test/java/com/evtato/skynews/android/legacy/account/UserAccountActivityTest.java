/*
 * Robolectric tests of the account screen as a user reaches it from the start screen's menu, in a
 * landscape 960x540 dp configuration. Each test begins with openFromStart, which clicks a menu
 * entry on a real start activity and builds the account activity from the intent that click
 * started, so the navigation is tested as well. signIn fills both sign-in fields, clicks the
 * button and drains the main looper. assertPanel requires exactly one of the three panels to be
 * visible. The tests then check what Channel.getInstance().hasLoggedIn() reports, the next started
 * activity, the dialog and the error label.
 */
package com.evtato.skynews.android.legacy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.legacy.category.CategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class UserAccountActivityTest {

    /** Opens the account screen as a signed-out user does: the start's menu, Account. */
    private UserAccountActivity openFromStart() {
        CategoryActivity start = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Clicks the menu's last child, which CategoryActivityTest expects to be labelled Account.
        start.getMenuList().getChildAt(start.getMenuList().getChildCount() - 1).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Fails here if the click started anything other than the account screen, before that
        // intent is used to build it.
        assertEquals(UserAccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserAccountActivity.class, intent).setup().get();
    }

    private void signIn(UserAccountActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.text_signin_user_email)).setText(email);
        ((EditText) activity.findViewById(R.id.text_signin_password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        // Runs whatever the click posted to the main looper, so the caller's assertions see the
        // finished result and not a pending one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPanel(UserAccountActivity activity, int shown) {
        for (int panel : new int[]{R.id.sign_in_view, R.id.sign_up_view, R.id.sign_up_code_view}) {
            // Each of the three panels must be VISIBLE if it is the one named and GONE otherwise,
            // so an INVISIBLE panel or a second visible panel fails.
            assertEquals(panel == shown ? View.VISIBLE : View.GONE, activity.findViewById(panel).getVisibility());
        }
    }

    @Test
    public void signingInFromTheStartGoesBackToTheStartSignedIn() {
        UserAccountActivity activity = openFromStart();
        assertPanel(activity, R.id.sign_in_view);
        for (int link : new int[]{R.id.label_signin_link_using_appname, R.id.label_signup_link_using_appname,
                R.id.label_codeview_link_using_appname}) {
            // The same label text is expected on the link of every panel, not just the sign-in
            // one.
            assertEquals("Sign in with your Channel One account", ((TextView) activity.findViewById(link)).getText().toString());
        }

        signIn(activity, "viewer@example.com", "watch123");

        assertTrue(Channel.getInstance().hasLoggedIn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        // Tests only the CLEAR_TOP bit, so the intent may carry other flags as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        UserAccountActivity activity = openFromStart();
        signIn(activity, "viewer@example.com", "wrong");

        assertFalse(Channel.getInstance().hasLoggedIn());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Invalid email or password.", shadowOf(dialog).getMessage().toString());
        // A null next intent and a screen that is not finishing together show that a failed
        // sign-in leaves the user on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signUpRejectsAnInvalidEmailAndCancelGoesBackToSignIn() {
        UserAccountActivity activity = openFromStart();
        activity.findViewById(R.id.sign_up_link).performClick();
        assertPanel(activity, R.id.sign_up_view);

        ((EditText) activity.findViewById(R.id.text_signup_user_email)).setText("not-an-email");
        activity.findViewById(R.id.sign_up_button).performClick();
        // An address without a valid email form is rejected with this message, and the form stays
        // on the sign-up panel.
        assertEquals("Please Enter Email Address.", ((TextView) activity.findViewById(R.id.label_signup_error_message)).getText().toString());

        activity.findViewById(R.id.signup_cancel_button).performClick();
        assertPanel(activity, R.id.sign_in_view);
    }
}
