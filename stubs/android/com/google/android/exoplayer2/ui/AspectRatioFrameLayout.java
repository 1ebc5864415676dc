// Stand-in for ExoPlayer 2.9's AspectRatioFrameLayout (the player is not rebuilt here): only the resize-mode constant the app uses.
package com.google.android.exoplayer2.ui;

public class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_ZOOM = 4;
}
