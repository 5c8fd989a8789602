/*
 * Serializable holder of a contact group's name, member count and id, set only by its single
 * constructor; name and id are read back through getters.
 */
package com.pelmenix.webrtcclient.contact.model;

import java.io.Serializable;

public class ContactGroup implements Serializable {
	private String name = "";
	private int memberCount = 0;
	private String id = "";

	public ContactGroup(String name, int memberCount, String id) {
		this.name = name;
		this.memberCount = memberCount;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
