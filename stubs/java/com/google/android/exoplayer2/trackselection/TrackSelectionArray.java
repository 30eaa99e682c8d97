// Stand-in for ExoPlayer 2's TrackSelectionArray (not served): only a parameter type of
// Player.EventListener; the stand-in player never reports tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
