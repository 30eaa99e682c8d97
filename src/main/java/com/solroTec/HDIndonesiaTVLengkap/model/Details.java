package com.solroTec.HDIndonesiaTVLengkap.model;

import java.io.Serializable;

/**
 * A channel category: id, poster path, description and name.
 */
public class Details implements Serializable {

    private String code;
    private String path;
    private String label;
    private String summary;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
