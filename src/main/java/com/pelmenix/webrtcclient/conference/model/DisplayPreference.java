/*
 * Stores a named set of display settings: title, grid columns and rows, path, font size, family,
 * theme and language, an enabled flag, a note, a version and open and sync times. It does not
 * implement Serializable. Setters store values without range checks.
 */
package com.pelmenix.webrtcclient.conference.model;

public class DisplayPreference {
    private int version=-1;
    private long lastSync=0;
    private long lastOpen=0, firstOpen=0;
    private String name="", title="";
    /**
     * Numeric settings start at -1, so a columns or rows value never set stays apart from a stored
     * 0.
     */
    private int columns=-1, rows=-1;
    private String path="";
    private int fontSize=-1;

    private String fontFamily="", theme="", language="";
    /**
     * Disabled until setEnabled(true) runs.
     */
    private boolean enabled=false;

    private String note="";

    public DisplayPreference(){

    }

    public String getName() {
        return name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
