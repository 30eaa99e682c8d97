/*
 * Plain record for a programme reminder. No field is derived from another here, so
 * remainingSeconds is never recomputed from time. Whoever builds the reminder must set it. The id
 * is a long, and position and status are ints with no values given meaning in this code.
 */
package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;

/**
 * A programme reminder: its name, its start time and the seconds that remain until it starts.
 */
public class Video implements Serializable {

    private long id;
    private String name;
    private String time;
    private int position;
    private int status;
    private long remainingSeconds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
}
