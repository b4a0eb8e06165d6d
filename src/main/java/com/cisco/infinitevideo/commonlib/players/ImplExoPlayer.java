/*
 * Wraps an ExoPlayer instance behind the IPlayer interface and turns its events into
 * PlayerCallback notifications. init inflates a layout with a SurfaceView, TextureView or
 * spherical view; setVideoPath then builds a MediaSource from the clip's stream type or the URL's
 * extension, creates the player with an adaptive track selector and optional Widevine DRM,
 * attaches it to a surface, prepares and starts it. Player, load, bandwidth and text events are
 * forwarded first to mCallback and then to each listener in mListeners. mPreparing marks the span
 * from each prepare to the first READY state; lastPos and lastDuration stand in when the player is
 * gone or its duration is unknown; the chosen audio and caption tracks are kept and reapplied
 * whenever tracks change. setVideoPath needs either a surface from setSurface or the views set up
 * by the view-taking init, and stopPlayback releases the player and drops every callback.
 */
package com.cisco.infinitevideo.commonlib.players;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.MovieClip.eStreamType;
import com.cisco.infinitevideo.commonlib.R;
import com.cisco.infinitevideo.commonlib.drm.widevine.WidevineExoplayerDrmCallback;
import com.cisco.infinitevideo.commonlib.players.IPlayerFactory.IPlayer;
import com.cisco.infinitevideo.commonlib.players.IPlayerFactory.PlayerCallback;
import com.cisco.infinitevideo.commonlib.players.vr.SphericalVideoTextureView;
import com.cisco.infinitevideo.internal.AppConsts;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One object serves as the player, its event, video and text listener, the bandwidth meter's
 * listener and the event listener of every media source, so all ExoPlayer events arrive here.
 */
public class ImplExoPlayer implements IPlayer, ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, BandwidthMeter.EventListener, ExtractorMediaSource.EventListener, AdaptiveMediaSourceEventListener, TextRenderer.Output {

    private static final String TAG = "ImplExoPlayer";

    /**
     * Layout inflated by init and added to mPlayerHolder at full size.
     */
    private ViewGroup mPlayerRootView;
    /**
     * Container found in the host's root view; it anchors the MediaController and receives taps
     * that show or hide it.
     */
    private LinearLayout mPlayerHolder;
    /**
     * Frame whose aspect ratio onVideoSizeChanged sets from the decoded video size.
     */
    private AspectRatioFrameLayout videoFrame;
    /**
     * At most one of surfaceView, textureView and sphericalVideoTextureView is set by init,
     * depending on the clip and the device.
     */
    private SurfaceView surfaceView;
    private TextureView textureView;
    private SphericalVideoTextureView sphericalVideoTextureView;
    /**
     * Rebuilt by each getMediaSource call so that it is tied to the shared bandwidth meter.
     */
    private DataSource.Factory dataSourceFactory;
    String mLAUrl = null;
    /**
     * Surface given by setSurface; when set, setVideoPath renders to it in preference to any view,
     * and destroy clears it.
     */
    private Surface surface;
    private boolean isSpherical;

    /**
     * Main callback, notified before the listeners; init or setCallback sets it and stopPlayback
     * sets it to null.
     */
    private PlayerCallback mCallback;
    /**
     * Created only on the view path of setVideoPath; null on the surface and spherical paths and
     * after stop or restart.
     */
    private MediaController mediaController;

    /**
     * True from each prepare until the first STATE_READY; it makes BUFFERING report onLoad instead
     * of onBufferingStart and READY report onPlay instead of onBufferingEnd, and holds back
     * onCompleted.
     */
    private boolean mPreparing = true;

