// Stand-in for ExoPlayer 2.9's DefaultExtractorsFactory (the player is not rebuilt here).
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
