// Stand-in for ExoPlayer 2.9's BehindLiveWindowException (the player is not rebuilt here).
package com.google.android.exoplayer2.source;

import java.io.IOException;

public class BehindLiveWindowException extends IOException {
}
