/*
 * Holds the app-wide names and numbers that its screens share: dotted names under the app's
 * package prefix, bare uppercase keys, integer request and result codes, a few sizes and counts,
 * and directory names. Every field is a public static value read by name, so two fields that hold
 * the same text act as one name, and a value set under either is found under the other. Many of
 * the later EXTRA_, ACTION_ and camel-case fields repeat earlier values on purpose, so that
 * callers using either name meet. Changing one such value without its twins splits them apart.
 */
package com.pelmenix.webrtcclient.common.util;

public class AppConstants {

    /**
     * Dotted names such as this one all start with "com.pelmenix.webrtcclient.". The uppercase
     * keys further down carry no prefix, so a new name belongs in the family its readers expect.
     */
    public static String conferenceShowPopupWindow = "com.pelmenix.webrtcclient.conference_showpopupwindow";

    public static String conferenceAngleNumber = "com.pelmenix.webrtcclient.conference_anglenumber";

    public static String loginSuccess = "com.pelmenix.webrtcclient.login_success";

    public static String networkDisconnect = "com.pelmenix.webrtcclient.network.disconnect";

    public static String languageChange = "com.pelmenix.webrtcclient.language.change";

    public static String incomingCanceled = "com.pelmenix.webrtcclient.incoming.canceled";
    // application relogin finished
    public static String reloginFinish = "com.pelmenix.webrtcclient.relogin_finish";

    // p2p connected
    public static String p2pConnected = "com.pelmenix.webrtcclient.p2p.connected";
    public static String p2pParticipants = "com.pelmenix.webrtcclient.p2p.participants";

    public static String historyLogChanged = "com.pelmenix.webrtcclient.historylog.changed";

    //incoming call
    public static String incomingCall = "com.pelmenix.webrtcclient.incoming.call";

    /**
     * inCalling and unCalling differ only in their middle word, and a match needs the whole text,
     * so neither covers the other.
     */
    public static String inCalling = "com.pelmenix.webrtcclient.incalling";

    public static String unCalling = "com.pelmenix.webrtcclient.uncalling";

    public static String rejectCall = "com.pelmenix.webrtcclient.rejectCall";

    public static String selfViewClicked = "com.pelmenix.webrtcclient.selfview.clicked";

    /**
     * The value is 10, and no other field here repeats it, so it can be changed on its own.
     */
    public static int controlsHideSeconds = 10;

    public static int presentationImageRequest = 100;

    /**
     * The int codes in this class all differ from one another, from 23 up to 999. A new code
     * should stay clear of the values already taken, such as 55 to 58, 60 to 62 and 64, 102 to
     * 105, and 997 to 999.
     */
    public static int codeHundredFive = 105;

    public static int contactsChosenResult = 103;

    public static int contactsUpdatedResult = 104;

    public static int codeThirtySeven = 37;

    /**
     * roomNumberResult is 56 and roomNumberRequest is 55, one apart but distinct.
     * singleContactResult is 57 and singleContactRequest is 58, so no request code equals its
     * result code.
     */
    public static int roomNumberResult = 56;

    public static int singleContactResult = 57;

    public static int roomNumberRequest = 55;

    public static int singleContactRequest = 58;

    public static int participantsRequest = 125;

    public static String hasUpdate = "com.pelmenix.webrtcclient.hasupdate";

    public static String noUpdate = "com.pelmenix.webrtcclient.noupdate";

    /**
     * Uppercase keys hold their text exactly as written, including spellings such as "ISMEEITNG"
     * and "ISCHOOSESIP". The text, not the field name, is what must match between a writer and a
     * reader.
     */
    public static String isHaveDefaultHost = "ISHAVEDEFAULTHOST";

    public static String keyContact = "KEY_CONTACT";

    public static String userInfoDisplayName = "USERINFO_DISPLAYNAME";

    public static String userInfoChange = "USERINFO_CHANGE";

    /**
     * EXTRA_FROM_DETAIL below holds the same text "ISMEEITNG", so a value put under either field
     * is read back under the other.
     */
    public static String isMeeting = "ISMEEITNG";

