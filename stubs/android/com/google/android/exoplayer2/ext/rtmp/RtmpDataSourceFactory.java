// Stand-in for ExoPlayer's RTMP extension data source factory (the player is not rebuilt here).
package com.google.android.exoplayer2.ext.rtmp;

public class RtmpDataSourceFactory {
}
