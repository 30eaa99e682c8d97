package com.solroTec.HDIndonesiaTVLengkap.player;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Plain holder pairing a stream URL with its MediaSource. Neither field is checked.
 */
public class PlaybackHolder {

    String url;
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
}
