/*
 * Robolectric tests for ImplExoPlayer that check the order and content of its callbacks as heard
 * by two recorders: "main", passed to init, and "listener", added with addListener. Each test
 * builds a fresh root with a player holder through init, may start a stream and run the main
 * looper until the player is prepared, then drives seeks, stops, cues, errors or view choice. It
 * compares the recorded strings at the end. Both recorders write to the one shared mEvents list,
 * so each expected list also fixes which of them hears an event first.
 */
package com.cisco.infinitevideo.commonlib.players;

import static com.evtato.skynews.android.TestChannel.clip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.commonlib.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.text.Cue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImplExoPlayerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Cleared before each test, and again inside tests just before the step under check, so
     * earlier load and play events don't count.
     */
    private final List<String> mEvents = new ArrayList<>();
    private ImplExoPlayer mPlayer;
    private View mRoot;

    /** Writes each callback it hears, with a name, to mEvents. */
    private IPlayerFactory.PlayerCallback recorder(final String name) {
        return new IPlayerFactory.PlayerCallback() {
            public void onLoad() { mEvents.add(name + " load"); }
            public void onPlay() { mEvents.add(name + " play"); }
            public void onPause() { mEvents.add(name + " pause"); }
            // Records seeks as from>to, so a test can see the position each recorder is told.
            public void onSeek(int from, int to) { mEvents.add(name + " seek " + from + ">" + to); }
            public void onStop(int position) { mEvents.add(name + " stop"); }
            public void onAdStop() { mEvents.add(name + " adStop"); }
            public void onBufferingStart() { mEvents.add(name + " bufferingStart"); }
            public void onBufferingEnd() { mEvents.add(name + " bufferingEnd"); }
            public void onCompleted() { mEvents.add(name + " completed"); }
            public void onError(int what, int extra, String message) { mEvents.add(name + " error " + what + "," + extra); }
            public void onText(String text, boolean clear) { mEvents.add(name + " text " + text); }
            // Records nothing, so bitrate reports never appear in the expected lists.
            public void onSendBitrateInfo(int bitrate) { }
        };
    }

    /**
     * Each call replaces mRoot and mPlayer, so one test can set up several clips in turn; the
     * holder carries the playerHolder id the tests later look up.
     */
    private void init(MovieClip clip) {
        FrameLayout root = new FrameLayout(mContext);
        LinearLayout holder = new LinearLayout(mContext);
        holder.setId(R.id.playerHolder);
        root.addView(holder);
        mRoot = root;
        mPlayer = new ImplExoPlayer(mContext, true);
        mPlayer.init(root, clip, recorder("main"));
        mPlayer.addListener(recorder("listener"));
    }

    /** Plays the clip's stream until the player is ready. */
    private void start(MovieClip clip) {
        init(clip);
        mPlayer.setVideoPath(clip.getStreamUrl(), 0, clip);
        // Runs queued main-looper tasks so preparation finishes and load and play are reported
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void clearEvents() {
        mEvents.clear();
    }

    @Test
    public void preparingReportsLoadThenPlay() {
        start(clip(101));
        // For each event, main is heard before listener, and load comes before play.
        assertEquals(Arrays.asList("main load", "listener load", "main play", "listener play"), mEvents);
        assertTrue(mPlayer.isPlaying());
    }

    @Test
    public void seekStaysWithinTheLengthGoesToTheStartWhenItIsUnknownAndTellsTheCallbackFirst() {
        start(clip(101)); // 1500 s
        mEvents.clear();
        // -500 is below zero and 2000000 ms is past the clip's 1500000 ms, so both are expected to
        // clamp. Main gets 0>1500000 and the listener 1500000>1500000: main is told before the
        // position moves, and the listener after it.
        mPlayer.seekTo(-500);
        mPlayer.seekTo(2000000);
        assertEquals(Arrays.asList("main seek 0>0", "listener seek 0>0", "main seek 0>1500000", "listener seek 1500000>1500000"), mEvents);

        start(clip(107)); // live
        mEvents.clear();
        // A live clip has no known length, so the 90000 target is expected to become 0.
        mPlayer.seekTo(90000);
        assertEquals(Arrays.asList("main seek 0>0", "listener seek 0>0"), mEvents);
    }

    @Test
    public void stopTellsListenersAdStopThenStopAndDropsThem() {
        start(clip(101));
        mEvents.clear();
        mPlayer.stopPlayback();
        // Main gets only stop, while the listener gets adStop and then stop. The second
        // stopPlayback adds no event at all, because the listeners were dropped and the player is
        // already null.
        assertEquals(Arrays.asList("main stop", "listener adStop", "listener stop"), mEvents);
        assertNull(mPlayer.getPlayer());
        mPlayer.stopPlayback();
        assertEquals(3, mEvents.size());
    }

    @Test
    public void aPausedLiveStreamAndAStoppedClipKeepTheirPosition() {
        start(clip(107)); // live
        // idleFor moves the shadow clock on by 42 s, which the paused live stream must report as
        // 42000 ms; the stopped clip below keeps its 30000 ms in the same way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        mPlayer.pause();
        assertEquals(42000, mPlayer.getCurrentPosition());

        start(clip(101));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        mPlayer.stopPlayback();
        assertEquals(30000, mPlayer.getCurrentPosition());
    }

    @Test
    public void withoutAPlayerThereAreNoTracksAndATapShowsNoController() {
        init(clip(101));
        // Only init ran, so no player exists yet and the track list must come back empty.
        assertTrue(mPlayer.getAudioTracks().isEmpty());

        start(clip(101));
        mPlayer.stopPlayback();
        View holder = mRoot.findViewById(R.id.playerHolder);
        // After stopPlayback a tap on the holder is expected not to be consumed, so no controller
        // shows.
        assertFalse(holder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void cuesAreJoinedByNewlinesAndNeedTheMainCallback() {
        init(clip(101));
        // Two cues become the single text "A\nB"; an empty list and null both give empty text.
        mPlayer.onCues(Arrays.asList(new Cue("A"), new Cue("B")));
        mPlayer.onCues(Collections.<Cue>emptyList());
        mPlayer.onCues(null);
        assertEquals(Arrays.asList("main text A\nB", "listener text A\nB", "main text ", "listener text "), mEvents);

        mEvents.clear();
        // With the main callback cleared, even the still-registered listener gets no text.
        mPlayer.setCallback(null);
        mPlayer.onCues(Arrays.asList(new Cue("C")));
        assertTrue(mEvents.isEmpty());
    }

    @Test
    public void errorsMapToTheirCodes() {
        init(clip(101));
        // An exception whose cause is an IOException maps to one code pair, and any other
        // exception to another; the test pins both exact pairs.
        mPlayer.onError(new Exception(new IOException("network")));
        mPlayer.onError(new Exception("other"));
        assertEquals(Arrays.asList("main error -70000,8", "listener error -70000,8", "main error 1,1", "listener error 1,1"), mEvents);
    }

    @Test
    public void fallingBehindTheLiveWindowRestartsTheStream() {
        start(clip(107));
        Object before = mPlayer.getPlayer();
        mEvents.clear();
        // A BehindLiveWindowException from the source is expected to replace the player instead of
        // reporting an error: only buffering start and end reach the recorders.
        mPlayer.onPlayerError(ExoPlaybackException.createForSource(new BehindLiveWindowException()));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(before, mPlayer.getPlayer());
        assertEquals(Arrays.asList("main bufferingStart", "listener bufferingStart", "main bufferingEnd", "listener bufferingEnd"), mEvents);
    }

    @Test
    public void theViewFollowsTheDeviceAndTheClip() {
        init(clip(101));
        assertNotNull(mRoot.findViewById(R.id.surface_view));

        // Each init picks the view for the device and clip: a surface view by default, a spherical
        // texture view for clip 113, and on a device with the Fire TV feature a texture view,
        // except for clip 110, which still gets a surface view.
        init(clip(113)); // spherical
        assertNotNull(mRoot.findViewById(R.id.spherical_video_texture_view));

        ShadowBuild.setManufacturer("Amazon");
        shadowOf(mContext.getPackageManager()).setSystemFeature("amazon.hardware.fire_tv", true);
        init(clip(101));
        assertNotNull(mRoot.findViewById(R.id.texture_view));
        init(clip(110)); // Widevine
        assertNotNull(mRoot.findViewById(R.id.surface_view));
    }
}
