/*
 * Holds the mutable, serializable state of one contact form: identity and tenant strings, a
 * VmrInfo settings object, a ContactDetail, and flags for hosting, auto call, visibility and
 * notices, each with a getter and setter. Every string starts empty except state, which starts as
 * "new". reset() puts the same instance back to those defaults so it can be reused. No method
 * checks its input, so setters accept null or any string as given.
 */
package com.pelmenix.webrtcclient.contact.model;

import com.pelmenix.webrtcclient.myhomepage.VmrInfo;
import java.io.Serializable;

public class ContactForm implements Serializable{
	/**
	 * All fields except detail are package-private, so classes in this package can read and write
	 * them directly without going through the setters.
	 */
	String wxOpenId = "";
	String wechatNickName = "";
	String userName = "";
	String title = "";
	String department = "";
	String name = "";
	String userId = "";
	String email = "";
	String deptName = "";
	String positionName = "";
	String headImageUrl = "";
	String phone = "";
	String displayName = "";
	String tenantName = "";
	/**
	 * state is the only string field with a non-empty default, and reset() sets it back to "new".
	 */
	String state = "new";
	/**
	 * Starts as a new VmrInfo, so getSettings returns null only after setSettings(null).
	 */
	VmrInfo settings = new VmrInfo();
	boolean needHost = false;
	boolean autoCall = false;
	/**
	 * The email, WeChat and SMS notice flags start true, while needHost, autoCall and isPublic
	 * start false; reset() restores these same values.
	 */
	boolean emailNotice = true;
	boolean wechatNotice = true;
	boolean smsNotice = true;
	boolean isPublic = false;
	String managerType = "";
	/**
	 * Starts as a new ContactDetail, so getDetail returns null only after setDetail(null).
	 */
	private ContactDetail detail = new ContactDetail();
	String tenantCode = "";

	public ContactDetail getDetail() {
		return detail;
	}
	public void setDetail(ContactDetail detail) {
		this.detail = detail;
	}
	/**
	 * Stores the given reference rather than a copy, so later changes the caller makes to that
	 * VmrInfo also show up through this form.
	 */
	public void setSettings(VmrInfo settings) {
		this.settings = settings;
	}
	public void setManagerType(String managerType) {
		this.managerType = managerType;
	}
	public void setNeedHost(boolean needHost) {
		this.needHost = needHost;
	}
	public String getManagerType() {
		return managerType;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
	public void setAutoCall(boolean autoCall) {
		this.autoCall = autoCall;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * The field is named isPublic, but the accessor pair is setPublic and isPublic, so
	 * JavaBeans-style tools see a boolean property named "public".
	 */
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	public String getUserName() {
		return userName;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setEmailNotice(boolean emailNotice) {
		this.emailNotice = emailNotice;
	}
	public String getTitle() {
		return title;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setWechatNotice(boolean wechatNotice) {
		this.wechatNotice = wechatNotice;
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
	public void setSmsNotice(boolean smsNotice) {
		this.smsNotice = smsNotice;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isNeedHost() {
		return needHost;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public boolean isAutoCall() {
		return autoCall;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public boolean isPublic() {
		return isPublic;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public boolean isEmailNotice() {
		return emailNotice;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	public boolean isWechatNotice() {
		return wechatNotice;
	}
	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}
	public boolean isSmsNotice() {
		return smsNotice;
	}
	public String getState() {
		return state;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public VmrInfo getSettings() {
		return settings;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getName() {
		return name;
	}
	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}
	public String getUserId() {
		return userId;
	}
	public void setWxOpenId(String wxOpenId) {
		this.wxOpenId = wxOpenId;
	}
	public String getEmail() {
		return email;
	}
	public void setWechatNickName(String wechatNickName) {
		this.wechatNickName = wechatNickName;
	}
	public String getDeptName() {
		return deptName;
	}
	public String getPositionName() {
		return positionName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public String getPhone() {
		return phone;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getTenantName() {
		return tenantName;
	}
	public String getWxOpenId() {
		return wxOpenId;
	}
	public String getWechatNickName() {
		return wechatNickName;
	}
	/**
	 * Reassigns the fields to their declared defaults one by one. managerType and tenantCode are
	 * not assigned, so they keep their values across a reset. settings and detail get new objects,
	 * so any reference a caller got earlier from getSettings or getDetail still holds the old data
	 * and is no longer attached to this form.
	 */
	public void reset() {
		wxOpenId = "";
		wechatNickName = "";
		userName = "";
		title = "";
		department = "";
		name = "";
		userId = "";
		email = "";
		deptName = "";
		positionName = "";
		headImageUrl = "";
		phone = "";
		displayName = "";
		tenantName = "";
		state = "new";
		settings = new VmrInfo();
		needHost = false;
		autoCall = false;
		detail = new ContactDetail();
		emailNotice = true;
		wechatNotice = true;
		smsNotice = true;
		isPublic = false;
	}
}
