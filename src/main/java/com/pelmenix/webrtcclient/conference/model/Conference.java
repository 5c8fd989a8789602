/*
 * Carries everything the client keeps about one conference: identity and dial-in data, pins and
 * password types, creator details, timing values, flags for video, voice, recording and live
 * streaming, and collections of contacts, rooms, notices, attachments and recording transfers. It
 * is a plain serializable bean with no logic; each getter returns the stored field and each setter
 * overwrites it. Nested enums define its role, accessibility, lifecycle state and live-stream
 * state, and ConferenceDetail and ConferenceStatus reuse LiveState and ConferenceState. Defaults
 * make a blank instance usable: strings and lists empty, state going, role voicing, accessibility
 * Unknown, liveState Live_UnStart, priority and sortOrder -1.
 */
package com.pelmenix.webrtcclient.conference.model;

import com.pelmenix.webrtcclient.conference.Participant2;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import java.io.Serializable;
import java.util.ArrayList;

public class Conference implements Serializable {
    /**
     * Strings default to empty rather than null, so a blank conference can be displayed or
     * compared at once; a setter given null still stores null.
     */
    private String id = "", name = "";
    private String number = "";
    /**
     * Times are longs that start at 0; this class never converts or compares them, so the unit is
     * whatever the setter was given.
     */
    private long startTime=0;
    private long createTime=0;
    private int maxMembers=0;
    private String tagLine = "", type="";
    private String meetingType = "", guestPin = "", pin = "";
    private String mcPin = "";
    /**
     * A new conference reports going until setState runs, so code that waits for ready or prepare
     * cannot rely on the default.
     */
    private ConferenceState state=ConferenceState.going;
    private String transactionNo = "";
    /**
     * A new conference is marked mobile and not recorded.
     */
    private boolean mobile=true, recorded=false;
    private String notice="";
    /**
     * Collections are created up front, so their getters return an empty list on a blank instance;
     * each getter returns the list itself, so adding to the result changes this conference.
     */
    private ArrayList<ContactProfile> contacts = new ArrayList<>();
    private String creatorName = "";
    private String creatorId="";
    private String creatorDeptName="";
    private String creatorPhone="";
    /**
     * Starts at -1 rather than 0, so a priority set to 0 stays distinguishable from one never set.
     */
    private int priority=-1;
    private int sortOrder=-1;
    private String extractedCode="";
    private String roomId="";
    private boolean read=false;
    private ArrayList<Participant2> offlineRooms = new ArrayList<>();
    private long modifyTime=0;
    /**
     * Kept apart from startTime and createTime; each has its own accessors and none is computed
     * from another.
     */
    private long beginTime=0, endTime=0;
    /**
     * Voice is allowed, while auto call and before-notice are off on a new instance.
     */
    private boolean allowVoice=true;
    private boolean autoCall=false, beforeNotice=false;
    private ArrayList<String> notices = new ArrayList<>();
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private boolean hasHost=false;

    /**
     * Defaults to voicing, so getRole reports voicing, not host, until setRole changes it.
     */
    private Role role=Role.voicing;

    private long duration=0;
    private boolean started=false, ended=false;

    public enum Role {
        host,
        voicing;
    }

    private Accessibility accessibility = Accessibility.Unknown;

    /**
     * Unknown is the default as well as a value, so a conference whose accessibility was never set
     * reads the same as one set to Unknown.
     */
    public enum Accessibility {
        Accessible,
        Going,
        Waiting,
        Unknown;
    }

    /**
     * isNeedPassword returns this flag alone; it is not derived from pin or guestPin being empty.
     */
    private boolean needPassword=false;
    private ArrayList<TransferTask> transfers = new ArrayList<>();
    private boolean pinned=false;
    private boolean record=false;
    private boolean enabled=true;
    /**
     * Two counters set separately; no relation between them is enforced here.
     */
    private int noticeFeedbacked=0, noticeFeedbacks=0;
    private String summary="";
    /**
     * Starts as an empty Agenda, so getAgenda returns an object even before one is loaded, unless
     * setAgenda is given null.
     */
    private Agenda agenda=new Agenda();
    /**
     * Video defaults to on and live to off, independent of liveState.
     */
    private boolean video=true, live=false;
    private boolean controlConference=false;
    private String hostPasswordType="";
    private String guestPasswordType="";
    /**
     * Starts as an empty Credential, so getLiveSettings().getRtmpUrl() yields an empty string on a
     * blank conference rather than failing.
     */
    private Credential liveSettings = new Credential();
    /**
     * Live_UnStart by default; independent of the live flag and of state, each of which is set on
     * its own.
     */
    private LiveState liveState=LiveState.Live_UnStart;

    /**
     * Declaration order gives ordinal() values going 0, ready 1, end 2, cancel 3, prepare 4; any
     * ordering by ordinal or compareTo follows this list. ConferenceStatus uses the same enum.
     */
    public enum ConferenceState {
        going,
        ready,
        end,
        cancel,
        prepare;

    }

