/*
 * Pairs a conference name with a reviewed flag and a ConferenceDetail category; the name is fixed
 * at construction as no setter exists, while reviewed and type can change later.
 */
package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class ConferenceEntry implements Serializable {
    private String name="";
    private boolean reviewed=false;
    private ConferenceDetail.ConferenceType type=ConferenceDetail.ConferenceType.Conference;

    /**
     * Leaves reviewed false and type Conference.
     */
    public ConferenceEntry(String name){
        this.name=name;
    }

    public ConferenceEntry(String name, boolean reviewed){
        this.name=name;
        this.reviewed=reviewed;
    }

    public ConferenceDetail.ConferenceType getType() {
        return type;
    }

    public void setType(ConferenceDetail.ConferenceType type) {
        this.type = type;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public String getName() {
        return name;
    }

    public boolean isReviewed() {
        return reviewed;
    }
}
