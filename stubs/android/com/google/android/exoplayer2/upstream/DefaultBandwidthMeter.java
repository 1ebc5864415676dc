// Stand-in for ExoPlayer 2.9's DefaultBandwidthMeter (the player is not rebuilt here).
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
