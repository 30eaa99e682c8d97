// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory (not served): an argument of
// DefaultDataSourceFactory only; android.media.MediaPlayer makes the HTTP requests itself.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    /**
     * Both arguments are ignored here.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
