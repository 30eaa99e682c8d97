// Stand-in for ExoPlayer 2's TrackGroupArray (not served): only a parameter type of
// Player.EventListener, with its track group count; the stand-in player never reports tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public final int length;

    /**
     * Takes a count, unlike ExoPlayer's, which takes the track groups.
     */
    public TrackGroupArray(int length) {
        this.length = length;
    }
}
