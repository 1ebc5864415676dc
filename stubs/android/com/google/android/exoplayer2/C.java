// Stand-in for ExoPlayer 2.9's C (the player is not rebuilt here): the constants the app uses.
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
}
