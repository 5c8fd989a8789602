/*
 * Holds one keyed contact detail made of four strings that all start empty. It is Serializable,
 * and ContactForm and ContactGroup2 hold instances of it.
 */
package com.pelmenix.webrtcclient.contact.model;

import java.io.Serializable;

public class ContactDetail implements Serializable{
	private String key = "";
	private String value = "";
	private String type = "";
	private String note = "";
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setNote(String note) {
		this.note = note;
	}

}