    /**
     * Taken from the clip in init; it hides the controls on tap and makes play() seek to 0 when
     * resuming from pause.
     */
    private boolean mIsLive;
    private SimpleExoPlayer mPlayer;
    /**
     * Extra observers; being a set, adding the same listener twice registers it once, and
     * stopPlayback empties it.
     */
    private Set<PlayerCallback> mListeners = new HashSet<>();
    /**
     * Position saved by pause and stopPlayback, returned by getCurrentPosition when there is no
     * player or the duration is unknown.
     */
    int lastPos = 0;
    /**
     * Duration saved only by pause, returned by getDuration under the same conditions as lastPos.
     */
    int lastDuration = 0;
    /**
     * TV remote controller; when set, key events and controller visibility go through it.
     */
    private MediaControllerTV mTVController = null;
    /**
     * Adapter handed to the MediaController on the view path of setVideoPath.
     */
    private PlayerControl2 mPlayControl2;
    private MovieClip mClip;
    private String mUrl;
    private Context mCtx;
    /**
     * When false, the holder has no touch listener, so the MediaController is never shown by taps.
     */
    private final boolean useControls;
    /**
     * Replaced on each setVideoPath; null until the first call, so the track methods return
     * nothing or change nothing before it.
     */
    private DefaultTrackSelector mTrackSelector;
    /**
     * Last audio track requested; reapplied by onTracksChanged and by onLoadCompleted for audio
     * chunks.
     */
    private LanguageTrack audioTrack;
    /**
     * Last caption track requested; reapplied by onTracksChanged and by onLoadCompleted for text
     * chunks.
     */
    private LanguageTrack closedCaptionTrack;
    /**
     * Bitrate of the format of the last completed video chunk, sent to listeners on each video
     * load and bandwidth sample.
     */
    private int mBitrate;
    /**
     * Delivers media source, DRM and bandwidth meter events; it is bound to the Looper of the
     * thread that builds this object.
     */
    private Handler mHandler;
    /**
     * Shared by the HTTP data sources, which feed it transfer samples, and by the adaptive track
     * selection, which reads its estimate.
     */
    private DefaultBandwidthMeter mBandwidthMeter;

    /**
     * Handler() needs a Looper on the calling thread, so this object must be built on such a
     * thread, usually the main one.
     */
    public ImplExoPlayer(Context ctx, boolean useControls) {
        mCtx = ctx;
        this.useControls = useControls;
        mHandler = new Handler();
        mBandwidthMeter = new DefaultBandwidthMeter(mHandler, this);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    /**
     * Stored selections are reapplied because a new track set can leave an override unapplied or
     * out of date; a null stored track is only kept and changes no selection.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        setClosedCaptionTrack(closedCaptionTrack);
        setAudioTrack(audioTrack);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Goes through onError, which may restart the stream instead of reporting the error.
        onError(error);
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onLoadError(IOException error) {
        // Extractor load errors are only logged here; errors that stop playback arrive through
        // onPlayerError.
        Log.w(TAG, "OnLoadError", error);
    }

    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    /**
     * Video chunks update the bitrate and push it to the listeners, but not to mCallback. For
     * example, a completed chunk whose format has bitrate 2500000 sets mBitrate to 2500000 and
     * every listener gets onSendBitrateInfo(2500000). Text and audio chunks reapply the stored
     * track choices.
     */
    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        if (trackFormat != null) {
            if (trackType == C.TRACK_TYPE_VIDEO) { // VIDEO
                mBitrate = trackFormat.bitrate;
                Log.d(TAG, "track bitrate: " + mBitrate);

                for (PlayerCallback listener : mListeners) {
                    listener.onSendBitrateInfo(mBitrate);
                }
            } else if (trackType == C.TRACK_TYPE_TEXT) { // CC
                setClosedCaptionTrack(closedCaptionTrack);
            } else if (trackType == C.TRACK_TYPE_AUDIO) { // Audio
                setAudioTrack(audioTrack);
            }
        }
    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
        // Adaptive source load errors are only logged; they do not reach the callbacks from here.
        Log.d(TAG, "onLoadError() trackType = " + trackType);
    }

