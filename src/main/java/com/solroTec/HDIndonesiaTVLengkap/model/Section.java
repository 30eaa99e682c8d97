/*
 * One programme row with three independent strings. stationCode ties the row to a station's code,
 * but nothing here checks that the station exists. The start time stays as text.
 */
package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;

/**
 * One programme of a schedule: its name, its start time and the code of the station it is on.
 */
public class Section implements Serializable {

    private String name;
    private String time;
    private String stationCode;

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

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }
}
