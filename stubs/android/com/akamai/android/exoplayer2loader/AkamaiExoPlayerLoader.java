// Stand-in for Akamai's ExoPlayer analytics loader (the analytics service can't be had here): keeps its settings and logs.
package com.akamai.android.exoplayer2loader;

import android.content.Context;
import android.util.Log;
import com.google.android.exoplayer2.SimpleExoPlayer;
import java.util.LinkedHashMap;
import java.util.Map;

public class AkamaiExoPlayerLoader {
    private final Map<String, String> data = new LinkedHashMap<>();
    private String viewerId;
    private String viewerDiagnosticsId;
    private SimpleExoPlayer player;

    /**
     * All three arguments are ignored in this stub, unlike Akamai's loader, which reads its
     * configuration from the given URL.
     */
    public AkamaiExoPlayerLoader(Context context, String configXmlUrl, boolean debug) {
    }

    public void setData(String name, String value) {
        data.put(name, value);
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setViewerDiagnosticsId(String viewerDiagnosticsId) {
        this.viewerDiagnosticsId = viewerDiagnosticsId;
    }

    public void initializeLoader(SimpleExoPlayer player, String streamUrl) {
        this.player = player;
        Log.i("AkamaiLoader", "Stream " + streamUrl + " for viewer " + viewerId + "/" + viewerDiagnosticsId + " " + data);
    }

    public void releaseLoader() {
        player = null;
    }
}
