// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (not served): android.media.MediaPlayer picks
// the container format itself, so there is nothing to set.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
