/*
 * Robolectric tests of the detail screen, which shows one clip or programme. A test reaches it
 * through App.startDetail from a running start activity or through a deep link, and the show
 * helper builds it from the resulting intent. Static helpers imported from TestChannel supply
 * clips by number, sign in users and give the favourites list. Because of that, sign-in state and
 * changes to a clip object such as its last position carry over from one open to the next within a
 * test. The tests check the texts and the visibility of views by id, the activity started by each
 * button, and reach into the player's private fields by reflection to read where playback starts.
 * One test changes the emulated display to check how the definition badges depend on it.
 */
package com.evtato.skynews.android.legacy.detail;

import static com.evtato.skynews.android.TestChannel.clip;
import static com.evtato.skynews.android.TestChannel.favorites;
import static com.evtato.skynews.android.TestChannel.idle;
import static com.evtato.skynews.android.TestChannel.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.epg.EpgChannel;
import com.cisco.infinitevideo.api.epg.EpgObtainer;
import com.cisco.infinitevideo.api.epg.EpgProgram;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.common.MediaController;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;
import com.evtato.skynews.android.legacy.category.CategoryActivity;
import com.evtato.skynews.android.legacy.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.SortedSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DetailActivityTest {

    /** Opens the clip's detail as the app does, from its running start. */
    private static DetailActivity open(MovieClip clip) {
        CategoryActivity start = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        App.startDetail(start, clip);
        // Uses the intent the start activity would have launched, so the routing inside
        // App.startDetail is tested too.
        return show(shadowOf(start).getNextStartedActivity());
    }

    private static DetailActivity show(Intent intent) {
        // Checks that the intent targets the detail screen before it is used to build that screen.
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Calls the shared idle helper before returning, so callers read the page after the work
        // that setup started.
        idle();
        return detail;
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int visibility(DetailActivity detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    @Test
    public void aClipInACategoryRowOpensItsDetailWhosePlayButtonPlaysIt() {
        CategoryActivity start = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        idle();
        ListView rows = start.findViewById(R.id.maingrid_scrollview);
        // Position 0 of the first category is its spotlight row, so position 1 is the first
        // sub-category row. Its first item is expected to be clip 101.
        View topStories = rows.getAdapter().getView(1, null, rows);
        ((ViewGroup) topStories.findViewById(R.id.row_items)).getChildAt(0).performClick();
        DetailActivity detail = show(shadowOf(start).getNextStartedActivity());

        MovieClip clip = clip(101);
        // Outside the television configuration, the fragment under the tag Frgmt is the phone and
        // tablet detail page.
        assertTrue(detail.getFragmentManager().findFragmentByTag("Frgmt") instanceof FragmentDetail);
        assertEquals(clip.getTitle(), text(detail, R.id.detailTitle));
        assertEquals(clip.getDescription(), text(detail, R.id.detailDescription));
        // Duration is minutes:seconds followed by the rating in brackets. By the same rule, clip
        // 102's 754 s gives 12:34, so 25:00 means 1500 s.
        assertEquals("25:00(PG)", text(detail, R.id.detailDuration));
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailStarRating));
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailHDLogo));
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailCCAvail));
        // The start and end time appears only for an EPG programme, as a later test checks, so it
        // stays GONE for a clip.
        assertEquals(View.GONE, visibility(detail, R.id.detailStartEndTime));

        detail.findViewById(R.id.detailBtnPlay).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // Pressing play must also make this clip the playlist's current clip before the player
        // starts.
        assertEquals(clip, App.getPlaylist().getCurrentClip());
    }

    @Test
    public void resumeShowsOnlyForASignedInUserWithinFiveToNinetyFivePercent() {
        MovieClip clip = clip(103); // 600 s, stopped at 300
        // Signed out, there is no Resume even at the halfway point.
        assertEquals(View.GONE, visibility(open(clip), R.id.detailBtnResume));

        signIn("viewer@example.com", "watch123");
        // At 300 of 600 s, which is 50%, a signed-in user gets Resume.
        assertEquals(View.VISIBLE, visibility(open(clip), R.id.detailBtnResume));
        clip.setLastPosition(29);
        // 29 s is under 5% of 600 s (30 s), so there is no Resume. The same clip object is reused,
        // so the new position is what the next open sees.
        assertEquals(View.GONE, visibility(open(clip), R.id.detailBtnResume));
        clip.setLastPosition(570);
        // 570 s is exactly 95% of 600 s and still hides Resume, so the position must be strictly
        // below that bound.
        assertEquals(View.GONE, visibility(open(clip), R.id.detailBtnResume));
    }

    @Test
    public void leavingAClipAfterAWhileOffersResumeAndResumePlaysFromThere() {
        signIn("viewer@example.com", "watch123");
        MovieClip clip = clip(102); // 754 s
        DetailActivity detail = open(clip);
        assertEquals(View.GONE, visibility(detail, R.id.detailBtnResume));
        detail.findViewById(R.id.detailBtnPlay).performClick();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        idle();
        // Advances the main looper's clock by 90 seconds of playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // Closing the player must leave the stopped position on the clip for the reopened detail
        // page to use.
        player.pause().stop().destroy();

        detail = open(clip);
        // 90 s of 754 s is about 12%, inside the 5% to 95% range (37.7 s to 716.3 s), so Resume
        // appears.
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailBtnResume));
        detail.findViewById(R.id.detailBtnResume).performClick();
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        idle();
        // Reads the private mediaPlayer field of the fragment under the tag Frgmt, then its
        // mPlayer, to reach the MediaController playing the clip.
        Object screen = ReflectionHelpers.getField(player.get().getFragmentManager().findFragmentByTag("Frgmt"), "mediaPlayer");
        MediaController controller = ReflectionHelpers.getField(screen, "mPlayer");
        // The position is in milliseconds, and integer division lets anything from 90000 to 90999
        // ms pass.
        assertEquals(90, controller.getPlayer().getCurrentPosition() / 1000);
    }

    @Test
    public void aClipToBuyOffersLogInAndBuyThenBuyThenPlay() {
        MovieClip clip = clip(111);
        DetailActivity detail = open(clip);
        // Signed out, a clip that must be bought hides Play and offers both Log in and Buy.
        assertEquals(View.GONE, visibility(detail, R.id.detailBtnPlay));
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailBtnLogin));
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailBtnBuy));

        signIn("viewer@example.com", "watch123");
        // Signed in without owning the clip, Log in goes away but Buy stays. Each open builds a
        // new page, so it shows the current sign-in.
        detail = open(clip);
        assertEquals(View.GONE, visibility(detail, R.id.detailBtnPlay));
        assertEquals(View.GONE, visibility(detail, R.id.detailBtnLogin));
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailBtnBuy));

        signIn("member@example.com", "member456"); // owns it
        detail = open(clip);
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailBtnPlay));
        assertEquals(View.GONE, visibility(detail, R.id.detailBtnBuy));
    }

    @Test
    public void theQueueButtonTogglesTheFavouriteOfASignedInUser() {
        signIn("viewer@example.com", "watch123");
        MovieClip clip = clip(101); // a favourite of the viewer
        DetailActivity detail = open(clip);
        // The button's label tells whether the clip is already a favourite.
        assertEquals("Remove from favorites", text(detail, R.id.detailBtnQueue));

        detail.findViewById(R.id.detailBtnQueue).performClick();
        idle();
        assertEquals("Add to favorites", text(detail, R.id.detailBtnQueue));
        // contains returns -1 when the clip is absent and any other value when it is present.
        assertEquals(-1, favorites().contains(clip));

        detail.findViewById(R.id.detailBtnQueue).performClick();
        idle();
        assertEquals("Remove from favorites", text(detail, R.id.detailBtnQueue));
        assertTrue(favorites().contains(clip) != -1);
    }

    @Test
    public void theQueueButtonSendsASignedOutUserToTheAccountScreen() {
        DetailActivity detail = open(clip(101));
        detail.findViewById(R.id.detailBtnQueue).performClick();
        // With no signed-in user, the same button opens the account screen instead of changing
        // favourites.
        assertEquals(UserAccountActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRatingShowsInBracketsUnlessNotRatedOrMissing() {
        // A rating of NR adds no brackets, and neither does a missing rating.
        assertEquals("12:34", text(open(clip(102)), R.id.detailDuration)); // NR
        assertEquals("7:00", text(open(clip(106)), R.id.detailDuration)); // none
        // A live clip shows LIVE in place of a duration.
        assertEquals("LIVE", text(open(clip(107)), R.id.detailDuration));
    }

    @Test
    public void anEpgProgramFromAParcelledIntentShowsItsStartAndEndTime() {
        // A one-slot array lets the anonymous listener hand back a result, since it can only
        // capture final locals.
        final EpgProgram[] program = new EpgProgram[1];
        final EpgObtainer epg = EpgObtainer.getInstance(null);
        epg.getEpgChannels(new EpgObtainer.EpgObtainerListener() {
            @Override
            public void onChannelMapAvailable(SortedSet<EpgChannel> channels) {
                // The first callback asks for programmes of the first channel from the current
                // time, passing this same listener to receive them.
                epg.getPrograms(channels.first(), new Date(), 1, this);
            }

            @Override
            public void onProgramsAvailable(EpgChannel channel, SortedSet<EpgProgram> programs) {
                program[0] = programs.first();
            }
        }, false);
        // The callbacks have to run before program[0] is read.
        idle();

        CategoryActivity start = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        App.startDetail(start, program[0]);
        android.os.Parcel parcel = android.os.Parcel.obtain(); // as the intent reaches the screen on a device
        shadowOf(start).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The intent is written to a Parcel, rewound and read back, so the programme in it must
        // survive parcelling rather than reach the screen as the same object in memory.
        DetailActivity detail = show(Intent.CREATOR.createFromParcel(parcel));
        assertEquals(program[0].getTitle(), text(detail, R.id.detailTitle));
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailStartEndTime));
        // Both times use this pattern of day abbreviation, 12-hour time and AM/PM, in the default
        // locale and time zone, and they are joined by " - ".
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EE hh:mm a");
        assertEquals(format.format(new Date(program[0].startTime())) + " - " + format.format(new Date(program[0].stopTime())),
                text(detail, R.id.detailStartEndTime));
    }

    @Test
    public void aDeepLinkOpensTheClipAndAnUnknownOneShowsTheErrorAndCloses() {
        // An explicit component with a URI whose last segment, 105, names the clip.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.evtato.skynews.android://details/105"),
                org.robolectric.RuntimeEnvironment.getApplication(), DetailActivity.class);
        DetailActivity detail = show(link);
        assertEquals(clip(105).getTitle(), text(detail, R.id.detailTitle));

        // turned, it shows the one page it had
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, link).setup();
        idle();
        // recreate goes through the same teardown and rebuild as a rotation.
        screen.recreate();
        idle();
        // A single child in the container means the rebuilt activity didn't add a second page on
        // top of the restored one.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.container)).getChildCount());

        // left before the lookup returns, it shows nothing, not even the error
        link.setData(Uri.parse("com.evtato.skynews.android://details/999"));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The screen is destroyed before idle lets the lookup for 999 finish.
        Robolectric.buildActivity(DetailActivity.class, link).create().start().resume().pause().stop().destroy();
        idle();
        // The latest dialog is the same object as before, so no error dialog appeared after the
        // screen was gone.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        detail = show(link);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // Left open this time, the failed lookup shows the deep_link_error message.
        assertEquals(detail.getString(R.string.deep_link_error), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog closes the screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theDefinitionBadgesFollowTheDisplay() {
        DetailActivity detail = open(clip(104)); // HD, 4K, 8K and HDR streams
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailHDLogo));
        // On the default mdpi 960x540 dp display, clip 104 shows only the plain HD badge and no
        // HDR badge, despite its higher streams.
        assertEquals(R.drawable.hd_badge, shadowOf(detail.findViewById(R.id.detailHDLogo).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, visibility(detail, R.id.detailHDRLogo));

        // a 3840x2160 HDR display
        ShadowDisplayManager.changeDisplay(android.view.Display.DEFAULT_DISPLAY, "w1920dp-h1080dp-xhdpi");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(android.view.Display.DEFAULT_DISPLAY, 1000, 500, 0,
                android.view.Display.HdrCapabilities.HDR_TYPE_HDR10);
        detail = open(clip(104));
        // On this display clip 104 gets the 8K badge, and its HDR stream shows the HDR logo.
        assertEquals(R.drawable.white_outlike_8k_hd, shadowOf(detail.findViewById(R.id.detailHDLogo).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, visibility(detail, R.id.detailHDRLogo));
        detail = open(clip(105)); // HD, 4K and HDR
        // Clip 105, whose best stream is 4K, gets the 4K badge on the same display.
        assertEquals(R.drawable.white_outline_4k_hd, shadowOf(detail.findViewById(R.id.detailHDLogo).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, visibility(open(clip(106)), R.id.detailHDLogo)); // no definition
    }

    @Test
    @Config(qualifiers = "+television")
    public void theTvThemeShowsTheTvDetailPage() {
        DetailActivity detail = open(clip(101));
        // The television configuration puts the TV detail page under the same tag.
        assertTrue(detail.getFragmentManager().findFragmentByTag("Frgmt") instanceof FragmentDetailTV);
        // The media play key alone starts the player, with no click on a button.
        detail.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_PLAY));
        assertEquals(PlayerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
