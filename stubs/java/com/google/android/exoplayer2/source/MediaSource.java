// Stand-in for ExoPlayer 2's MediaSource (not served): a stream to play, which the stand-in player
// opens by its Uri with android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /**
     * ExoPlayer's MediaSource has no getUri; this stub adds it.
     */
    Uri getUri();
}
