// Stand-in for ExoPlayer 2.9's ExtractorMediaSource (the player is not rebuilt here): the 5-argument constructor the app calls.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

public class ExtractorMediaSource implements MediaSource {
    public ExtractorMediaSource(Uri uri, RtmpDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, Object eventListener) {
    }
}
