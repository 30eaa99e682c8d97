/*
 * Holds one TV channel as the parsers and the favourites store build it. The links field is null
 * until setLinks first runs. Each later call replaces it with a new list, and getLinks hands out
 * that live list. The favorite flag is plain state, set from outside.
 */
package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A TV station: code, logo, description, schedule text, links, name, category and whether it is
 * a favourite.
 */
public class Program implements Serializable {

    private String code;
    private String logo;
    private String description;
    private String schedule;
    private String name;
    private String category;
    private boolean favorite;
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

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Takes the "###"-separated link text; getLinks gives the links back as a list.
     */
    public void setLinks(String links) {
        // A new list on every call means links from an earlier call never linger. A null argument
        // leaves an empty list rather than null.
        this.links = new ArrayList<>();
        if (links != null) {
            // The text "b1###b2" gives [b1, b2]. Text without ### gives one link. An empty string
            // gives one empty link. String.split drops trailing empty parts, so "a###b###" gives
            // [a, b], while a leading ### keeps an empty first link.
            this.links.addAll(Arrays.asList(links.split("###")));
        }
    }

    public ArrayList<String> getLinks() {
        return links;
    }
}
