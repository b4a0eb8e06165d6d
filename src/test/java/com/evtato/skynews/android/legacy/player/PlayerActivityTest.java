package com.evtato.skynews.android.legacy.player;

import static com.evtato.skynews.android.TestChannel.clip;
import static com.evtato.skynews.android.TestChannel.idle;
import static com.evtato.skynews.android.TestChannel.offline;
import static com.evtato.skynews.android.TestChannel.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.internal.PrefStore;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.common.MediaController;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;
import com.evtato.skynews.android.legacy.category.CategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerActivityTest {

    private static final int FREE = 101, TEN_MINUTES = 103, LIVE = 107, TO_BUY = 111, MEMBERS = 112;

    private CategoryActivity mStart;

    /** Plays the clip as the app does, from its running start; returns the player screen. */
    private ActivityController<PlayerActivity> start(MovieClip clip) {
        mStart = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        App.startVideo(mStart, clip, true, false);
        Intent intent = shadowOf(mStart).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private PlayerActivity play(MovieClip clip) {
        return start(clip).get();
    }

    private static void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void press(PlayerActivity player, int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static FragmentBase fragment(PlayerActivity player) {
        return (FragmentBase) player.getFragmentManager().findFragmentByTag("Frgmt");
    }

    private static MediaController controller(PlayerActivity player) {
        return ReflectionHelpers.getField(fragment(player).mediaPlayer, "mPlayer");
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void tabletPlaysAFreeClipThroughTheControllerPausesForACallAndClosesAtTheEnd() {
        PlayerActivity player = play(clip(FREE));
        assertTrue(fragment(player) instanceof FragmentPlayerTablet);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        idle();

        // loading, then playing: the progress is gone and the player's view is in place
        assertFalse(player.hasProgress());
        MediaController controller = controller(player);
        assertTrue(controller.isPlaying());
        ViewGroup holder = player.findViewById(R.id.playerHolder);
        assertNotNull(holder.findViewById(R.id.surface_view));

        TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(controller.getPlayer().isPaused());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(controller.isPlaying());

        // the touch controller shows the clip's length and the running position
        android.widget.MediaController.MediaPlayerControl control = ReflectionHelpers.getField(controller.getPlayer(), "mPlayControl2");
        playFor(90);
        assertEquals(1500000, control.getDuration());
        assertEquals(90, control.getCurrentPosition() / 1000);
        playFor(1410);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPlayerErrorShowsAndClosesThePlayer() {
        PlayerActivity player = play(clip(FREE));
        idle();
        ((com.cisco.infinitevideo.commonlib.players.ImplExoPlayer) controller(player).getPlayer())
                .onError(new Exception(new java.io.IOException("lost")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.general_error), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvPromptsToResumeOnlyWithinFiveToNinetyFivePercent() {
        signIn();
        MovieClip clip = clip(TEN_MINUTES); // 600 s
        int[] positions = {29, 30, 569, 570};
        boolean[] prompts = {false, true, true, false};
        for (int i = 0; i < positions.length; i++) {
            clip.setLastPosition(positions[i]);
            PlayerActivity player = play(clip);
            idle();
            assertTrue(fragment(player) instanceof FragmentPlayerTV);
            assertEquals("position " + positions[i], prompts[i] ? View.VISIBLE : View.GONE,
                    player.findViewById(R.id.resumePrompt).getVisibility());
            assertEquals(prompts[i] ? View.GONE : View.VISIBLE, player.findViewById(R.id.player).getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvResumesWithItsControllerSkipsTenSecondsAndLeavingStoresThePosition() {
        signIn();
        MovieClip clip = clip(TEN_MINUTES);
        clip.setLastPosition(300);
        ActivityController<PlayerActivity> screen = start(clip);
        PlayerActivity player = screen.get();
        idle();
        assertFalse(player.hasProgress()); // nothing over the prompt
        player.findViewById(R.id.detailBtnResume).performClick();
        idle();
        assertTrue(App.getPlaylist().isCurrentClipResumable());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player).getVisibility());
        TextView time = player.findViewById(R.id.tvControllerTime);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("05:00 / 10:00", time.getText().toString());
        playFor(30);
        assertEquals("05:30 / 10:00", time.getText().toString());

        press(player, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        press(player, KeyEvent.KEYCODE_MEDIA_REWIND);
        press(player, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(320, controller(player).getPlayer().getCurrentPosition() / 1000);
        screen.pause().stop();
        assertEquals(320, clip.getLastPosition());

        MovieClip live = clip(LIVE);
        live.setLastPosition(100);
        player = play(live);
        idle();
        assertEquals(View.GONE, player.findViewById(R.id.resumePrompt).getVisibility());
        assertTrue(controller(player).isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.tvControllerTime).getVisibility());
    }

    @Test
    @Config(qualifiers = "+television")
    public void tvStopThenBackLeavesTheReleasedPlayerAlone() {
        ActivityController<PlayerActivity> screen = start(clip(FREE));
        idle();
        playFor(30);
        press(screen.get(), KeyEvent.KEYCODE_MEDIA_STOP);
        playFor(1);
        assertFalse(controller(screen.get()).isPlaying());
        assertEquals(View.GONE, screen.get().findViewById(R.id.tvControllerTime).getVisibility());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        assertTrue(screen.get().isFinishing());
        assertEquals(30, clip(FREE).getLastPosition()); // where it stopped
    }

    @Test
    public void aClipThatNeedsSignInGoesToTheAccountScreen() {
        PlayerActivity player = play(clip(MEMBERS));
        idle();
        assertEquals(UserAccountActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    @Config(qualifiers = "+television")
    public void declinedTermsCloseThePlayer() {
        PlayerActivity player = play(clip(TO_BUY));
        View terms = player.findViewById(R.id.tos);
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertFalse(player.hasProgress()); // nothing over the terms
        assertEquals(Channel.getInstance().getSystemCategory(13).getCategoryData(),
                ((TextView) terms.findViewById(R.id.textView1)).getText().toString());
        player.findViewById(R.id.detailBtnDecline).performClick();
        assertTrue(player.isFinishing());
    }

    /** Accepts the terms and buys; returns the store's purchase screen that the player opened. */
    private Intent buy(PlayerActivity player) {
        player.findViewById(R.id.detailBtnAccept).performClick();
        assertTrue(PrefStore.isTOSAccepted(player));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The Deep Sea", shadowOf(prompt).getTitle().toString());
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        idle();
        return shadowOf(player).getNextStartedActivityForResult().intent;
    }

    @Test
    public void anUnpaidPurchaseShowsTheErrorAndClosesThePlayer() {
        PlayerActivity player = play(clip(TO_BUY));
        Intent purchase = buy(player);

        // the store's purchase screen (a stand-in) answers unpaid
        android.app.Activity store = Robolectric.buildActivity(
                com.android.vending.billing.InAppBillingService.PurchaseActivity.class, purchase).setup().get();
        shadowOf(player).receiveResult(purchase, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        idle();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.inapp_purchase_failed), shadowOf(error).getMessage().toString());
        assertFalse(player.isFinishing());
        click(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
    }

    /** The store answers paid, as the test sets it. */
    private static void paid(PlayerActivity player, Intent purchase) {
        Intent paid = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"clip_111\",\"purchaseToken\":\"token\"}");
        shadowOf(player).receiveResult(purchase, android.app.Activity.RESULT_OK, paid);
    }

    @Test
    public void aPaidPurchasePlaysTheClip() {
        PlayerActivity player = play(clip(TO_BUY));
        paid(player, buy(player));
        idle();

        assertTrue(Channel.getInstance().hasEntitlement(clip(TO_BUY).getSkus(false)));
        assertTrue(controller(player).isPlaying());
        assertFalse(player.isFinishing());
    }

    @Test
    public void aPaidPurchaseWhoseStreamCantBeHadShowsTheErrorAndClosesThePlayer() {
        MovieClip clip = clip(TO_BUY);
        PlayerActivity player = play(clip);
        paid(player, buy(player));
        offline(); // the network goes once the purchase is sent
        idle();

        assertTrue(Channel.getInstance().hasEntitlement(clip.getSkus(false)));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network connection.", shadowOf(error).getMessage().toString());
        click(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
    }

    @Test
    public void onAnAmazonDeviceItBuysInAmazonsStore() {
        ShadowBuild.setManufacturer("Amazon");
        PlayerActivity player = play(clip(TO_BUY));
        player.findViewById(R.id.detailBtnAccept).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        idle();

        // Google's store would wait for its purchase screen; Amazon's answers at once, unpaid
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.inapp_purchase_failed), shadowOf(error).getMessage().toString());
    }

    @Test
    public void cancellingThePromptClosesThePlayer() {
        PrefStore.setTOSAccepted(true, org.robolectric.RuntimeEnvironment.getApplication());
        PlayerActivity player = play(clip(TO_BUY));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(player.isFinishing());
    }

    @Test
    public void restoringWithNoApplicationSkusReportsTheError() {
        PlayerActivity player = play(clip(FREE));
        new InAppHelper(null).load(player);
        idle();
        assertEquals(player.getString(R.string.inapp_product_no_active_skus),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
