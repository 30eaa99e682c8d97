// Stand-in for ExoPlayer 2's DataSource (not served): only the factory type that media sources take;
// android.media.MediaPlayer reads the streams itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * Empty, unlike ExoPlayer's, which declares createDataSource.
     */
    interface Factory {
    }
}
