// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (not served): an argument of the media
// sources only; android.media.MediaPlayer reads the streams itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * All three arguments are ignored here.
     */
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter,
            DataSource.Factory baseDataSourceFactory) {
    }
}
