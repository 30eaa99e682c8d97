// Stand-in for ExoPlayer 2's DefaultDashChunkSource (not served): only its factory, an argument of
// DashMediaSource; android.media.MediaPlayer loads the chunks itself.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    private DefaultDashChunkSource() {
    }

    public static final class Factory {

        /**
         * The data source factory is ignored; ExoPlayer loads chunks with it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
