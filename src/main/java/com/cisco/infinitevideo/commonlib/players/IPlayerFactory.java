package com.cisco.infinitevideo.commonlib.players;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.cisco.infinitevideo.api.MovieClip;

import java.util.List;

/**
 * Builds the player, and says what a player does (IPlayer) and what it reports (PlayerCallback).
 */
public final class IPlayerFactory {

    public interface IPlayer {
        List<MovieClip.eStreamType> getSupportedStreamTypes();

        /** Puts the player's view into root's playerHolder. */
        void init(View root, MovieClip clip, PlayerCallback playerCallback);

        void setVideoPath(String url, int startPosition, MovieClip clip);

        void play();

        void pause();

        void seekTo(int timeMillis);

        void stopPlayback();

        void destroy();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        boolean isPaused();

        boolean isLive();

        void enableMediaController(boolean enable);

        void setMediaController2(MediaControllerTV controller);

        boolean onKeyUp(int keyCode, KeyEvent event);

        void setPlayreadyLAUrl(String url);

        void setCookie(String cookie);

        /** @return the callback set before. */
        PlayerCallback setCallback(PlayerCallback playerCallback);

        void addListener(PlayerCallback listener);

        void removeListener(PlayerCallback listener);

        List<LanguageTrack> getClosedCaptionTracks();

        void setClosedCaptionTrack(LanguageTrack track);

        List<LanguageTrack> getAudioTracks();

        void setAudioTrack(LanguageTrack track);

        /** The engine underneath. */
        Object getPlayer();
    }

    public interface PlayerCallback {
        /** The stream is loading, before it first plays. */
        void onLoad();

        void onPlay();

        void onPause();

        void onSeek(int fromMillis, int toMillis);

        void onStop(int positionMillis);

        void onAdStop();

        void onBufferingStart();

        void onBufferingEnd();

        void onCompleted();

        void onError(int what, int extra, String message);

        /** Subtitle text. */
        void onText(String text, boolean clear);

        void onSendBitrateInfo(int bitrate);
    }

    /** The app's player: ExoPlayer, with touch controls when useControls. */
    public static IPlayer createPlayer(Context context, boolean useControls) {
        return new ImplExoPlayer(context, useControls);
    }
}
