/*
 * Stand-in for ExoPlayer 2.5 (not served here): the player. It renders and loads nothing: prepare moves to
 * BUFFERING and then READY (each posted to the main looper), the position runs while it plays,
 * the duration stays unknown, no track is mapped, and release stops it.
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

import java.util.ArrayList;
import java.util.List;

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
                for (EventListener listener : new ArrayList<>(mListeners)) {
                    listener.onPlayerStateChanged(mPlayWhenReady, state);
                }
            }
        });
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
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        boolean running = mPlayWhenReady && mState == STATE_READY;
        return mPosition + (running ? SystemClock.elapsedRealtime() - mPlayingSince : 0);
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
    }

    @Override
    public void seekTo(long positionMs) {
        mPosition = positionMs;
        mPlayingSince = SystemClock.elapsedRealtime();
    }
}
