/*
 * Holds one postal address as four strings (street, city, region and postal code), with a getter
 * and setter for each. It is Serializable so it can be stored inside a serialized ContactProfile.
 */
package com.pelmenix.webrtcclient.contact.model;

import java.io.Serializable;

public class ContactAddress implements Serializable{
	/**
	 * Each field starts as an empty string, so a new address returns no null values until a setter
	 * is given null.
	 */
	private String street = "";
	private String city = "";
	private String region = "";
	private String postalCode = "";
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}


}
