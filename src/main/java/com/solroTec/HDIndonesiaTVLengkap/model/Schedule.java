/*
 * Holds one station with its programme rows for the schedule view. The items field holds the
 * Section rows, and index marks the row on air. Links follow the same ### rule as Program. Nothing
 * here ties index to the size of items, so whoever sets index keeps it in range.
 */
package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A station's schedule row: its programmes (items) and the index of the one on air.
 */
public class Schedule implements Serializable {

    private String code;
    private String logo;
    private String description;
    private String name;
    private String category;
    /**
     * Defaults to 0, the first row, when never set.
     */
    private int index;
    /**
     * Null until setItems runs. getItems returns this same list, not a copy.
     */
    private ArrayList<Section> items;
    private ArrayList<String> links;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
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
     * Takes the "###"-separated link text; getLinks gives the links back as a list.
     */
    public void setLinks(String links) {
        // Replaced with a new list on each call, so nothing from a previous call remains. Null
        // text leaves the list empty, not null.
        this.links = new ArrayList<>();
        if (links != null) {
            // For example, "x###y" becomes [x, y]. Trailing empty parts are dropped by split.
            this.links.addAll(Arrays.asList(links.split("###")));
        }
    }

    public ArrayList<String> getLinks() {
        return links;
    }
}
