/*
 * Mutable holder for one member's details and a speaking-request record. Every String field starts
 * as an empty string, and the flags start as selected false and undo true. Each getter or setter
 * reads or writes its one field directly, with no checks.
 */
package com.pelmenix.webrtcclient.conference;

public class MemberInfo {

	/**
	 * The empty-string defaults let readers call String methods before any setter has run. A
	 * setter given null replaces that default with null.
	 */
	private String name = "";
	private String createDatetime = "";
	private String department = "";
	private String title = "";
	private String email = "";
	private String participantName = "";
	private String status = "";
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

	public String getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Whatever arrives under the parameter name groupid is stored in department unchanged.
	 */
	public void setDepartment(String groupid) {
		this.department = groupid;
	}

	public String getParticipantName() {
		return participantName;
	}

	public void setTitle(String tel) {
		this.title= tel;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The value passed as entryPwd is what getEmail later returns.
	 */
	public void setEmail(String entryPwd) {
		this.email = entryPwd;
	}

	public void setParticipantName(String leaderPwd) {
		this.participantName = leaderPwd;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setStatus(String record) {
		this.status = record;
	}

	// 发言申请 (VideoPresenter / MeetingControlActivity 解析申请列表时填写)
	private String id = "";
	private String conferenceId = "";
	private String modifyDatetime = "";
	private String participantAddress = "";
	/**
	 * Unlike selected, this flag starts true.
	 */
	private boolean undo = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	public void setModifyDatetime(String modifyDatetime) {
		this.modifyDatetime = modifyDatetime;
	}

	public String getParticipantAddress() {
		return participantAddress;
	}

	public void setParticipantAddress(String participantAddress) {
		this.participantAddress = participantAddress;
	}

	public void setUndo(boolean undo) {
		this.undo = undo;
	}
}
