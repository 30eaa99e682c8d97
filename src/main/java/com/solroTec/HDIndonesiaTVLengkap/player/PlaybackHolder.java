package com.solroTec.HDIndonesiaTVLengkap.player;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Plain holder pairing a stream URL or title with its MediaSource. No field is checked.
 */
public class PlaybackHolder {

    String url;
    String title;
    MediaSource mediaSource;


    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
