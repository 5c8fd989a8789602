package com.pelmenix.webrtcclient.conference;

public class MemberInfo {

	private String name = "";
	private String number = "";
	private String department = "";
	private String title = "";
	private String email = "";
	private String phone = "";
	private String address = "";
	private String remark = "";
	private boolean selected = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getEmail() {
		return email;
	}

	public void setDepartment(String groupid) {
		this.department = groupid;
	}

	public String getPhone() {
		return phone;
	}

	public void setTitle(String tel) {
		this.title= tel;
	}

	public String getAddress() {
		return address;
	}

	public void setEmail(String entryPwd) {
		this.email = entryPwd;
	}

	public void setPhone(String leaderPwd) {
		this.phone = leaderPwd;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setAddress(String record) {
		this.address = record;
	}

}
