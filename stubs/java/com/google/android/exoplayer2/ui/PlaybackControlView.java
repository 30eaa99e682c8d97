// Stand-in for ExoPlayer 2's PlaybackControlView (not served): a frame for the controls laid out in
// XML, which SimpleExoPlayerView shows on a touch; it hides itself after five seconds and reports
// each change to its VisibilityListener.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlaybackControlView extends FrameLayout {

    private static final int SHOW_TIMEOUT_MS = 5000;

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private VisibilityListener visibilityListener;

    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }

    /**
     * Inflates no default layout and drives no player, unlike ExoPlayer's, whose own buttons
     * control playback.
     */
    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            notifyVisibility();
        }
        removeCallbacks(hideAction);
        postDelayed(hideAction, SHOW_TIMEOUT_MS);
    }

    void hide() {
        removeCallbacks(hideAction);
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            notifyVisibility();
        }
    }

    private void notifyVisibility() {
        if (visibilityListener != null) visibilityListener.onVisibilityChange(getVisibility());
    }
}
