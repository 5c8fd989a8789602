/*
 * Serializable wrapper around one text field, which starts as an empty string rather than null.
 */
package com.pelmenix.webrtcclient.loginhomepage.company;

import java.io.Serializable;

public class Note implements Serializable {

    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
