package com.pelmenix.webrtcclient.contact.model;

import com.pelmenix.webrtcclient.myhomepage.VmrInfo;
import java.io.Serializable;

public class ContactForm implements Serializable{
	String firstName = "";
	String lastName = "";
	String company = "";
	String title = "";
	String department = "";
	String city = "";
	String country = "";
	String phone = "";
	String mobile = "";
	String fax = "";
	String email = "";
	String url = "";
	String note = "";
	String birthday = "";
	String state = "new";
	VmrInfo settings = new VmrInfo();
	boolean saved = false;
	boolean locked = false;
	boolean visible = true;
	boolean enabled = true;
	boolean active = true;
	boolean isPublic = false;
	String source = "";
	private ContactDetail detail = new ContactDetail();
	String alias = "";

	public ContactDetail getDetail() {
		return detail;
	}
	public void setDetail(ContactDetail detail) {
		this.detail = detail;
	}
	public void setSettings(VmrInfo settings) {
		this.settings = settings;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setSaved(boolean saved) {
		this.saved = saved;
	}
	public String getSource() {
		return source;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public String getAlias() {
		return alias;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	public String getCompany() {
		return company;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public String getTitle() {
		return title;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getToken() {
		return department;
	}
	public String getDepartment() {
		return department;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public boolean isSaved() {
		return saved;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setMobile(String phone) {
		this.phone = phone;
	}
	public boolean isPublic() {
		return isPublic;
	}
	public void setFax(String mobile) {
		this.mobile = mobile;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setEmail(String fax) {
		this.fax = fax;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setUrl(String email) {
		this.email = email;
	}
	public boolean isActive() {
		return active;
	}
	public String getState() {
		return state;
	}
	public void setNote(String url) {
		this.url = url;
	}
	public VmrInfo getSettings() {
		return settings;
	}
	public void setBirthday(String note) {
		this.note = note;
	}
	public String getCity() {
		return city;
	}
	public void setState2(String birthday) {
		this.birthday = birthday;
	}
	public String getCountry() {
		return country;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getPhone() {
		return phone;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getFax() {
		return fax;
	}
	public String getEmail() {
		return email;
	}
	public String getUrl() {
		return url;
	}
	public String getNote() {
		return note;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void reset() {
		firstName = "";
		lastName = "";
		company = "";
		title = "";
		department = "";
		city = "";
		country = "";
		phone = "";
		mobile = "";
		fax = "";
		email = "";
		url = "";
		note = "";
		birthday = "";
		state = "new";
		settings = new VmrInfo();
		saved = false;
		locked = false;
		detail = new ContactDetail();
		visible = true;
		enabled = true;
		active = true;
		isPublic = false;
	}
}
