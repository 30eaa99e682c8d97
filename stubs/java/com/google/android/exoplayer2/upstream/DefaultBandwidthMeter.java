// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (not served): an argument only;
// android.media.MediaPlayer adapts to the bandwidth itself.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
