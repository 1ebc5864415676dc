// Stand-in for ExoPlayer 2.9's ExoPlayer (the player is not rebuilt here): prepare and the state constants.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;

    void prepare(MediaSource mediaSource);
}