    public static String isMinus = "ISMINUS";

    public static String headPath = "HEADPATH";

    public static String isMyself = "ISMYSELF";

    public static String choosedConferenceRoom = "CHOOSED_CONFERENCE_ROOM";

    /**
     * This holds the same text as choosedConferenceRoom just above, so both names refer to one
     * key.
     */
    public static String chosenConferenceRoom = "CHOOSED_CONFERENCE_ROOM";

    public static String newConferenceRoomName = "NEW_CONFERENCE_ROOM_NAME";

    public static String choosedConferenceRoomBack = "CHOOSED_CONFERENCE_ROOM_BACK";

    public static String meetingInfo = "MEETINGINFO";

    public static String companyContact = "COMPANYCONTACT";

    /**
     * The leading slash lets the value join a directory path by plain concatenation: "/base" plus
     * "/cci" gives "/base/cci". ciName is the same word without the slash, for use as a bare name.
     */
    public static String ciDir = "/cci";

    /**
     * It follows the same pattern as ciDir: "/base" plus "/ccizip" gives "/base/ccizip", which
     * sits beside the ciDir folder rather than inside it.
     */
    public static String ciZipDir = "/ccizip";

    public static String ciName = "cci";

    public static String conferenceAlias = "CONFERENCE_ALIAS";

    public static String callLog = "CALL_LOG";

    public static String token = "TOKEN";

    public static String callType = "CALL_TYPE";

    public static String contactCompany = "CONTACT_COMPANY";

    public static String contactPhone = "CONTACT_PHONE";

    public static String isContactPersonalActivity = "IS_CONTACT_PERSONAL_ACTIVITY";

    public static String conferenceBean = "CONFERENCEBEAN";

    public static String pinType = "PINTYPE";

    /**
     * The value 70 falls between 64 and 75 and equals no other code in this class.
     */
    public static int contactsRequest = 70;

    public static int codeTwentyThree = 23;

    public static int codeSeventySeven = 77;

    public static int userInfoChangedResult = 78;

    public static int codeSeventyFive = 75;

    /**
     * At 333 this is the largest code below 997, and it sits apart from the other ranges, so it
     * clashes with none of them.
     */
    public static int codeThreeThirtyThree = 333;

    public static int addRoomRequest = 62;

    public static int chosenRoomsResult = 60;

    public static int conferenceRoomResult = 61;

    public static int bookedRoomsResult = 64;

    public static int defaultMenuWidth = 50;

    /**
     * defaultMenuWidth (50) and keyboardHeightThreshold (150) are sizes, not identifiers, so the
     * rule that codes stay distinct does not apply to them.
     */
    public static int keyboardHeightThreshold = 150;

    public static String memberChoosed = "MEMBER_CHOOSED";

    public static String newContact = "NEW_CONTACT";

    public static String isChoosed = "ISCHOOSED";

    public static String isSingleChoosed = "ISSINGLECHOOSED";

    public static String isChoosedSip = "ISCHOOSESIP";

    public static String isNewGroup = "ISNEWGROUP";

    public static String meetingRoom = "MEETING_ROOM";

    public static String addMemberContact = "ADDMEMBER_CONTACT";

    public static String existedContact = "EXISTED_CONTACT";

    public static String singleChooseFormContact = "SINGLECHOOSEFORMCONTACT";

    public static String groupId = "GROUP_ID";

    public static String isContactCompany = "ISCONTACTCOMPANY";

    public static String isContactPersonal = "ISCONTACTPERSONAL";

    public static String isGroup = "ISGROUP";

    public static String loginFailure = "com.pelmenix.webrtcclient.login_failure";

    public static String myDocument = "MY_DOCUMENT";

    public static String isDocument = "IS_DOCUMENT";

    public static String isDocRecord = "IS_DOC_RECORD";

    public static String docRecordShare = "DOC_RECORD_SHARE";

    public static String isFile = "IS_FILE";

    public static String isRecord = "IS_RECORD";

