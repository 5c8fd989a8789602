/*
 * Holds one document entry as a plain bean. Fields start at defaults, and
 * DocumentParser.fillDocument overwrites the ones present in the server JSON. The getters then
 * feed opening, downloading, transfer tasks and JSON export. Instances are passed between
 * activities as Serializable Intent extras, so the Conference and ContactProfile objects held in
 * its fields must also be serializable for that to succeed.
 */
package com.pelmenix.webrtcclient.document.files;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.conference.model.Conference;

import java.io.Serializable;

public class DocumentInfo implements Serializable {

    /**
     * Category chosen from the file name's extension by DocumentParser.resolveFileType, which
     * returns dtOther for unknown or missing extensions; dtAll is not among the values that parser
     * returns.
     */
    public enum FileType {
        dtWord, dtExcel, dtPpt, dtPdf, dtJpg, dtZip, dtMp4, dtTxt, dtOther, dtAll
    }

    /**
     * Has no initializer, so getFileType returns null until setFileType runs; fillDocument always
     * sets it right after the file name.
     */
    private FileType fileType;

	/**
	 * Set to true by parseDocumentsWithAdapter and parseDocuments; the three from* flags record
	 * which parse entry point built the object.
	 */
	private boolean fromAdapter = false;


	private boolean fromSelector = false;

	private boolean fromDisplay = false;


	/**
	 * Stays -1 until the JSON supplies an id. openOrDownload prefixes it to the local file name,
	 * and toTransferInfo turns it into a string, giving "-1" for a document without an id.
	 */
	private int documentId = -1;

	/**
	 * Starts as an empty Conference rather than null, so toTransferInfo can call
	 * getConference().getId() even when the JSON had no conference object.
	 */
	private Conference conference = new Conference();

	/**
	 * Filled from the JSON key createDatetime, read as a long.
	 */
	private long createTime = 0;


	private String pidPath = "";

	private String fileName = "";

	/**
	 * Uploader, share user and receiver each start as an empty profile. fillDocument replaces one
	 * only when its JSON object is present, storing the user id in firstName and the name in
	 * department.
	 */
	private ContactProfile uploader = new ContactProfile();

	private ContactProfile shareUser = new ContactProfile();

	private ContactProfile toUser = new ContactProfile();//接收者

	private int size = 0;

	private String confFileType = "";

	/**
	 * Not read from JSON: fillDocument sets it from the isSelected answer of whichever
	 * DocumentView or DocumentSelector the latest parse call stored.
	 */
	private boolean flagged = false;//是否标记

	/**
	 * Defaults to true, so an entry whose JSON has no read key counts as read.
	 */
	private boolean read = true;//是否已读

	private boolean selected = false;

	private boolean watchable = false;

	private boolean downloadable = false;

	private boolean shareable = false;

	private boolean deleteable = false;

	private boolean editable = false;

	/**
	 * Filled from the JSON key spelled setable.
	 */
	private boolean settable = false;

	private boolean transfer = false;

	private boolean expired = false;


	/**
	 * When true, openOrDownload shows DocHasDeleteActivity instead of opening or downloading, even
	 * if a local copy exists.
	 */
	private boolean hasDelete = false;


	private int duration = 0;

	private String url = "";

	private boolean delFlag = false;

	private String sid = "";

	private String downloadUrl = "";

	private String localPath = "";

	private String thumbnailUrl = "";





	
	public void setId(int id) {
		this.documentId = id;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}


	public void setConference(Conference conferenceInFo) {
		this.conference = conferenceInFo;
	}

	public void setUploader(ContactProfile uploader) {
		this.uploader = uploader;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	public void setPidPath(String pidPath) {
		this.pidPath = pidPath;
	}


	public void setHasDelete(boolean hasDelete) {
		this.hasDelete = hasDelete;
	}

	public boolean isHasDelete() {
		return hasDelete;
	}


	public void setSize(int size) {
		this.size = size;
	}


	public void setShareUser(ContactProfile shareUser) {
		this.shareUser = shareUser;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFromDisplay(boolean fromDisplay) {
		this.fromDisplay = fromDisplay;
	}

	public boolean isFromDisplay() {
		return fromDisplay;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setToUser(ContactProfile toUser) {
		this.toUser = toUser;
	}

	public void setConfFileType(String confFileType) {
		this.confFileType = confFileType;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isRead() {
		return read;
	}

	public int getDocumentId() {
		return documentId;
	}

	public void setUrl(String url) {
		this.url = url;
	}


	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}


	public Conference getConference() {
		return conference;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFromAdapter(boolean fromAdapter) {
		this.fromAdapter = fromAdapter;
	}

	public String getPidPath() {
		return pidPath;
	}

	public void setFromSelector(boolean fromSelector) {
		this.fromSelector = fromSelector;
	}

	public String getFileName() {
		return fileName;
	}

	public void setDelFlag(boolean delFlag) {
		this.delFlag = delFlag;
	}


	public ContactProfile getUploader() {
		return uploader;
	}

	public void setWatchable(boolean watchable) {
		this.watchable = watchable;
	}

	public int getSize() {
		return size;
	}

	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

	public String getConfFileType() {
		return confFileType;
	}

	public void setShareable(boolean shareable) {
		this.shareable = shareable;
	}


	public boolean isFlagged() {
		return flagged;
	}

	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isFromAdapter() {
		return fromAdapter;
	}

	public void setSettable(boolean settable) {
		this.settable = settable;
	}

	public boolean isFromSelector() {
		return fromSelector;
	}

	public void setTransfer(boolean transfer) {
		this.transfer = transfer;
	}

	public ContactProfile getShareUser() {
		return shareUser;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public FileType getFileType() {
		return fileType;
	}

	public int getDuration() {
		return duration;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isWatchable() {
		return watchable;
	}

	public boolean isDownloadable() {
		return downloadable;
	}

	public boolean isExpired() {
		return expired;
	}
}
