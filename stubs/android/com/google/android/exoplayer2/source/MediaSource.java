// Stand-in for ExoPlayer 2.9's MediaSource (the player is not rebuilt here).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
