// Stand-in for ExoPlayer 2.9's TrackSelectionArray (the player is not rebuilt here): a listener parameter type only.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
