/*
 * Stand-in for ExoPlayer 2.5 (not served here): the player. It renders and loads nothing: prepare moves to
 * BUFFERING and then READY (each posted to the main looper), the position runs while it plays,
 * no track is mapped, and release stops it. The duration is that of the bundled channel's clip
 * (channel.json) whose stream it plays, unknown for a live stream; at the end it moves to ENDED.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new ArrayList<>();
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mPosition;
    private long mPlayingSince;
    private long mDuration = C.TIME_UNSET;
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            mState = STATE_ENDED;
            tellState();
        }
    };

    SimpleExoPlayer(TrackSelector trackSelector) {
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
    }

    public void setTextOutput(TextRenderer.Output output) {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setVideoTextureView(TextureView textureView) {
    }

    public void prepare(MediaSource mediaSource) {
        mDuration = durationOf(mediaSource.getUri().toString());
        setState(STATE_BUFFERING);
        setState(STATE_READY);
    }

    private void setState(final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_IDLE && state != STATE_BUFFERING) {
                    return; // released meanwhile
                }
                mPosition = getCurrentPosition();
                mState = state;
                mPlayingSince = SystemClock.elapsedRealtime();
                tellState();
            }
        });
    }

    private void tellState() {
        scheduleEnd();
        for (EventListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }

    /** While it plays a stream of known length, the end comes when the position reaches it. */
    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        if (mDuration != C.TIME_UNSET && mPlayWhenReady && mState == STATE_READY) {
            mHandler.postDelayed(mEnd, Math.max(0, mDuration - getCurrentPosition()));
        }
    }

    /** In ms: the length of the non-live clip with this stream in the bundled channel, else unknown. */
    private static long durationOf(String url) {
        try (InputStream in = SimpleExoPlayer.class.getClassLoader().getResourceAsStream("channel.json")) {
            JSONArray clips = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("clips");
            for (int i = 0; i < clips.length(); i++) {
                JSONObject clip = clips.getJSONObject(i);
                if (url.equals(clip.optString("url")) && !clip.optBoolean("live") && clip.optInt("duration") > 0) {
                    return clip.getInt("duration") * 1000L;
                }
            }
        } catch (Exception e) {
            // an unreadable channel knows no clip
        }
        return C.TIME_UNSET;
    }

    public void release() {
        mPosition = getCurrentPosition();
        mState = STATE_IDLE;
        mPlayWhenReady = false;
        mListeners.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Renderers: the video, the audio and the text one. */
    public int getRendererType(int index) {
        return new int[]{C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT}[index];
    }

    @Override
    public int getBufferedPercentage() {
        return 0;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getCurrentPosition() {
        boolean running = mPlayWhenReady && mState == STATE_READY;
        long position = mPosition + (running ? SystemClock.elapsedRealtime() - mPlayingSince : 0);
        return mDuration == C.TIME_UNSET ? position : Math.min(position, mDuration);
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        mPosition = getCurrentPosition();
        mPlayingSince = SystemClock.elapsedRealtime();
        mPlayWhenReady = playWhenReady;
        scheduleEnd();
    }

    @Override
    public void seekTo(long positionMs) {
        mPosition = positionMs;
        mPlayingSince = SystemClock.elapsedRealtime();
        scheduleEnd();
    }
}