    /**
     * selectedDocumentsRequest 999, selectedDocumentsResult 998 and codeNineNineSeven 997 form one
     * block counting down, and 996 is the next value below it not used in this class.
     */
    public static int selectedDocumentsRequest = 999;

    public static int selectedDocumentsResult = 998;

    public static String moreFileType = "MORE_FILE_TYPE";

    public static String moreFileKey = "MORE_FILE_KEY";

    public static String fileEdit = "FILE_EDIT";

    public static int codeNineNineSeven = 997;

    public static String conferenceId = "CONFERENCE_ID";

    public static String fromSettings = "FROMSETTINGS";

    public static String versionNum = "VERSION_NUM";

    public static String isUrl = "IS_URL";

    public static String url = "URL";

    public static String presentationList = "PRESENTATION_LIST";

    public static String isPresentation = "IS_PRESENTATION";
    //传输用户选中的presentation
    public static String presentation = "PRESENTATION";

    //专用于传输是否共享了白板的标识参数
    public static String isWhiteboard = "IS_WHITEBOARD";

    public static String terminalAddress = "TERMINAL_ADDRESS";

    public static String terminalInfo = "TERMINAL_INFO";

    /**
     * Case matters: "SDK_Participants" is matched exactly, so "SDK_PARTICIPANTS" would be a
     * different key. EXTRA_PARTICIPANTS repeats this exact text.
     */
    public static String sdkParticipants = "SDK_Participants";

    /**
     * The lower-case "unlogin" follows neither the dotted pattern nor the uppercase pattern.
     */
    public static String unlogin = "unlogin";

    public static String hostPin = "HOSTPIN";

    public static String guestPin = "GUESTPIN";

    public static String personalChangeType = "PERSONAL_CHANGE_TYPE";

    public static String personalChangePhone = "PERSONAL_CHANGE_PHONE";

    public static String personalChangeNickname = "PERSONAL_CHANGE_NICKNAME";

    public static String personalChangeEmail = "PERSONAL_CHANGE_EMAIL";

    public static String newMeetingAdd = "NEWMEETINGADD";

    public static String sampleRecord = "SAMPLERECORD";

    public static String isConference = "ISCONFERENCE";

    //专用于传输从联系人界面勾选的参会人员信息
    public static String selectedPersons = "SELECTEDPERSONS";

    public static String pinIsCorrect = "PINISCORRECT";

    public static String conferenceUpdate = "com.pelmenix.webrtcclient.conference.update";

    public static String bindPhone = "BINDPHONE";

    public static String bindEmail = "BINDEMAIL";

    public static String bindType = "BINDTYPE";

    public static String videoToken = "VIDEOTOKEN";

    public static String videoConferenceId = "VIDEOCONFERENCEID";

    public static String isVideo = "ISVIDEO";

    public static String p2pCallBean = "P2PCALLBEAN";

    public static String liveBean = "LIVEBEAN";

    public static String localMediaList = "LOCALMEDIA_LIST";

    public static String imgPidList = "IMGPID_LIST";

    public static String deletePidList = "DELETEPID_LIST";

    public static String imgPath = "IMG_PATH";

    public static String tagHead = "TAG_HEAD";

    public static String selectedDocs = "SELECTED_DOCS";

    public static String isShareDoc = "IS_SHARE_DOC";

    /**
     * This name and the ones after it use underscores inside the last segment, while names such as
     * networkDisconnect use dots. Each separator has to be spelled exactly.
     */
    public static String refreshTokenFailure = "com.pelmenix.webrtcclient.refreshtoken_failure";

    public static String conferenceDisconnect = "com.pelmenix.webrtcclient.conference_disconnect";

    public static String videoDisconnect = "com.pelmenix.webrtcclient.video_disconnect";

    public static String participantsChange = "com.pelmenix.webrtcclient.participants_change";

    public static String participantChange = "com.pelmenix.webrtcclient.participant_change";

    public static String participantStage = "com.pelmenix.webrtcclient.participant_stage";

