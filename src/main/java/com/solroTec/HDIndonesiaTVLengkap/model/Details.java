/*
 * Plain holder for one channel category, with four strings that stay null until set. HomeRulesTest
 * shows parseCategories filling code, poster, description and name from the id, image, katerangan
 * and nama_kategory keys of each entry.
 */
package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;

/**
 * A channel category: id, poster, description and name.
 */
public class Details implements Serializable {

    private String code;
    private String poster;
    private String description;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDescription() {
        return description;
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
}
