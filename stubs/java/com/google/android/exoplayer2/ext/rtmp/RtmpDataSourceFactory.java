// Stand-in for ExoPlayer 2's RTMP extension factory (not served): a marker only; the player hands
// rtmp:// links to android.media.MediaPlayer like any other, which reports an error when it cannot
// open them.
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {
}
