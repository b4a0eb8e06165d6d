package com.evtato.skynews.android.legacy.favorite;

import static com.evtato.skynews.android.TestChannel.clip;
import static com.evtato.skynews.android.TestChannel.favorites;
import static com.evtato.skynews.android.TestChannel.idle;
import static com.evtato.skynews.android.TestChannel.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;
import com.evtato.skynews.android.legacy.category.CategoryActivity;
import com.evtato.skynews.android.legacy.detail.DetailActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FavoritesTest {

    private static final int SPORT = 1, MY_FAVORITES = 4, HELP = 6; // in the start's menu

    /** Taps the grid's cell at position, as a finger does. */
    private static void tap(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Presses the key on the remote; the activity's focus is the window's, as on a device. */
    private static void press(android.app.Activity activity, int keyCode) {
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** The TV start, where the remote moves to the menu's item and presses OK. */
    private static CategoryActivity chooseWithTheRemote(CategoryActivity start, int menuItem) {
        start.getMenuList().getChildAt(menuItem).requestFocus();
        press(start, KeyEvent.KEYCODE_DPAD_CENTER);
        return start;
    }

    private static CategoryActivity chooseFavorites() {
        CategoryActivity start = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        start.getMenuList().getChildAt(MY_FAVORITES).performClick();
        idle();
        return start;
    }

    @Test
    public void tabletShowsTheGridOfTheUsersFavouritesWhichOpenTheirDetail() {
        signIn();
        ContentSet favorites = favorites();
        favorites.add(clip(107), new Channel.OnRemoteResultListener() {
            @Override
            public void onResult(OmsObj obj, Exception fatal) {
            }
        });
        idle();

        Intent intent = shadowOf(chooseFavorites()).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FavoriteActivity> screen = Robolectric.buildActivity(FavoriteActivity.class, intent).setup();
        FavoriteActivity activity = screen.get();
        idle();

        assertEquals("My Favorites", ((TextView) activity.findViewById(R.id.category)).getText().toString());
        ViewGroup ads = activity.findViewById(R.id.vParentAdsView);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(favorites.count(), grid.getAdapter().getCount());
        for (int i = 0; i < favorites.count(); i++) {
            MovieClip clip = (MovieClip) favorites.item(i);
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(clip.getTitle(), ((TextView) cell.findViewById(R.id.gridTitle)).getText().toString());
            assertEquals(clip.isLive() ? View.VISIBLE : View.INVISIBLE, cell.findViewById(R.id.featured_live_badge_image).getVisibility());
        }

        tap(grid, 1);
        Intent intentToDetail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intentToDetail.getComponent().getClassName());
        MovieClip tapped = (MovieClip) favorites.item(1);
        assertEquals(tapped, intentToDetail.getParcelableExtra("com.evtato.skynews.android.MovieClip"));

        // the detail removes it, then adds it again: back on the grid, each time it shows the new list
        screen.pause().stop();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intentToDetail).setup().get();
        idle();
        for (int count : new int[]{favorites.count() - 1, favorites.count()}) {
            detail.findViewById(R.id.detailBtnQueue).performClick();
            idle();
            screen.restart().resume();
            idle();
            assertEquals(count, grid.getCount()); // the items that the grid shows
            screen.pause().stop();
        }
    }

    @Test
    public void aSignedOutUserIsSentToTheAccountScreen() {
        Intent intent = shadowOf(chooseFavorites()).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvRemoteDeletesFavouritesUntilTheEmptyMessageShowsThenLeftOpensTheMenu() {
        signIn();
        CategoryActivity start = chooseWithTheRemote(Robolectric.buildActivity(CategoryActivity.class).setup().get(), MY_FAVORITES);
        View root = start.findViewById(R.id.gridRow).getRootView();
        com.skychnl.template.ui.gallery.CardGallery gallery = start.findViewById(R.id.gridRow);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals("1 | 2", ((TextView) root.findViewById(R.id.count)).getText().toString());
        assertEquals(Channel.getInstance().getOptionString("empty_favorites_text"),
                ((TextView) root.findViewById(R.id.tvContentNoResultsText)).getText().toString());

        View delete = gallery.getDetailedView().findViewById(R.id.delBtn);
        assertTrue(gallery.isFocused());
        press(start, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(delete.isFocused());
        press(start, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(gallery.isFocused());
        press(start, KeyEvent.KEYCODE_DPAD_DOWN);
        press(start, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, gallery.getAdapter().getCount());
        assertEquals("1 | 1", ((TextView) root.findViewById(R.id.count)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tvContentNoResults).getVisibility());

        press(start, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, (favorites()).count());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvContentNoResults).getVisibility());
        press(start, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(start.isDrawerOpen());
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvOkInTheMenuOverTheFavouritesChoosesTheMenuItem() {
        signIn();
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        CategoryActivity start = chooseWithTheRemote(controller.get(), MY_FAVORITES);
        press(start, KeyEvent.KEYCODE_MENU); // a card stays selected
        assertTrue(start.isDrawerOpen());
        assertTrue(start.getMenuList().getChildAt(MY_FAVORITES).isFocused());
        chooseWithTheRemote(start, HELP);
        assertEquals(com.evtato.skynews.android.legacy.settings.SettingsActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // BACK from the help: the favourites come back whole, and the remote works on them
        controller.pause().stop().restart().start().resume();
        idle();
        com.skychnl.template.ui.gallery.CardGallery gallery = start.findViewById(R.id.gridRow);
        for (int shown : new int[]{R.id.star, R.id.category, R.id.count}) {
            assertTrue(start.findViewById(shown).isShown());
        }
        assertEquals(0, gallery.getSelectedItem());
        View delete = gallery.getDetailedView().findViewById(R.id.delBtn);
        assertTrue(delete.isShown());
        press(start, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(delete.isFocused());

        chooseWithTheRemote(start, MY_FAVORITES);
        press(start, KeyEvent.KEYCODE_DPAD_LEFT); // from the first card
        assertTrue(start.isDrawerOpen());
        assertTrue(start.getMenuList().hasFocus());
        press(start, KeyEvent.KEYCODE_MENU); // closed again: the card shown is selected, with its caption and delete
        gallery = start.findViewById(R.id.gridRow);
        TextView caption = gallery.getDetailedView().findViewById(R.id.labelView);
        delete = gallery.getDetailedView().findViewById(R.id.delBtn);
        assertEquals("Morning Headlines", caption.getText().toString());
        assertTrue(caption.isShown() && delete.isShown());
        press(start, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2 | 2", ((TextView) start.findViewById(R.id.count)).getText().toString());
        assertEquals("Summit Report", caption.getText().toString());
        assertTrue(caption.isShown() && delete.isShown());
        press(start, KeyEvent.KEYCODE_DPAD_DOWN);
        press(start, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, favorites().count());
        assertEquals("Morning Headlines", ((MovieClip) favorites().item(0)).getTitle());
        press(start, KeyEvent.KEYCODE_DPAD_LEFT);
        chooseWithTheRemote(start, SPORT);
        assertFalse(start.isDrawerOpen());
        android.app.Fragment shown = start.getFragmentManager().findFragmentByTag("Frgmt");
        assertEquals(SPORT, shown.getArguments().getInt(com.evtato.skynews.android.legacy.category.FragmentBase.CATEGORY));
    }

    /** The remote's DOWN moves the focus to the form's next view, and the on-screen keyboard types into it. */
    private static TextView down(CategoryActivity start, String typed) {
        View next = start.getWindow().getDecorView().findFocus();
        if (next instanceof android.widget.ScrollView) {
            press(start, KeyEvent.KEYCODE_DPAD_DOWN); // the form's scroll view gives its first field the focus
            next = start.getWindow().getDecorView().findFocus();
        } else {
            next = next.focusSearch(View.FOCUS_DOWN);
            assertTrue(next.requestFocus(View.FOCUS_DOWN));
        }
        if (typed != null) {
            next.onCreateInputConnection(new EditorInfo()).commitText(typed, 1);
        }
        return (TextView) next;
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvEmbedsTheLoginWhenSignedOutWhichTheRemoteFillsAndOkSignsIn() {
        CategoryActivity start = chooseWithTheRemote(Robolectric.buildActivity(CategoryActivity.class).setup().get(), MY_FAVORITES);
        assertEquals(View.GONE, start.findViewById(R.id.gridRow).getVisibility());
        View holder = start.findViewById(R.id.favorties_login_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.sign_in_view).getVisibility());

        // a wrong password: the error, and the form keeps what was typed, RIGHT included
        TextView email = down(start, "viewer@example.com");
        press(start, KeyEvent.KEYCODE_DPAD_RIGHT);
        TextView password = down(start, "wrong");
        assertEquals(R.id.sign_in_button, down(start, null).getId());
        press(start, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(Channel.getInstance().hasLoggedIn());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid email or password.", shadowOf(dialog).getMessage().toString());
        assertTrue(email.isAttachedToWindow());
        assertEquals("viewer@example.com", email.getText().toString());

        dialog.dismiss();
        password.requestFocus();
        password.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(5, 0);
        password.onCreateInputConnection(new EditorInfo()).commitText("watch123", 1);
        down(start, null);
        press(start, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Channel.getInstance().hasLoggedIn());
        assertEquals(CategoryActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
