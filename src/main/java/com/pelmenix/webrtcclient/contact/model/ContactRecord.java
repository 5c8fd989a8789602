/*
 * Holds a flat, serializable contact entry: name, phone, address and note strings that start
 * empty, and an int version that starts at 0. Here the address is a single free-text string rather
 * than a structured ContactAddress.
 */
package com.pelmenix.webrtcclient.contact.model;

import java.io.Serializable;

public class ContactRecord implements Serializable {
	private String name = "";
	private String phone = "";
	private String email = "";
	private String photoUrl = null;
	/**
	 * No method here bounds or increments version; it changes only through setVersion.
	 */
	private int version = 0;
	private String address = "";
	private String note = "";
	public String getName() {
		return name;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getVersion() {
		return version;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getNote() {
		return note;
	}
	
}
