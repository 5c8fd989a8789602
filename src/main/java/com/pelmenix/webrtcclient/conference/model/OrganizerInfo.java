/*
 * Contact card for a conference organizer: name, phone, email, company, position, fax, website and
 * address, each a string that starts empty; it does not implement Serializable.
 */
package com.pelmenix.webrtcclient.conference.model;

public class OrganizerInfo {
    /**
     * All fields are Strings, so phone and fax keep leading zeros, spaces and symbols exactly as
     * set, with no format check.
     */
    private String name="", phone="", email="", company="";
    private String position="", fax="", website="", address="";

    public OrganizerInfo(){

    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFax() {
        return fax;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
