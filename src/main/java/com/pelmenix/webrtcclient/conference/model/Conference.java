package com.pelmenix.webrtcclient.conference.model;

import com.pelmenix.webrtcclient.conference.Participant2;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import java.io.Serializable;
import java.util.ArrayList;

public class Conference implements Serializable {
    private String title = "", description = "";
    private String code = "";
    private long startTime=0;
    private long lastUpdate=0;
    private int maxMembers=0;
    private String tagLine = "", type="";
    private String url = "", hostName = "", link = "";
    private String location = "";
    private ConferenceState state=ConferenceState.going;
    private String remark = "";
    private boolean muteOnJoin=true, recorded=false;
    private String notice="";
    private ArrayList<ContactProfile> contacts = new ArrayList<>();
    private String tag = "";
    private String owner="";
    private String creator="";
    private String version="";
    private int priority=-1;
    private int sortOrder=-1;
    private String note="";
    private String roomId="";
    private boolean locked=false;
    private ArrayList<Participant2> members = new ArrayList<>();
    private long createTime=0;
    private long beginTime=0, endTime=0;
    private boolean allowVoice=true;
    private boolean autoRecord=false, allowChat=false;
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private boolean recordable=false;

    private Role role=Role.voicing;

    private long duration=0;
    private boolean started=false, ended=false;

    public enum Role {
        host,
        voicing;
    }

    private Accessibility accessibility = Accessibility.Unknown;

    public enum Accessibility {
        Accessible,
        Going,
        Waiting,
        Unknown;
    }

    private boolean needPassword=false;
    private ArrayList<TransferTask> transfers = new ArrayList<>();
    private boolean pinned=false;
    private boolean forbidden=false;
    private boolean enabled=true;
    private int memberCount=0, onlineCount=0;
    private String summary="";
    private Agenda agenda=new Agenda();
    private boolean open=true, sharing=false;
    private boolean signed=false;
    private String coverUrl="";
    private String password="";
    private Credential settings = new Credential();
    private LiveState liveState=LiveState.Live_UnStart;

    public enum ConferenceState {
        going,
        ready,
        end,
        cancel,
        prepare;

    }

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

    public String getHostName() {
        return hostName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<Participant2> getMembers() {
        return members;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public ConferenceState getState() {
        return state;
    }

    public ArrayList<ContactProfile> getContacts() {
        return contacts;
    }

    public String getTag() {
        return tag;
    }

    public String getOwner() {
        return owner;
    }

    public int getPriority() {
        return priority;
    }

    public String getNote() {
        return note;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public Accessibility getAccessibility() {
        return accessibility;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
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

    public void setSettings(Credential settings) {
        this.settings = settings;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setMembers(ArrayList<Participant2> members) {
        this.members = members;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public String getPassword() {
        return password;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContacts(ArrayList<ContactProfile> contacts) {
        this.contacts = contacts;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRecordable(boolean recordable) {
        this.recordable = recordable;
    }

    public boolean isSigned() {
        return signed;
    }

    public Credential getSettings() {
        return settings;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAllowVoice(boolean allowVoice) {
        this.allowVoice = allowVoice;
    }

    public LiveState getLiveState() {
        return liveState;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAllowChat(boolean allowChat) {
        this.allowChat = allowChat;
    }

    public boolean isSharing() {
        return sharing;
    }

    public boolean isOpen() {
        return open;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** 会控密码 (portal 的 "mcpin") */
    public String getMcPin() {
        return location;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }

    public Agenda getAgenda() {
        return agenda;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public String getSummary() {
        return summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isRecordable() {
        return recordable;
    }

    public Role getRole() {
        return role;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setMuteOnJoin(boolean muteOnJoin) {
        this.muteOnJoin = muteOnJoin;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isAllowVoice() {
        return allowVoice;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public boolean isAllowChat() {
        return allowChat;
    }

    public boolean isNeedPassword() {
        return needPassword;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getOnlineCount() {
        return onlineCount;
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
