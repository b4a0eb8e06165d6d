/*
 * Stand-in for ExoPlayer 2.5 (not served here): the subtitle renderer.
 */
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {

    public interface Output {
        void onCues(List<Cue> cues);
    }
}
