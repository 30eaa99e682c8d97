// Stand-in for ExoPlayer 2's DefaultLoadControl (not served): android.media.MediaPlayer does its own
// buffering, so there is nothing to set.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
