package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A TV station: code, logo (date), description (url), schedule text (genre), links (tags), name, category (image).
 */
public class Program implements Serializable {

    private String code;
    private String date;
    private String url;
    private String genre;
    private String name;
    private String image;
    private boolean enabled;
    private ArrayList<String> tags;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Takes the "###"-separated link text; getTags gives the links back as a list.
     */
    public void setTags(String tags) {
        this.tags = new ArrayList<>();
        if (tags != null) {
            this.tags.addAll(Arrays.asList(tags.split("###")));
        }
    }

    public ArrayList<String> getTags() {
        return tags;
    }
}
