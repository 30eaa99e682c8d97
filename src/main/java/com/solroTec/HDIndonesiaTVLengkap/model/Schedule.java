package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A station's schedule row: its programmes (items) and the index of the one on air.
 */
public class Schedule implements Serializable {

    private String code;
    private String date;
    private String url;
    private String name;
    private String image;
    private int index;
    private ArrayList<Section> items;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<Section> getItems() {
        return items;
    }

    public void setItems(ArrayList<Section> items) {
        this.items = items;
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
