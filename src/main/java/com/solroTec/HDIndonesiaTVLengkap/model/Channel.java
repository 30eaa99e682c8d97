/*
 * Holds one match row as four independent strings, each null until its setter runs. Nothing here
 * checks or derives a field. Being Serializable, it can be written out with Java serialization,
 * alone or inside a ChannelList.
 */
package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;

/**
 * A football match of the schedule: the match, its time, its league and the station that shows it.
 */
public class Channel implements Serializable {

    private String match;
    /**
     * The kick-off time is kept as plain text and never parsed here.
     */
    private String time;
    private String station;
    private String league;

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }
}
