/*
 * Robolectric tests of the settings screen on a landscape tablet screen and, with "+television",
 * on TV. Each test reaches SettingsActivity the way a user does: openFromStart builds the start
 * screen, clicks the menu entry with a given label, checks that the started intent names
 * SettingsActivity, and builds that activity from the intent. The tests then compare the pages'
 * text with Channel's system categories, and check the drawer, which page is shown, and signing in
 * and out. Sign-in state lives in the shared Channel instance, so each test sets it with signIn()
 * before opening screens that depend on it.
 */
package com.evtato.skynews.android.legacy.settings;

import static com.evtato.skynews.android.TestChannel.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;
import com.evtato.skynews.android.legacy.category.CategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "+television" qualifier on a test is appended to these class qualifiers, so TV tests keep
 * the same 960x540dp landscape mdpi screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsActivityTest {

    /**
     * Passed to getSystemCategory in the TV test; it matches the first type looped over in the
     * tablet test.
     */
    private static final int HELP = 6;

    /** Chooses the start menu's entry with that label; returns the screen that it opens. */
    private SettingsActivity openFromStart(String label) {
        CategoryActivity start = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ViewGroup menu = start.getMenuList();
        // Every entry whose label matches is clicked, not only the first. If none matches, nothing
        // starts, getNextStartedActivity gives null, and the next line fails.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (label.equals(((TextView) menu.getChildAt(i).findViewById(R.id.textView1)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The settings screen is built from the very intent that the start screen sent, so it sees
        // whatever the click asked for.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs tasks posted to the main looper during setup, such as Channel's delivered results,
        // before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void tabletShowsTheTextOfEachSettingsCategory() {
        // Each type gets a fresh start screen and its own settings screen.
        for (int type : new int[]{6, 11, 13}) {
            String label = Channel.getInstance().getSystemCategory(type).getLabel();
            SettingsActivity settings = openFromStart(label);
            TextView text = settings.findViewById(R.id.HelpAndTermTextView);
            assertEquals(Channel.getInstance().getSystemCategory(type).getCategoryData(), text.getText().toString());
        }
    }

    @Test
    public void tabletLinkedAccountPageSignsOut() {
        signIn();
        SettingsActivity settings = openFromStart("Account");
        settings.findViewById(R.id.signout).performClick();

        assertFalse(Channel.getInstance().hasLoggedIn());
        assertEquals(CategoryActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvListsTheSettingsInTheDrawerAndShowsTheChosenPage() {
        SettingsActivity settings = openFromStart("Help");
        ViewGroup menu = settings.getMenuList();
        String[] labels = {"Help", "Contact Us", "Terms of Service", "Account"};
        assertEquals(labels.length, menu.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) menu.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        }
        assertTrue(settings.isDrawerOpen());
        View help = settings.findViewById(R.id.helpPage);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(Channel.getInstance().getSystemCategory(HELP).getCategoryData(),
                ((TextView) help.findViewById(R.id.textView1)).getText().toString());

        int[] pages = {R.id.helpPage, R.id.contactPage, R.id.termPage, R.id.signOutGroup};
        // Index 0 (Help) was checked above. labels[i] and pages[i] pair up by index; for example,
        // i = 2 opens "Terms of Service" and expects termPage to be shown and helpPage to be gone.
        for (int i = 1; i < labels.length; i++) { // each entry of the start opens its own page
            SettingsActivity page = openFromStart(labels[i]);
            assertTrue(page.getMenuList().getChildAt(i).isSelected());
            assertEquals(View.VISIBLE, page.findViewById(pages[i]).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.helpPage).getVisibility());
        }

        // Back on the first screen, entry 2 is "Terms of Service".
        menu.getChildAt(2).performClick();
        assertFalse(settings.isDrawerOpen());
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.termPage).getVisibility());

        // DPAD_LEFT opens the closed drawer; each MENU press then toggles it, closed and then open
        // again.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(settings.isDrawerOpen());
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(settings.isDrawerOpen());
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(settings.isDrawerOpen());
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvAccountPageLogsInWhenSignedOutAndSignsOutWhenSignedIn() {
        SettingsActivity settings = openFromStart("Account");
        // Entry 3 is "Account", clicked explicitly after opening from that label.
        settings.getMenuList().getChildAt(3).performClick();
        TextView button = settings.findViewById(R.id.signout);
        assertEquals("Log in", button.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.benefitsHolder).getVisibility());
        // The sign-in benefit string is followed directly by the channel's signup_url option, with
        // nothing between them.
        assertEquals(settings.getString(R.string.sign_in_benefit) + Channel.getInstance().getOptionString("signup_url"),
                ((TextView) settings.findViewById(R.id.benefits)).getText().toString());
        button.performClick();
        assertEquals(UserAccountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // After signIn(), a fresh settings screen must offer "Sign out" instead of "Log in".
        signIn();
        settings = openFromStart("Account");
        settings.getMenuList().getChildAt(3).performClick();
        button = settings.findViewById(R.id.signout);
        assertEquals("Sign out", button.getText().toString());
        button.performClick();
        assertFalse(Channel.getInstance().hasLoggedIn());
    }
}
