// Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory (the player is not rebuilt here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
