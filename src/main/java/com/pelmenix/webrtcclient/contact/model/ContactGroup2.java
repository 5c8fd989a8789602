/*
 * Describes a named group with a type, a color string and an ArrayList of ContactDetail members.
 * Each field starts empty, so a new group has a non-null, empty member list.
 */
package com.pelmenix.webrtcclient.contact.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactGroup2 implements Serializable{
	private String name = "";
	private String type = "";
	private String color = "";
	private ArrayList<ContactDetail> members = new ArrayList<ContactDetail>(); 
	public String getName() {
		return name;
	}
	/**
	 * Keeps the caller's list object rather than a copy. getMembers also returns that live list,
	 * so adding to or removing from it changes this group's members directly.
	 */
	public void setMembers(ArrayList<ContactDetail> members) {
		this.members = members;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public ArrayList<ContactDetail> getMembers() {
		return members;
	}
	public String getHeadUrl() {
		return color;
	}
	public void setHeadImageUrl(String headUrl) {
		this.color = headUrl;
	}
}
