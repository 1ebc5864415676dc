// Stand-in for ExoPlayer 2.9's ExoPlaybackException (the player is not rebuilt here).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
