package com.cisco.infinitevideo.commonlib.drm.widevine;

import com.cisco.infinitevideo.api.MovieClip;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

/**
 * Where the player gets the Widevine licences of a clip's stream. The player here (a stand-in)
 * plays nothing and asks for no licence.
 */
public class WidevineExoplayerDrmCallback implements MediaDrmCallback {

    public WidevineExoplayerDrmCallback(MovieClip clip) {
    }
}