    /**
     * Shared with ConferenceDetail, which also defaults to Live_UnStart.
     */
    public enum LiveState {
        Live_UnStart,
        Living,
        Live_Pause,
        Live_End,
        Live_Deleted
    }

    ;

    public Conference() {

    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getGuestPin() {
        return guestPin;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public ArrayList<Participant2> getOfflineRooms() {
        return offlineRooms;
    }

    public boolean isRead() {
        return read;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public String getPin() {
        return pin;
    }

    public ConferenceState getState() {
        return state;
    }

    public ArrayList<ContactProfile> getContacts() {
        return contacts;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public int getPriority() {
        return priority;
    }

    public String getExtractedCode() {
        return extractedCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Accessibility getAccessibility() {
        return accessibility;
    }

    public void setNoticeFeedbacked(int noticeFeedbacked) {
        this.noticeFeedbacked = noticeFeedbacked;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLiveState(LiveState liveState) {
        this.liveState = liveState;
    }

    public void setAccessibility(Accessibility accessibility) {
        this.accessibility = accessibility;
    }

    public void setState(ConferenceState state) {
        this.state = state;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setAgenda(Agenda agenda) {
        this.agenda = agenda;
    }

    public void setLiveSettings(Credential liveSettings) {
        this.liveSettings = liveSettings;
    }

    public void setHostPasswordType(String hostPasswordType) {
        this.hostPasswordType = hostPasswordType;
    }

    /**
     * Stores the given list reference itself, so later edits to that list appear through
     * getNotices; the other list setters behave the same way.
     */
    public void setNotices(ArrayList<String> notices) {
        this.notices = notices;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }

    public void setNoticeFeedbacks(int noticeFeedbacks) {
        this.noticeFeedbacks = noticeFeedbacks;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setGuestPasswordType(String guestPasswordType) {
        this.guestPasswordType = guestPasswordType;
    }

    /**
     * Replaces the transfer list with the caller's one; a null argument makes getTransfers return
     * null.
     */
    public void setTransfers(ArrayList<TransferTask> transfers) {
        this.transfers = transfers;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isEnded() {
        return ended;
    }

    public long getDuration() {
        return duration;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGuestPin(String guestPin) {
        this.guestPin = guestPin;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setControlConference(boolean controlConference) {
        this.controlConference = controlConference;
    }

    public String getHostPasswordType() {
        return hostPasswordType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setOfflineRooms(ArrayList<Participant2> offlineRooms) {
        this.offlineRooms = offlineRooms;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getGuestPasswordType() {
        return guestPasswordType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContacts(ArrayList<ContactProfile> contacts) {
        this.contacts = contacts;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHasHost(boolean hasHost) {
        this.hasHost = hasHost;
    }

    public boolean isControlConference() {
        return controlConference;
    }

    public Credential getLiveSettings() {
        return liveSettings;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setAllowVoice(boolean allowVoice) {
        this.allowVoice = allowVoice;
    }

    public LiveState getLiveState() {
        return liveState;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public void setAutoCall(boolean autoCall) {
        this.autoCall = autoCall;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setBeforeNotice(boolean beforeNotice) {
        this.beforeNotice = beforeNotice;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isVideo() {
        return video;
    }

    public void setMcPin(String mcPin) {
        this.mcPin = mcPin;
    }

    /** 会控密码 (portal 的 "mcpin") */
    public String getMcPin() {
        return mcPin;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }

    public Agenda getAgenda() {
        return agenda;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public String getSummary() {
        return summary;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Returns the stored flag only; it is not derived from role or from the contacts.
     */
    public boolean isHasHost() {
        return hasHost;
    }

    public Role getRole() {
        return role;
    }

    public void setCreatorDeptName(String creatorDeptName) {
        this.creatorDeptName = creatorDeptName;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setCreatorPhone(String creatorPhone) {
        this.creatorPhone = creatorPhone;
    }

    public boolean isAllowVoice() {
        return allowVoice;
    }

    public void setExtractedCode(String extractedCode) {
        this.extractedCode = extractedCode;
    }

    public boolean isAutoCall() {
        return autoCall;
    }

    public boolean isBeforeNotice() {
        return beforeNotice;
    }

    public boolean isNeedPassword() {
        return needPassword;
    }

    public ArrayList<String> getNotices() {
        return notices;
    }

    public boolean isRecord() {
        return record;
    }

    public int getNoticeFeedbacked() {
        return noticeFeedbacked;
    }

    public int getNoticeFeedbacks() {
        return noticeFeedbacks;
    }

    public boolean isPinned() {
        return pinned;
    }

    public ArrayList<TransferTask> getTransfers() {
        return transfers;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    // 会议会话 (VideoPresenter 从会话信息里填写)
    private boolean needHost = false;
    private boolean checkIn = false;

    public boolean isNeedHost() {
        return needHost;
    }

    public void setNeedHost(boolean needHost) {
        this.needHost = needHost;
    }

    public void setCheckIn(boolean checkIn) {
        this.checkIn = checkIn;
    }
}
