// Stand-in for ExoPlayer 2's AspectRatioFrameLayout (not served): only the resize mode constant that
// callers pass to SimpleExoPlayerView.setResizeMode.
package com.google.android.exoplayer2.ui;

/**
 * Not a FrameLayout here, unlike ExoPlayer's.
 */
public final class AspectRatioFrameLayout {

    /** Stretches the video over the whole view, ignoring its aspect ratio. */
    public static final int RESIZE_MODE_FILL = 3;

    private AspectRatioFrameLayout() {
    }
}
