package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;

/**
 * A programme reminder. Its remaining seconds are the timestamp that TimerAdapter shows.
 */
public class Video implements Serializable {

    private long id;
    private String url;
    private String title;
    private int position;
    private int status;
    private long remainingSeconds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    // The timestamp is the same value as the remaining seconds, under the name TimerAdapter uses.
    public long getTimestamp() {
        return remainingSeconds;
    }

    public void setTimestamp(long timestamp) {
        this.remainingSeconds = timestamp;
    }
}
