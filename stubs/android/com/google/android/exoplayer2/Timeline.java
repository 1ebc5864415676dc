// Stand-in for ExoPlayer 2.9's Timeline (the player is not rebuilt here): a listener parameter type only.
package com.google.android.exoplayer2;

public class Timeline {
}
