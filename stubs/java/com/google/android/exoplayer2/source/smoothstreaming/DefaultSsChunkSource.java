// Stand-in for ExoPlayer 2's DefaultSsChunkSource (not served): only its factory, an argument of
// SsMediaSource; android.media.MediaPlayer loads the chunks itself.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    private DefaultSsChunkSource() {
    }

    public static final class Factory {

        /**
         * The data source factory is ignored; ExoPlayer loads chunks with it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