    @Override
    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
    }

    @Override
    public List<eStreamType> getSupportedStreamTypes() {
        // A new list is built on each call, so callers may change it.
        List<eStreamType> list = new ArrayList<>();

        // HLS, regular MP4 and DASH are supported on all platforms
        list.add(eStreamType.hls_4k);
        list.add(eStreamType.hls);
        list.add(eStreamType.hls_hdr);
        list.add(eStreamType.mp4);
        list.add(eStreamType.mp4_4k);
        list.add(eStreamType.mp4_hdr);
        list.add(eStreamType.dash);
        list.add(eStreamType.dash_4k);
        list.add(eStreamType.dash_hdr);

        // Widevine is supported only on API level 18 or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            list.add(eStreamType.wvm);
            list.add(eStreamType.wvm_4k);
            list.add(eStreamType.wvm_hdr);
        }

        return list;
    }

    /**
     * Sets up the views for one clip. A SurfaceView layout is used for wvm and wvm_4k clips and on
     * any device that is not a Fire TV; a TextureView layout is used only on a Fire TV for other
     * stream types, and spherical clips always get the 360 layout. For example, a dash clip on a
     * Fire TV gets a TextureView, while the same clip on a phone gets a SurfaceView. A null clip
     * counts as neither live nor spherical, and only the device type decides the view.
     */
    @SuppressLint("InflateParams")
    @Override
    public void init(final View root, MovieClip clip, PlayerCallback playerCallback) {
        mCallback = playerCallback;
        mIsLive = (clip != null) && clip.isLive();
        isSpherical = (clip != null) && clip.isSpherical();

        boolean useSurfaceView = (clip != null) && ((clip.getStreamType() == eStreamType.wvm) || (clip.getStreamType() == eStreamType.wvm_4k));
        useSurfaceView |= (AppConsts.getDeviceType(mCtx) != AppConsts.eDeviceType.eAmzFireTV);

        Log.d(TAG, "init() : useSurfaceView =" + useSurfaceView);
        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (isSpherical) {
            // Inflated with no parent and added below with MATCH_PARENT params, which is why the
            // InflateParams lint warning is suppressed.
            mPlayerRootView = (ViewGroup) inflater.inflate(R.layout.video_exo_360, null);
        } else {
            mPlayerRootView = (ViewGroup) inflater.inflate(useSurfaceView ? R.layout.video_exo_player_surface_view : R.layout.video_exo_player_texture_view, null);
        }

        // The root view must contain a LinearLayout with id playerHolder, or this cast or the
        // addView below fails.
        mPlayerHolder = (LinearLayout) root.findViewById(R.id.playerHolder);
        mPlayerHolder.addView(mPlayerRootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoFrame = (AspectRatioFrameLayout) mPlayerRootView.findViewById(R.id.video_frame);

        // Only the field matching the inflated layout is filled; the others stay as they were.
        if (!isSpherical) {
            if (useSurfaceView) {
                surfaceView = (SurfaceView) mPlayerRootView.findViewById(R.id.surface_view);
            } else {
                textureView = (TextureView) mPlayerRootView.findViewById(R.id.texture_view);
            }
        } else {
            sphericalVideoTextureView = (SphericalVideoTextureView) mPlayerRootView.findViewById(R.id.spherical_video_texture_view);
        }
    }

    public SphericalVideoTextureView getSphericalVideoTextureView() {
        return sphericalVideoTextureView;
    }

    /**
     * Sets only the callback and inflates no view, so playback after this overload needs a surface
     * from setSurface before setVideoPath.
     */
    public void init(PlayerCallback playerCallback) {
        mCallback = playerCallback;
    }


    /**
     * Builds a new data source factory for each call; both the HTTP factory and the default
     * factory report to mBandwidthMeter, so every transfer feeds the bandwidth estimate. The
     * clip's stream type decides the source type; with no clip, the URL is tested for ".m3u8",
     * ".mp4", ".ism" and ".mpd" in that order, anywhere in the string. For example,
     * "a.ism/Manifest" with a null clip gives a SmoothStreaming source. A URL matching none of
     * them gives null.
     */
    private MediaSource getMediaSource(String url, MovieClip clip) {
        String userAgent = Util.getUserAgent(mCtx, "ExoPlayerDemo");

        Uri uri = Uri.parse(url);
        DefaultHttpDataSourceFactory builder = new DefaultHttpDataSourceFactory(userAgent, mBandwidthMeter);
        // The default factory handles local and asset URIs itself and hands http and https to the
        // HTTP factory built above.
        dataSourceFactory = new DefaultDataSourceFactory(mCtx, mBandwidthMeter, builder);

        if (clip != null) {
            switch (clip.getStreamType()) {
                case hls:
                case hls_4k:
                case hls_hdr:
                    return new HlsMediaSource(uri, dataSourceFactory, mHandler, this);

                case mp4:
                case mp4_4k:
                case mp4_hdr:
                    return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), mHandler, this);

                case playReadySmooth:
                    return new SsMediaSource(uri, dataSourceFactory, new DefaultSsChunkSource.Factory(dataSourceFactory), mHandler, this);

                case dash:
                case dash_4k:
                case dash_hdr:
                // Widevine types are played as DASH; the DRM session manager is attached by
                // setVideoPath, not here.
                case wvm:
                case wvm_4k:
                case wvm_hdr:
                    return new DashMediaSource(uri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), mHandler, this);
            }
        }

        // Fall back to guessing the source type from the URL
        if (url.indexOf(".m3u8") != -1) {
            return new HlsMediaSource(uri, dataSourceFactory, mHandler, this);
        } else if (url.indexOf(".mp4") != -1) {
            return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), mHandler, this);
        } else if (url.indexOf(".ism") != -1) {
            return new SsMediaSource(uri, dataSourceFactory, new DefaultSsChunkSource.Factory(dataSourceFactory), mHandler, this);
        } else if (url.indexOf(".mpd") != -1) {
            return new DashMediaSource(uri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), mHandler, this);
        }

        // setVideoPath reports a null source through onError.
        return null;
    }

    @Override
    public int getCurrentPosition() {
        // When the duration is unknown (C.TIME_UNSET, as on many live streams), the position saved
        // by the last pause() is returned instead of the player's. For example, pausing at 42000
        // ms on such a stream makes later calls return 42000. A stopped player keeps the position
        // where it stopped.
        return mPlayer == null ? lastPos : mPlayer.getDuration() == C.TIME_UNSET ? lastPos : (int) mPlayer.getCurrentPosition();
    }

    @Override
    public void  pause() {
        // A stopped player is released: there is nothing to pause.
        if (mPlayer == null) {
            return;
        }
        mPlayer.setPlayWhenReady(false);
        lastPos = (int) mPlayer.getCurrentPosition();
        lastDuration = getDuration();
        mCallback.onPause();
        for (PlayerCallback listener : mListeners) {
            listener.onPause();
        }
    }

    /**
     * Clamps the target to the range 0 to duration, and seeks to 0 when the duration is unknown.
     * For example, with a duration of 60000, seekTo(75000) goes to 60000 and seekTo(-500) goes to
     * 0. mCallback gets the position from before the seek, while the listeners are notified after
     * mPlayer.seekTo; a player and a callback must both be set.
     */
    @Override
    public void  seekTo(int timeMillis) {
        long seekPosition = mPlayer.getDuration() == C.TIME_UNSET ? 0 : Math.min(Math.max(0, timeMillis), mPlayer.getDuration());
        mCallback.onSeek(getCurrentPosition(), (int) seekPosition);
        mPlayer.seekTo(seekPosition);
        for (PlayerCallback listener : mListeners) {
            listener.onSeek(getCurrentPosition(), (int) seekPosition);
        }
    }

    /**
     * Must be called before setVideoPath to take effect; a surface set here wins over any view
     * from init.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Releases any previous player and starts a new one for the URL at startPosition in
     * milliseconds. When no media source fits, a plain Exception goes to onError, which reports it
     * as a non-IO error. A DRM manager is built only for wvm and wvm_4k clips on API 19 or later;
     * if Widevine is unsupported, the error is reported and the player is still created without
     * DRM.
     */
    @Override
    public void setVideoPath(final String url, final int startPosition, MovieClip clip) {
        if (mPlayer != null)
            mPlayer.release();

        mUrl = url;
        mClip = clip;
        final MediaSource mediaSource = getMediaSource(url, clip);
        if (mediaSource == null) {
            onError(new Exception());
        } else {
            LoadControl loadControl = new DefaultLoadControl();
            DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (clip != null)) {
                if (clip.getStreamType() == eStreamType.wvm || clip.getStreamType() == eStreamType.wvm_4k) {
                    try {
                        drmSessionManager = DefaultDrmSessionManager.newWidevineInstance(new WidevineExoplayerDrmCallback(clip), null, mHandler, null);
                    } catch (UnsupportedDrmException e) {
                        onError(e);
                    }
                }
            }
            // A new track selector per player, adapting video quality to the shared bandwidth
            // estimate.
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(mBandwidthMeter);
            mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            mPlayer = ExoPlayerFactory.newSimpleInstance(mCtx, mTrackSelector, loadControl, drmSessionManager);

            mPlayer.addListener(this);
            mPlayer.setVideoListener(this);
            mPlayer.setTextOutput(this);

            if (surface != null) {
                setMediaControlsEnabled();
                // Set just before prepare so the first BUFFERING and READY states are reported as
                // load and play.
                mPreparing = true;
                mPlayer.setVideoSurface(surface);
                mPlayer.prepare(mediaSource);
                // The seek comes after prepare, so playback begins at startPosition instead of the
                // start of the stream.
                mPlayer.seekTo(startPosition);
                mPlayer.setPlayWhenReady(true);
            } else if (textureView != null || surfaceView != null) {
                // Only one of the two views is set by init, so this chooses between them.
                if (surfaceView == null) {
                    mPlayer.setVideoTextureView(textureView);
                } else {
                    mPlayer.setVideoSurface(surfaceView.getHolder().getSurface());
                }
                // A new controller for each player, driven through PlayerControl2 and anchored to
                // the holder.
                mediaController = new MediaController(mCtx);
                mediaController.setAnchorView(mPlayerHolder);
                mPlayControl2 = new PlayerControl2(mPlayer);
                mediaController.setMediaPlayer(mPlayControl2);
                setMediaControlsEnabled();
                mPreparing = true;
                mPlayer.prepare(mediaSource);
                mPlayer.seekTo(startPosition);
                mPlayer.setPlayWhenReady(true);
            } else {
                // Spherical video: wait until the decode surface is available
                sphericalVideoTextureView.getVideoDecodeSurface(new SphericalVideoTextureView.Ready() {
                    @Override
                    public void ready(Surface surface) {
                        setMediaControlsEnabled();
                        mPreparing = true;
                        mPlayer.setVideoSurface(surface);
                        mPlayer.prepare(mediaSource);
                        mPlayer.seekTo(startPosition);
                        mPlayer.setPlayWhenReady(true);
                    }
                });
            }
        }
    }

    /**
     * isPaused is checked before setPlayWhenReady(true), because after that call it would be
     * false; a live stream resumed from pause seeks to position 0 first. With no player nothing
     * happens and no callback is notified.
     */
    @Override
    public void  play() {
        if (mPlayer != null) {
            if (isLive() && isPaused()) {
                mPlayer.seekTo(0);
            }
            mPlayer.setPlayWhenReady(true);
            mCallback.onPlay();
            for (PlayerCallback listener : mListeners) {
                listener.onPlay();
            }
        }
    }

    /**
     * The position is read before release so that lastPos keeps it for later getCurrentPosition
     * calls. Listeners get onAdStop and then onStop, while mCallback gets only onStop. Afterwards
     * the callback and listeners are gone, so a new callback must be set before playback; a second
     * call does nothing because mPlayer is null.
     */
    @Override
    public void stopPlayback() {
        if (mPlayer != null) {
            int position = getCurrentPosition();
            lastPos = position;

            mCallback.onStop(position);
            for (PlayerCallback listener : mListeners) {
                listener.onAdStop();
                listener.onStop(position);
            }

            mPlayer.release();
            mediaController = null;
            if (mPlayerHolder != null) {
                // Without a controller, a tap on the holder has nothing to show.
                mPlayerHolder.setOnTouchListener(null);
            }
            mPlayer = null;
            mPlayControl2 = null;
            mCallback = null;
            mListeners.clear();
        }
    }

    /**
     * Follows the same fallback as getCurrentPosition; after stopPlayback it returns the duration
     * saved by the last pause, or 0 if there was none.
     */
    @Override
    public int getDuration() {
        return mPlayer == null ? lastDuration : mPlayer.getDuration() == C.TIME_UNSET ? lastDuration : (int) mPlayer.getDuration();
    }

    /**
     * With a TV controller, the on-screen controller is hidden and the TV one is shown only when
     * enabled and not live. Without one, the enable flag is ignored and taps follow useControls.
     */
    @Override
    public void enableMediaController(boolean enable) {
        if (mTVController != null) {
            if (mediaController != null) {
                mediaController.hide();
            }
            mTVController.showMediaController(enable && !mIsLive);
            mTVController.enableMediaController(enable);
        } else {
            setMediaControlsEnabled();
        }
    }

    /**
     * Based on playWhenReady, so a player that is buffering but set to play counts as playing;
     * false when there is no player.
     */
    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.getPlayWhenReady();
    }

    /**
     * Not simply the opposite of isPlaying: both are false when there is no player.
     */
    @Override
    public boolean isPaused() {
        return ((mPlayer != null) && !mPlayer.getPlayWhenReady());
    }

    @Override
    public boolean isLive() {
        return mIsLive;
    }

    /**
     * Returns false without a TV controller so the host can handle the key; the media stop key
     * stops playback itself.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mTVController == null) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            stopPlayback();
            return true;
        }

        return mTVController.handleKeyEvent(event);
    }

    /**
     * Same handling as onKeyUp; when the stop key reaches both, the second stopPlayback does
     * nothing because the player is already null.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mTVController == null) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            stopPlayback();
            return true;
        }

        return mTVController.handleKeyEvent(event);
    }

    @Override
    public void setMediaController2(MediaControllerTV controller) {
        mTVController = controller;
    }

    /**
     * Turns ExoPlayer states into callbacks. A typical run after prepare: BUFFERING gives onLoad,
     * READY gives onPlay and clears mPreparing, a later BUFFERING gives onBufferingStart, the next
     * READY gives onBufferingEnd, and ENDED gives onCompleted. ENDED while still preparing reports
     * nothing, and IDLE is ignored.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                if (mPreparing) {
                    if (mCallback != null) {
                        mCallback.onLoad();
                    }
                    for (PlayerCallback listener : mListeners) {
                        listener.onLoad();
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onBufferingStart();
                    }
                    for (PlayerCallback listener : mListeners) {
                        listener.onBufferingStart();
                    }
                }
                break;
            case ExoPlayer.STATE_ENDED:
                if (!mPreparing) {
                    if (mCallback != null) {
                        mCallback.onCompleted();
                    }
                    for (PlayerCallback listener : mListeners) {
                        listener.onCompleted();
                    }
                }
                break;
            case ExoPlayer.STATE_IDLE:
                break;
            case ExoPlayer.STATE_READY:
                if (mPreparing) {
                    if (mCallback != null) {
                        mCallback.onPlay();
                    }
                    for (PlayerCallback listener : mListeners) {
                        listener.onPlay();
                    }
                    mPreparing = false;
                } else {
                    if (mCallback != null) {
                        mCallback.onBufferingEnd();
                    }
                    for (PlayerCallback listener : mListeners) {
                        listener.onBufferingEnd();
                    }
                }
                break;
        }
    }

    /**
     * A non-recoverable error is reported with one of two fixed code pairs, chosen by whether the
     * cause is an IOException. For example, a source-type ExoPlaybackException from a failed HTTP
     * load carries its IOException as the cause and gets the first pair, while the plain Exception
     * from setVideoPath has no cause and gets the second.
     */
    public void onError(Exception e) {
        // Source errors from falling behind a live window or a stuck playlist are recovered by restarting
        if ((e instanceof ExoPlaybackException) && ((ExoPlaybackException) e).type == ExoPlaybackException.TYPE_SOURCE) {
            if ((((ExoPlaybackException) e).getSourceException() instanceof BehindLiveWindowException) ||
                    (((ExoPlaybackException) e).getSourceException() instanceof HlsPlaylistTracker.PlaylistStuckException)) {
                // Restart needs the URL and clip from setVideoPath; a stream started with a null
                // clip is reported as an error instead.
                if ((mUrl != null) && (mClip != null)) {
                    Log.d(TAG, "onError(): recoverable error detected, restarting stream");
                    restart();
                    return;
                }
            }
        }

        if (e.getCause() instanceof IOException) {
            Log.e(TAG, "onError() : " + e, e);
            if (mCallback != null) {
                mCallback.onError(-70000, 8, null);
            }
            for (PlayerCallback listener : mListeners) {
                listener.onError(-70000, 8, null);
            }
        } else {
            Log.e(TAG, "onError() : " + e, e);
            if (mCallback != null) {
                mCallback.onError(1, 1, null);
            }
            for (PlayerCallback listener : mListeners) {
                listener.onError(1, 1, null);
            }
        }
    }

    /**
     * Tears down the player without stopPlayback, so mCallback and the listeners stay registered,
     * then plays the same URL again from position 0. mPreparing is cleared afterwards so the new
     * buffering is reported as a buffering pause rather than a fresh load; if the spherical
     * surface callback runs later it sets mPreparing back to true.
     */
    private void restart() {
        mPlayer.release();
        mediaController = null;
        mPlayer = null;
        if (mPlayControl2 != null) {
            mPlayControl2.release();
        }
        mPlayControl2 = null;
        setVideoPath(mUrl, 0, mClip);
        mPreparing = false;
    }

    /**
     * Releases the player and drops the surface from setSurface; callbacks, listeners and views
     * are left as they are.
     */
    @Override
    public void destroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        surface = null;
    }


    @Override
    public void setPlayreadyLAUrl(String url) {
        mLAUrl = url;
    }

    /**
     * Returns the callback it replaces, or null if none was set.
     */
    @Override
    public PlayerCallback setCallback(PlayerCallback playerCallback) {
        PlayerCallback prev = mCallback;
        mCallback = playerCallback;
        return prev;
    }

    @Override
    public void addListener(PlayerCallback listener) {
        // Adding a listener that is already registered has no effect, since mListeners is a set.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(PlayerCallback listener) {
        mListeners.remove(listener);
    }

    /**
     * Joins the text of all cues with newlines and no trailing newline; for example, cues "Hello"
     * and "World" give "Hello\nWorld". An empty list sends an empty string, which can clear a
     * shown caption. Nothing is sent, not even to listeners, when mCallback is null or the list is
     * null.
     */
    @Override
    public void onCues(List<Cue> cues) {
        if (mCallback != null) {
            StringBuilder sb = new StringBuilder();
            if (cues != null) {
                for (int i = 0; i < cues.size(); i++) {
                    Cue c = cues.get(i);
                    if (i == cues.size() - 1) { // If last
                        sb.append(c.text);
                    } else {
                        sb.append(c.text).append("\n");
                    }
                }
                mCallback.onText(sb.toString(), false);
                for (PlayerCallback listener : mListeners) {
                    listener.onText(sb.toString(), false);
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {
        if (videoFrame != null) {
            // Multiplies the width by the pixel aspect ratio before dividing; for example, 1440 by
            // 1080 with a pixel ratio of 1.333 gives about 1.78, the same as 1920 by 1080 with
            // square pixels. A height of 0 gives 1 so there is no division by zero.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthAspectRatio) / height;
            videoFrame.setAspectRatio(aspectRatio);
        }
        Log.d("Pixel density ", width + " " + height);
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    /**
     * Lists the language and id of the first format in each group of every text renderer, skipping
     * formats with no language and entries equal to one already listed. Renderer indexes of the
     * mapped track info match the player's, which is what makes getRendererType(r) valid. The list
     * is empty before the first setVideoPath or before tracks are known.
     */
    @Override
    public List<LanguageTrack> getClosedCaptionTracks() {
        List<LanguageTrack> retVal = new ArrayList<>();

        if (mTrackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int r = 0; r < mappedTrackInfo.length; r++) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(r);

                    // Only text renderers carry closed captions
                    if (trackGroups.length > 0 && mPlayer.getRendererType(r) == C.TRACK_TYPE_TEXT) {
                        for (int t = 0; t < trackGroups.length; t++) {
                            Format format = trackGroups.get(t).getFormat(0);
                            if (format.language != null) {
                                LanguageTrack l = new LanguageTrack(format.language, format.id);
                                if (!retVal.contains(l)) {
                                    retVal.add(l);
                                }
                            }
                        }
                    }
                }
            }
        }

        return retVal;
    }

    @Override
    public void setClosedCaptionTrack(LanguageTrack track) {
        closedCaptionTrack = track;
        getClosedCaptionTracks(); // Get current cc tracks

        // A null track or an empty id is only stored; any override already in place is left
        // unchanged.
        if (track != null && track.getId() != null && !track.getId().isEmpty() && mTrackSelector != null) {
            int groupIndex = -1;
            int rendererIndex = -1;

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int r = 0; r < mappedTrackInfo.length; r++) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(r);

                    // Only text renderers carry closed captions
                    if (trackGroups.length > 0 && mPlayer.getRendererType(r) == C.TRACK_TYPE_TEXT) {
                        for (int t = 0; t < trackGroups.length; t++) {
                            Format format = trackGroups.get(t).getFormat(0);

                            // Ids are compared exactly and the scan does not stop, so the last
                            // matching group wins; for example, with groups "cc1" and "cc2", the
                            // id "cc2" selects group index 1.
                            if (format.id != null && format.id.equals(track.getId())) {
                                groupIndex = t;
                                rendererIndex = r;
                            }
                        }
                    }
                }
            }

            // If a matching track was found, apply it as a selection override
            if (groupIndex != -1) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                // Fixes the choice to track 0 of the matched group, the same track whose format
                // was compared.
                MappingTrackSelector.SelectionOverride selectionOverride = new MappingTrackSelector.SelectionOverride(
                        new FixedTrackSelection.Factory(), groupIndex, 0);
                mTrackSelector.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
            }
        }
    }

    /**
     * Built like getClosedCaptionTracks, but for audio renderers.
     */
    @Override
    public List<LanguageTrack> getAudioTracks() {
        List<LanguageTrack> retVal = new ArrayList<>();

        // Before the first setVideoPath there is no track selector, and no track.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector == null ? null : mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            for (int r = 0; r < mappedTrackInfo.length; r++) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(r);

                // Only audio renderers
                if (trackGroups.length > 0 && mPlayer.getRendererType(r) == C.TRACK_TYPE_AUDIO) {
                    for (int t = 0; t < trackGroups.length; t++) {
                        Format format = trackGroups.get(t).getFormat(0);
                        if (format.language != null) {
                            LanguageTrack l = new LanguageTrack(format.language, format.id);
                            if (!retVal.contains(l)) {
                                retVal.add(l);
                            }
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Unlike the caption setter, this needs a player and does nothing further without one. It
     * tries an id match first, ignoring case, and only if none is found in that renderer compares
     * each group's LanguageTrack string, built from its language or from its id when the language
     * is null, with the requested language, also ignoring case. For example, a requested id
     * "AUDIO-EN" matches a format id "audio-en". The first match wins, within one audio renderer.
     */
    @Override
    public void setAudioTrack(LanguageTrack track) {
        audioTrack = track;
        if (mPlayer != null && track != null && track.getId() != null && !track.getId().isEmpty() && mTrackSelector != null) {
            int groupIndex = -1;
            int rendererIndex = -1;

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int r = 0; r < mappedTrackInfo.length; r++) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(r);

                    // Only audio renderers, and only until a match is found
                    if (trackGroups.length > 0 && mPlayer.getRendererType(r) == C.TRACK_TYPE_AUDIO && rendererIndex == -1) {
                        for (int t = 0; t < trackGroups.length; t++) {
                            Format format = trackGroups.get(t).getFormat(0);

                            // Checking for id
                            String id = format.id;
                            if (id != null && id.equalsIgnoreCase(track.getId())) {
                                groupIndex = t;
                                rendererIndex = r;
                                break;
                            }
                        }

                        // If id not found then try iterate each track group and compare with LanguageTrack.toString()
                        for (int t = 0; t < trackGroups.length && rendererIndex == -1; t++) {
                            Format format = trackGroups.get(t).getFormat(0);

                            String language = format.language != null ? format.language : format.id;
                            if (language != null && new LanguageTrack(language, format.id).toString().equalsIgnoreCase(track.getLanguage())) {
                                groupIndex = t;
                                rendererIndex = r;
                                break;
                            }
                        }
                    }
                }
            }

            // If a matching track was found, apply it as a selection override
            if (groupIndex != -1) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                MappingTrackSelector.SelectionOverride selectionOverride = new MappingTrackSelector.SelectionOverride(
                        new FixedTrackSelection.Factory(), groupIndex, 0);
                mTrackSelector.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
            }
        }
    }

    /**
     * Without useControls, taps are unbound. Otherwise, when a controller exists, a tap toggles
     * it; show(0) keeps it shown until hide is called. On live streams taps are not handled, so
     * they pass on to other views.
     */
    private void setMediaControlsEnabled() {
        if (!useControls && mPlayerHolder != null) {
            mPlayerHolder.setOnTouchListener(null);
        } else {
            if (mediaController != null && mPlayerHolder != null) {
                mediaController.setEnabled(true);
                mPlayerHolder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        boolean handled = false;
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            if (!mIsLive) {
                                if (mediaController.isShowing()) {
                                    mediaController.hide();
                                } else {
                                    mediaController.show(0);
                                }
                                // Reports the tap as a click, which accessibility services expect
                                // from a touch listener that handles the tap.
                                view.performClick();
                                handled = true;
                            }
                        }
                        return handled;
                    }
                });
            }
        }
    }

    /**
     * The underlying SimpleExoPlayer, or null before setVideoPath and after stopPlayback; callers
     * must cast it.
     */
    @Override
    public Object getPlayer() {
        return mPlayer;
    }

    // Inner Class
    class PlayerControl2 implements MediaController.MediaPlayerControl {
        ExoPlayer exoPlayer;

        public PlayerControl2(ExoPlayer exoPlayer) {
            this.exoPlayer = exoPlayer;
        }

        public void release() {
            exoPlayer = null;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getBufferPercentage() {
            return exoPlayer.getBufferedPercentage();
        }

        @Override
        public int getCurrentPosition() {
            // Reports 0 when the duration is unknown, so the controller's progress bar stays empty
            // for such streams.
            return exoPlayer.getDuration() == C.TIME_UNSET ? 0 : (int) exoPlayer.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return exoPlayer.getDuration() == C.TIME_UNSET ? 0 : (int) exoPlayer.getDuration();
        }

        @Override
        public boolean isPlaying() {
            return exoPlayer.getPlayWhenReady();
        }

        /**
         * Unlike the outer pause, this does not save lastPos or lastDuration.
         */
        @Override
        public void pause() {
            exoPlayer.setPlayWhenReady(false);
            mCallback.onPause();
            for (PlayerCallback listener : mListeners) {
                listener.onPause();
            }
        }

        @Override
        public void seekTo(int timeMillis) {
            // Clamps to the range 0 to the duration, and seeks to 0 when the duration is unknown;
            // the callbacks get the requested time, not the clamped one. For example, dragging to
            // 61000 on a 60000 ms stream seeks to 60000 but reports 61000.
            long seekPosition = exoPlayer.getDuration() == C.TIME_UNSET ? 0 : Math.min(Math.max(0, timeMillis), getDuration());
            exoPlayer.seekTo(seekPosition);
            mCallback.onSeek(getCurrentPosition(), timeMillis);
            for (PlayerCallback listener : mListeners) {
                listener.onSeek(getCurrentPosition(), timeMillis);
            }
        }

        @Override
        public void start() {
            exoPlayer.setPlayWhenReady(true);
            mCallback.onPlay();
            for (PlayerCallback listener : mListeners) {
                listener.onPlay();
            }
        }

        @Override
        public int getAudioSessionId() {
            // No audio session id is reported.
            return 0;
        }
    }

    @Override
    public void setCookie(String cookie) {
        // Not used
    }

    /**
     * Each sample logs the new estimate but sends listeners the bitrate of the last loaded video
     * chunk, and not bitrateEstimate; mCallback is not notified.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        Log.d(TAG, "estimated bitrate: " + bitrateEstimate);

        for (PlayerCallback listener : mListeners) {
            listener.onSendBitrateInfo(mBitrate);
        }
    }
}
