/*
 * Holds a serializable contact profile that combines name, company and contact strings with a set
 * of status flags and a nested ContactGroup2 and ContactAddress. Every string starts empty and
 * every flag starts false except verified, which starts true. The group and address are created
 * with each profile and handed out by reference. Changing the object returned by getGroup or
 * getAddress therefore changes this profile. No method checks input or relates the flags to one
 * another, so any combination, such as deleted together with starred, can be set.
 */
package com.pelmenix.webrtcclient.contact.model;

import java.io.Serializable;

public class ContactProfile implements Serializable{
	private String firstName = "";
	private String lastName = "";
	private String company = "";
	private String title = "";
	private String department = "";
	private String city = "";
	private String country = "";
	private String phone = "";
	private boolean favorite = false;
	/**
	 * Each new profile creates its own group and address, so two fresh profiles never share these
	 * nested objects. The setters replace them with the exact object passed in, which can then be
	 * shared with other profiles or be null.
	 */
	private ContactGroup2 group = new ContactGroup2();
	private ContactAddress address = new ContactAddress();
	private String email = "";
	private String url = ""; 
	private String note = "";
	private String createdDate = "";
	private boolean blocked = false;
	private boolean starred = false;
	private boolean pending = false;
	private boolean deleted = false;
	private boolean synced = false;
	private boolean shared = false;
	/**
	 * verified is the only flag that defaults to true, so code that builds a profile has to call
	 * setVerified(false) to mark it unverified.
	 */
	private boolean verified = true;
	private String source = "";
	public String getEmail() {
		return email;
	}
	public void setAddress(ContactAddress address) {
		this.address = address;
	}
	public void setGroup(ContactGroup2 group) {
		this.group = group;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setSynced(boolean synced) {
		this.synced = synced;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	public boolean isShared() {
		return shared;
	}
	public boolean isSynced() {
		return synced;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setStarred(boolean starred) {
		this.starred = starred;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPending(boolean pending) {
		this.pending = pending;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	public String getLastName() {
		return lastName;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDepartment() {
		return department;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCity() {
		return city;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public boolean isFavorite() {
		return favorite;
	}
	public ContactGroup2 getGroup() {
		return group;
	}
	public ContactAddress getAddress() {
		return address;
	}
	public boolean isBlocked() {
		return blocked;
	}
	public boolean isStarred() {
		return starred;
	}
	public boolean isPending() {
		return pending;
	}
	public boolean isVerified() {
		return verified;
	}
	public String getSource() {
		return source;
	}

	
}
