// Part of the YouTube player stand-in (the real player needs the YouTube service): shows the video id
// on a TextView, which it keeps on screen while playing and sets to fullscreen. A tap on the view
// toggles fullscreen, as the real player's fullscreen button does.
package com.google.android.youtube.player;

import android.view.View;
import android.widget.TextView;

final class TextPlayer implements YouTubePlayer {

    private final TextView view;
    private String videoId;
    private boolean fullscreen;
    private OnFullscreenListener fullscreenListener;

    TextPlayer(TextView view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullscreen(!fullscreen);
            }
        });
    }

    /** Like the real player, loading a video also starts it. */
    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        view.setText(videoId);
        view.setKeepScreenOn(true);
    }

    @Override
    public void play() {
        if (videoId != null) view.setKeepScreenOn(true);
    }

    @Override
    public void release() {
        // Later calls still take effect here; the real player can no longer be used once released.
        view.setKeepScreenOn(false);
        fullscreenListener = null;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) return;
        this.fullscreen = fullscreen;
        view.setSystemUiVisibility(fullscreen
                ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0);
        if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    /** The stand-in draws no controls, so every style looks the same. */
    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }
}
