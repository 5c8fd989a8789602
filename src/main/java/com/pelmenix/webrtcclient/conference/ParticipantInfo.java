package com.pelmenix.webrtcclient.conference;

import java.io.Serializable;

/**
 * Fields start as empty strings, so the getters return "" rather than null until a setter stores
 * null.
 */
class ParticipantInfo implements Serializable {
    private String name = "";
    private String host = "";
    private String address = "";

    public ParticipantInfo() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    // Stores the value in the address field; the host field keeps its default.
    public void setHost(String host) {
        this.address = host;
    }

    public String getAddress() {
        return address;
    }
}