    public static String participantsSync = "com.pelmenix.webrtcclient.participants_sync";

    public static String loginAddNumber = "com.pelmenix.webrtcclient.login_addnumber";

    public static String msgReceived = "com.pelmenix.webrtcclient.msg_received";

    public static String dataVideoBegin = "com.pelmenix.webrtcclient.datavideo_begin";

    public static String dataVideoEnd = "com.pelmenix.webrtcclient.datavideo_end";

    public static String postDataVideoSuccess = "com.pelmenix.webrtcclient.postdatavideo_success";

    public static String postDataVideoFailure = "com.pelmenix.webrtcclient.postdatavideo_failure";

    public static String conferenceContactTitleLayout = "com.pelmenix.webrtcclient.conference.contact_title_layout";

    public static String contactChange = "com.pelmenix.webrtcclient.contact.change";

    public static String groupChange = "com.pelmenix.webrtcclient.group.change";

    public static String widgetCall = "com.pelmenix.webrtcclient.widget.call";

    public static String widgetTest = "com.pelmenix.webrtcclient.widget.test";

    public static String myInfoChange = "com.pelmenix.webrtcclient.myinfo.change";

    public static String audioOnlyChangedSuccess = "com.pelmenix.webrtcclient.audioonly.changed.success";

    public static String audioOnlyChangedFailure = "com.pelmenix.webrtcclient.audioonly.changed.failure";

    public static String favoriteChange = "com.pelmenix.webrtcclient.favorite.change";

    // ---- names the callers use that Constants did not hold ----

    // keys of the contact pickers (same keys as the flags above: GroupContactFragment/NewChooseContactActivity put them,
    // GroupEditPresenter/LastContactPresenter read them under these names)
    public static String EXTRA_MULTI_SELECT = "ISCHOOSED";

    /**
     * EXTRA_ADD_SERVICE repeats isChoosedSip. EXTRA_MULTI_SELECT above and EXTRA_SELECT_MODE below
     * both repeat isChoosed, so three fields name the single key "ISCHOOSED".
     */
    public static String EXTRA_ADD_SERVICE = "ISCHOOSESIP";

    /**
     * This holds the same text as isMeeting, spelling included, so both fields name one key.
     */
    public static String EXTRA_FROM_DETAIL = "ISMEEITNG";

    public static String EXTRA_CAN_EDIT = "ISNEWGROUP";

    /**
     * EXTRA_READ_ONLY holds "ISMINUS", the same text as isMinus. EXTRA_CAN_EDIT likewise repeats
     * isNewGroup.
     */
    public static String EXTRA_READ_ONLY = "ISMINUS";

    public static String EXTRA_FROM_GROUP = "ISGROUP";

    public static String EXTRA_GROUP_ID = "GROUP_ID";

    public static String EXTRA_SELECTED_CONTACTS = "ADDMEMBER_CONTACT";

    public static String EXTRA_PREVIOUS_CONTACTS = "EXISTED_CONTACT";

    /**
     * EXTRA_PREVIOUS_CONTACTS and EXTRA_EXISTING_CONTACTS both hold "EXISTED_CONTACT", the text of
     * existedContact, so all three fields are one key.
     */
    public static String EXTRA_EXISTING_CONTACTS = "EXISTED_CONTACT";

    // document sharing (MeetingRecordListActivity, as MeetingFileListActivity does with isChoosed/isShareDoc/selectedDocs)
    public static String EXTRA_SELECT_MODE = "ISCHOOSED";

    /**
     * This repeats isShareDoc. EXTRA_SELECTED_DOCUMENTS repeats selectedDocs, and EXTRA_CONFERENCE
     * repeats conferenceBean.
     */
    public static String EXTRA_SHARE_DOCUMENT = "IS_SHARE_DOC";

    public static String EXTRA_SELECTED_DOCUMENTS = "SELECTED_DOCS";

    public static String EXTRA_CONFERENCE = "CONFERENCEBEAN";

    //传输白板的presentation（WhiteboardPresenter 以 presentation 读取）
    public static String presentationBean = "PRESENTATION";

