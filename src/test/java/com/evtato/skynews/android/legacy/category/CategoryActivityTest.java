/*
 * Robolectric tests of the start screen, which lists a category as rows in a ListView next to an
 * ad container and a side menu. start builds the activity and drains the main looper, and rows
 * reads the list's adapter. assertRow compares one row's label and items with a ContentSet from
 * Channel.getInstance(), and it also checks that each item's thumbnail has loaded. It does this by
 * decoding the drawable named at the end of the clip's URL and comparing one pixel with the image
 * that arrived in the background. Further tests cover switching category, the banner after a
 * second resume, and the menu drawer on a television configuration.
 */
package com.evtato.skynews.android.legacy.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.evtato.skynews.android.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CategoryActivityTest {

    private CategoryActivity start() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // setup() has already run create, start and resume; idling then runs the work those steps
        // posted, so the rows exist before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ListAdapter rows(CategoryActivity activity) {
        // The count of this adapter includes the footer, which is why the tests expect one row
        // more than the content rows.
        return ((ListView) activity.findViewById(R.id.maingrid_scrollview)).getAdapter();
    }

    /** Checks a row's label and its items against the clips, thumbnails included. */
    private void assertRow(View row, String label, ContentSet clips) throws Exception {
        TextView labelView = row.findViewById(R.id.row_label);
        // A null label means the row must hide its label with GONE; with any other value the label
        // must be visible and must match.
        assertEquals(label == null ? View.GONE : View.VISIBLE, labelView.getVisibility());
        if (label != null) {
            assertEquals(label, labelView.getText().toString());
        }
        ViewGroup items = row.findViewById(R.id.row_items);
        // There is one child view per clip, in the same order as the ContentSet.
        assertEquals(clips.count(), items.getChildCount());
        for (int i = 0; i < clips.count(); i++) {
            MovieClip clip = (MovieClip) clips.item(i);
            View item = items.getChildAt(i);
            assertEquals(clip.getTitle(), ((TextView) item.findViewById(R.id.gridTitle)).getText().toString());
            // A clip that isn't live keeps its badge INVISIBLE, not GONE, so the layout keeps its
            // space.
            assertEquals(clip.isLive() ? View.VISIBLE : View.INVISIBLE, item.findViewById(R.id.featured_live_badge_image).getVisibility());
            assertEquals(thumbnailColour(item, clip), loadedColour((ImageView) item.findViewById(R.id.gridImage)));
        }
    }

    /** The thumbnails are solid colours: the one of the drawable named in the clip's URL. */
    private int thumbnailColour(View view, MovieClip clip) throws ReflectiveOperationException {
        String url = clip.getThumbnailUrl();
        // The text after the last slash in the URL is read as the name of a static field of
        // R.drawable, so a URL ending in /x gives R.drawable.x. With no such drawable, getField
        // throws and the test fails.
        int id = R.drawable.class.getField(url.substring(url.lastIndexOf('/') + 1)).getInt(null);
        // Comparing pixel (0, 0) is enough because each thumbnail is one solid colour.
        return BitmapFactory.decodeResource(view.getResources(), id).getPixel(0, 0);
    }

    /** Waits for the image that loads in the background. */
    private int loadedColour(ImageView image) throws InterruptedException {
        // The loop polls up to 200 times at 10 ms, about two seconds, and idles the main looper
        // each time so an image delivered from a background thread gets set on the view.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing loaded in time, getDrawable is still null here and the test fails. Any
        // drawable that is not a BitmapDrawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void launcherShowsTheFirstCategoryWithItsSpotlightRowAndMenu() throws Exception {
        CategoryActivity activity = start();
        Category news = Channel.getInstance().getCategories().get(0);
        ContentSet subs = news.getCategorySet(false);
        ListAdapter rows = rows(activity);
        ListView list = activity.findViewById(R.id.maingrid_scrollview);

        // the spotlight row, one row per sub-category, then the footer
        assertEquals(1 + subs.count() + 1, rows.getCount());
        // Position 0 is the spotlight row, which has no label.
        assertRow(rows.getView(0, null, list), null, news.getSpotlightSet());
        for (int i = 0; i < subs.count(); i++) {
            Category sub = (Category) subs.item(i);
            // Sub-category rows are shifted by one because the spotlight row comes first.
            assertRow(rows.getView(i + 1, null, list), sub.getLabel(), sub.getContentSet());
        }
        assertEquals(1, list.getFooterViewsCount());

        ViewGroup ads = activity.findViewById(R.id.maingrid_ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The banner must be the first child of the ad container.
        assertTrue(ads.getChildAt(0) instanceof AdView);

        String[] menu = {"News", "Sport", "Documentaries", "TV Guide", "My Favorites", "Search",
                "Help", "Contact Us", "Terms of Service", "Account"};
        ViewGroup menuList = activity.getMenuList();
        assertEquals(menu.length, menuList.getChildCount());
        for (int i = 0; i < menu.length; i++) {
            assertEquals(menu[i], ((TextView) menuList.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        }
    }

    @Test
    public void categoryWithoutSpotlightsStartsWithItsFirstSubCategory() throws Exception {
        CategoryActivity activity = start();
        // Child 1 is the second entry, Sport; clicking it swaps the list to that category, and the
        // idle lets the swap finish.
        activity.getMenuList().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Category sport = Channel.getInstance().getCategories().get(1);
        ContentSet subs = sport.getCategorySet(false);
        ListAdapter rows = rows(activity);
        // This category has no spotlight row, so there is one row per sub-category plus the
        // footer, and position i maps to sub-category i.
        assertEquals(subs.count() + 1, rows.getCount());
        for (int i = 0; i < subs.count(); i++) {
            Category sub = (Category) subs.item(i);
            assertRow(rows.getView(i, null, null), sub.getLabel(), sub.getContentSet());
        }
    }

    @Test
    public void resumingAgainKeepsOneBanner() {
        // The activity is paused and then resumed a second time. A single child in the ad
        // container shows that the second resume didn't add another banner.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().pause().resume().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.maingrid_ads)).getChildCount());
    }

    @Test
    @Config(qualifiers = "+television")
    public void onTvTheMenuStartsOpenAndMenuTogglesIt() {
        CategoryActivity activity = start();
        // On a television the menu drawer starts open; choosing an entry closes it and the MENU
        // key opens it again.
        assertTrue(activity.isDrawerOpen());
        activity.getMenuList().getChildAt(1).performClick();
        assertFalse(activity.isDrawerOpen());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.isDrawerOpen());
    }
}
