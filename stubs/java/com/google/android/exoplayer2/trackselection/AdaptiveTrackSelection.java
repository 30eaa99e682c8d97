// Stand-in for ExoPlayer 2's AdaptiveTrackSelection (not served): only its factory, an argument of
// DefaultTrackSelector; android.media.MediaPlayer picks the tracks itself.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory {

        /**
         * The bandwidth meter is ignored; ExoPlayer's factory adapts by it.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
