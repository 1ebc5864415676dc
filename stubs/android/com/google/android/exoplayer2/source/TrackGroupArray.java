// Stand-in for ExoPlayer 2.9's TrackGroupArray (the player is not rebuilt here): a listener parameter type only.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
