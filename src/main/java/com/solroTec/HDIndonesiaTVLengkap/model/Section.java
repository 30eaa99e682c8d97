package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;

/**
 * One programme of a schedule: the programme text as id, its start time as title.
 */
public class Section implements Serializable {

    private String id;
    private String title;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
