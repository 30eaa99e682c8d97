// Stand-in for ExoPlayer 2's DefaultTrackSelector (not served): an argument of
// ExoPlayerFactory.newSimpleInstance; android.media.MediaPlayer picks the tracks itself.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {

    /**
     * The factory is ignored here.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
