/*
 * Serializable holder for a tag, a path and a position, each set and read through its own
 * accessor.
 */
package com.pelmenix.webrtcclient.conference;

import java.io.Serializable;

public class ConferenceItem implements Serializable {
    private String tag;
    private String path;
    /**
     * Stays 0 until setPosition is called; tag and path stay null until set.
     */
    private int position;

    public ConferenceItem() {
    }

    public String getTag() {
        return this.tag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return this.position;
    }

}
