package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;

/**
 * A channel; the football schedule keeps a match in it (match in id, time in name, league in logo, station in url).
 */
public class Channel implements Serializable {

    private String id;
    private String name;
    private String url;
    private String logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
