/*
 * Groups match rows under a title. getItems returns the stored list itself, so changes a caller
 * makes to it show in this object. The list is null until setItems runs.
 */
package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A football schedule group with its title and match rows.
 */
public class ChannelList implements Serializable {

    private String title;
    private ArrayList<Channel> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Channel> getItems() {
        return items;
    }

    public void setItems(ArrayList<Channel> items) {
        this.items = items;
    }
}
