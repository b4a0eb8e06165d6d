package com.evtato.skynews.android.legacy.favorite;

import static com.evtato.skynews.android.TestChannel.clip;
import static com.evtato.skynews.android.TestChannel.favorites;
import static com.evtato.skynews.android.TestChannel.idle;
import static com.evtato.skynews.android.TestChannel.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FavoritesTest {

    private static final int MY_FAVORITES = 4; // in the start's menu, after the four categories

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
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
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

        grid.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(favorites.item(1), detail.getParcelableExtra("com.evtato.skynews.android.MovieClip"));
    }

    @Test
    public void aSignedOutUserIsSentToTheAccountScreen() {
        Intent intent = shadowOf(chooseFavorites()).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvGalleryDeletesFavouritesUntilTheEmptyMessageShows() {
        signIn();
        CategoryActivity start = chooseFavorites();
        View root = start.findViewById(R.id.gridRow).getRootView();
        com.skychnl.template.ui.gallery.CardGallery gallery = start.findViewById(R.id.gridRow);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals("1 | 2", ((TextView) root.findViewById(R.id.count)).getText().toString());
        assertEquals(Channel.getInstance().getOptionString("empty_favorites_text"),
                ((TextView) root.findViewById(R.id.tvContentNoResultsText)).getText().toString());

        gallery.getDetailedView().findViewById(R.id.delBtn).performClick();
        idle();
        assertEquals(1, gallery.getAdapter().getCount());
        assertEquals("1 | 1", ((TextView) root.findViewById(R.id.count)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tvContentNoResults).getVisibility());

        gallery.getDetailedView().findViewById(R.id.delBtn).performClick();
        idle();
        assertEquals(0, (favorites()).count());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvContentNoResults).getVisibility());
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvEmbedsTheLoginWhenSignedOut() {
        CategoryActivity start = chooseFavorites();
        assertEquals(View.GONE, start.findViewById(R.id.gridRow).getVisibility());
        View holder = start.findViewById(R.id.favorties_login_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.sign_in_view).getVisibility());
    }
}