    /**
     * The text "SDK_Participants" is identical, case included, to sdkParticipants.
     */
    public static String EXTRA_PARTICIPANTS = "SDK_Participants";

    // call history
    public static String ACTION_CALL_RECORD_ADDED = "com.pelmenix.webrtcclient.historylog.changed";

    public static String ACTION_CALL_RECORD_CHANGED = "com.pelmenix.webrtcclient.incoming.call";

    // conference events (VideoPresenter)
    public static String ACTION_CALL_CONNECTING = "com.pelmenix.webrtcclient.call.connecting";

    /**
     * The call.* names from here on are new texts that no earlier field shares.
     * ACTION_CHAT_MESSAGE, ACTION_STAGE_CHANGED and ACTION_ROSTER_CHANGED are different, because
     * they reuse msgReceived, participantStage and participantsChange.
     */
    public static String ACTION_CALL_CONNECTED = "com.pelmenix.webrtcclient.call.connected";

    public static String ACTION_CALL_STARTED = "com.pelmenix.webrtcclient.call.started";

    public static String ACTION_CALL_ENDED = "com.pelmenix.webrtcclient.call.ended";

    public static String ACTION_CALL_DISCONNECTED = "com.pelmenix.webrtcclient.call.disconnected";

    public static String ACTION_CALL_ERROR = "com.pelmenix.webrtcclient.call.error";

    /**
     * This holds the same text as msgReceived, so listening for either name catches both.
     */
    public static String ACTION_CHAT_MESSAGE = "com.pelmenix.webrtcclient.msg_received";

    public static String ACTION_VIDEO_CONNECTED = "com.pelmenix.webrtcclient.video.connected";

    public static String ACTION_PRESENTATION_STARTED = "com.pelmenix.webrtcclient.presentation.started";

    public static String ACTION_PRESENTATION_STOPPED = "com.pelmenix.webrtcclient.presentation.stopped";

    public static String ACTION_LAYOUT_CHANGED = "com.pelmenix.webrtcclient.layout.changed";

    /**
     * This holds the same text as participantStage.
     */
    public static String ACTION_STAGE_CHANGED = "com.pelmenix.webrtcclient.participant_stage";

    public static String ACTION_SCREEN_SHARE_CHANGED = "com.pelmenix.webrtcclient.screenshare.changed";

    public static String ACTION_AUDIO_MODE_CHANGED = "com.pelmenix.webrtcclient.audiomode.changed";

    /**
     * This holds the same text as participantsChange. participantChange, in the singular, is a
     * separate name.
     */
    public static String ACTION_ROSTER_CHANGED = "com.pelmenix.webrtcclient.participants_change";

    public static String ACTION_SPEAKER_CHANGED = "com.pelmenix.webrtcclient.speaker.changed";

    public static String ACTION_CONFERENCE_ENDED = "com.pelmenix.webrtcclient.conference.ended";

    public static String ACTION_SWITCH_CAMERA = "com.pelmenix.webrtcclient.switch.camera";

    // joining a meeting from the index page (IndexPresenterImpl)
    public static String callConnected = "com.pelmenix.webrtcclient.call_connected";

    /**
     * callConnected above uses "call_connected", which differs from the "call.connected" of
     * ACTION_CALL_CONNECTED. In the same way, this underscore name stays separate from the dotted
     * call.* names.
     */
    public static String callFailed = "com.pelmenix.webrtcclient.call_failed";

    public static String callStateChanged = "com.pelmenix.webrtcclient.call_statechanged";

    public static String meetingCreated = "com.pelmenix.webrtcclient.meeting.created";

    /**
     * The value 102 fills the slot just below contactsChosenResult (103) and completes the run
     * from 102 to 105.
     */
    public static int contactsToShowResult = 102;

    /**
     * This uses the same leading-slash form as ciDir: "/base" plus "/cciscreenshot" gives
     * "/base/cciscreenshot".
     */
    public static String screenshotDir = "/cciscreenshot";
}
