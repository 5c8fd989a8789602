/*
 * Turns server JSON into the app's conference models and holds one helper that saves a
 * peer-to-peer call record. Conference details, conference lists and transcript segments each go
 * through a static parser that creates or fills a model object field by field. A JSON key is
 * copied only when AppUtils.hasValidValue accepts it, so keys that are missing or rejected leave
 * the model's current values in place. Each parser catches JSONException once around all its work
 * and returns whatever it filled before the failure. The conference parser also reads the current
 * user's state from MyApplication, and that state changes how priority and guest PIN are set.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.model.Agenda;
import com.pelmenix.webrtcclient.conference.model.Attachment;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.pelmenix.webrtcclient.conference.model.Credential;
import com.pelmenix.webrtcclient.conference.model.RecordingSegment;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.contact.model.ContactDetail;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.p2pcall.CallApi;
import com.pelmenix.webrtcclient.p2pcall.CallRequest;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless group of static parsing helpers; nothing is kept between calls.
 */
public class ConferenceParser {
    /**
     * Builds a new ConferenceDetail and fills it from the JSON, so fields missing from the JSON
     * keep the model's defaults.
     */
    public static ConferenceDetail parse(JSONObject obj) {
        ConferenceDetail detail = new ConferenceDetail();
        return fillFromJson(obj, detail);
    }

    /**
     * Updates an existing detail in place and returns the same instance. Only keys present in data
     * overwrite fields, so values from an earlier parse stay where the new JSON is silent.
     */
    public static ConferenceDetail parseInto(JSONObject data, ConferenceDetail inDetail) {
        return fillFromJson(data, inDetail);
    }

    /**
     * Picks the display string resource for a conference type and resolves it through the given
     * context.
     */
    public static String getContentTypeLabel(Context context, ConferenceDetail.ConferenceType type) {
        // The chained comparisons end in the "other" label, so Other, any unlisted constant and a
        // null type all get str_live_type_other.
        int id = type == ConferenceDetail.ConferenceType.Conference ? R.string.str_live_type_conf
                : type == ConferenceDetail.ConferenceType.Training ? R.string.str_live_type_training
                : type == ConferenceDetail.ConferenceType.Lecture ? R.string.str_live_type_lecture
                : type == ConferenceDetail.ConferenceType.Release ? R.string.str_live_type_release
                : type == ConferenceDetail.ConferenceType.BBS ? R.string.str_live_type_bbs
                : R.string.str_live_type_other;

        return context.getString(id);
    }

    /**
     * Copies known keys from obj into inoutDetail and returns that same object. Every key is
     * optional and read with its own typed getter. Numeric codes for content type, pay type and
     * live status become enum values, and codes outside the handled ranges leave the current value
     * as it is.
     */
    private static ConferenceDetail fillFromJson(JSONObject obj, ConferenceDetail inoutDetail) {
        // A single try covers every field, so a JSONException from one typed getter stops the
        // remaining reads while the fields set before it stay set.
        try {
            // Each line follows the same guard: validate the key first, then read it and set it,
            // so an absent key never overwrites the existing value.
            if(AppUtils.hasValidValue(obj, "id")) inoutDetail.setId(obj.getString("id"));
            if(AppUtils.hasValidValue(obj, "createDatetime")) inoutDetail.setCreateDatetime(obj.getString("createDatetime"));
            if(AppUtils.hasValidValue(obj, "modifyDatetime")) inoutDetail.setModifyDatetime(obj.getString("modifyDatetime"));
            if(AppUtils.hasValidValue(obj, "conferenceId")) inoutDetail.setConferenceId(obj.getString("conferenceId"));
            if(AppUtils.hasValidValue(obj, "imgUrl")) inoutDetail.setImgUrl(obj.getString("imgUrl"));
            if(AppUtils.hasValidValue(obj, "password")) inoutDetail.setPassword(obj.getString("password"));
            if(AppUtils.hasValidValue(obj, "rtmpSDUrl")) inoutDetail.setRtmpSDUrl(obj.getString("rtmpSDUrl"));
            if(AppUtils.hasValidValue(obj, "hlsSDUrl")) inoutDetail.setHlsSDUrl(obj.getString("hlsSDUrl"));
            if(AppUtils.hasValidValue(obj, "rtmpHDUrl")) inoutDetail.setRtmpHDUrl(obj.getString("rtmpHDUrl"));
            if(AppUtils.hasValidValue(obj, "hlsHDUrl")) inoutDetail.setHlsHDUrl(obj.getString("hlsHDUrl"));
            if(AppUtils.hasValidValue(obj, "introduce")) inoutDetail.setIntroduce(obj.getString("introduce"));
            // The semicolon-separated image list is appended to the keyword list without clearing
            // it, so parsing the same JSON into one detail twice adds each entry twice.
            if(AppUtils.hasValidValue(obj, "introduceImgs")){
                String value = obj.getString("introduceImgs");
                // For example, "a.png;b.png" gives two entries. String.split drops trailing empty
                // pieces, so "a.png;" gives one.
                String[] temp = value.split(";");
                for(int i=0;i<temp.length;i++){
                    inoutDetail.getKeywords().add(temp[i]);
                }
            }

            // Codes 1 to 6 map in order to Conference, Training, Lecture, Release, BBS and Other.
            // Any other integer matches no case and leaves the type unchanged.
            if(AppUtils.hasValidValue(obj, "contentType")) {
                int type = obj.getInt("contentType");
                ConferenceDetail.ConferenceType contentType;
                // Each case sets the type itself, and there is no default case, so an unmatched
                // code causes no write.
                switch (type) {
                    case 1:
                        contentType = ConferenceDetail.ConferenceType.Conference;
                        inoutDetail.setType(contentType);
                        break;
                    case 2:
                        contentType = ConferenceDetail.ConferenceType.Training;
                        inoutDetail.setType(contentType);
                        break;
                    case 3:
                        contentType = ConferenceDetail.ConferenceType.Lecture;
                        inoutDetail.setType(contentType);
                        break;
                    case 4:
                        contentType = ConferenceDetail.ConferenceType.Release;
                        inoutDetail.setType(contentType);
                        break;
                    case 5:
                        contentType = ConferenceDetail.ConferenceType.BBS;
                        inoutDetail.setType(contentType);
                        break;
                    case 6:
                        contentType = ConferenceDetail.ConferenceType.Other;
                        inoutDetail.setType(contentType);
                        break;
                }
            }

            // 0 means free and 1 means pay. Any other code leaves the price type as it was.
            if(AppUtils.hasValidValue(obj, "payType")) {
                int payType = obj.getInt("payType");
                ConferenceDetail.PriceType priceType;
                switch (payType) {
                    case 0:
                        priceType = ConferenceDetail.PriceType.Free;
                        inoutDetail.setPriceType(priceType);
                        break;
                    case 1:
                        priceType = ConferenceDetail.PriceType.Pay;
                        inoutDetail.setPriceType(priceType);
                        break;
                }
            }


            // lookBack is read with getBoolean, so a value that is neither a boolean nor a
            // "true"/"false" string throws and ends parsing here.
            if(AppUtils.hasValidValue(obj, "lookBack")) inoutDetail.setLookBack(obj.getBoolean("lookBack"));
            if(AppUtils.hasValidValue(obj, "url")) inoutDetail.setUrl(obj.getString("url"));
            if(AppUtils.hasValidValue(obj, "title")) inoutDetail.setTitle(obj.getString("title"));
            // Start and end times are read as longs, the same numeric form that fillConference
            // uses for its time arithmetic.
            if(AppUtils.hasValidValue(obj, "startTime")) inoutDetail.setStartTime(obj.getLong("startTime"));
            if(AppUtils.hasValidValue(obj, "endTime")) inoutDetail.setEndTime(obj.getLong("endTime"));

            // Status codes 0 to 4 map to unstarted, living, paused, ended and deleted. This block
            // is the last step of the method, so the early return for an unknown code skips only
            // the live-state write.
            if(AppUtils.hasValidValue(obj, "liveStatus")) {
                int liveStatus = obj.getInt("liveStatus");
                Conference.LiveState state;
                switch (liveStatus) {
                    case 0:
                        state = Conference.LiveState.Live_UnStart;
                        break;
                    case 1:
                        state = Conference.LiveState.Living;
                        break;
                    case 2:
                        state = Conference.LiveState.Live_Pause;
                        break;
                    case 3:
                        state = Conference.LiveState.Live_End;
                        break;
                    case 4:
                        state = Conference.LiveState.Live_Deleted;
                        break;
                    default:
                        // unknown status leaves the live state untouched
                        return inoutDetail;
                }

                inoutDetail.setLiveState(state);
            }

        }
        catch (JSONException e) {
            // The exception is only printed; the caller gets the partly filled detail back, not an
            // error.
            e.printStackTrace();
        }

        // Returns the same object that was passed in, whether the parse finished or stopped
        // partway.
        return inoutDetail;
    }

    /**
     * Every member is static, so this instance has no state of its own.
     */
    public ConferenceParser() {
    }

    /**
     * Convenience wrapper around fillConference for one fresh Conference.
     */
    public static Conference parseConference(JSONObject conferenceObj) {
        Conference conference = new Conference();
        fillConference(conferenceObj, conference);
        return conference;
    }

    /**
     * Fills a Conference from one server object in a fixed order: scalar fields, then status and
     * priority, PINs, participants, offline rooms, attachments, recordings, host and notice
     * settings, and third-party live credentials. Several later steps read values set earlier,
     * such as start, create and modify times and the creator id, so the order of blocks matters
     * when fields are moved.
     */
    private static Conference fillConference(JSONObject conferenceObj, Conference conference) {
        // The application instance supplies the current user's state, which is compared with "new"
        // and "old" below to pick priority and guest-PIN rules.
        MyApplication app= MyApplication.getInstance();
        // As in fillFromJson, one JSONException ends the whole fill, and the Conference is still
        // returned with the fields set so far.
        try {
            if (AppUtils.hasValidValue(conferenceObj,"live")) {
                conference.setLive(conferenceObj.getBoolean("live"));
            }
            // Codes 0 to 4 set the live state. There is no default case, so other codes keep the
            // previous state.
            if (AppUtils.hasValidValue(conferenceObj,"liveStatus"))
            {
                switch(conferenceObj.getInt("liveStatus")) {
                    case 1:
                        conference.setLiveState(Conference.LiveState.Living);
                        break;
                    case 2:
                        conference.setLiveState(Conference.LiveState.Live_Pause);
                        break;
                    case 3:
                        conference.setLiveState(Conference.LiveState.Live_End);
                        break;
                    case 4:
                        conference.setLiveState(Conference.LiveState.Live_Deleted);
                        break;
                    case 0:
                        conference.setLiveState(Conference.LiveState.Live_UnStart);
                        break;
                }
            }
            if (AppUtils.hasValidValue(conferenceObj,"readed"))
                conference.setRead(conferenceObj.getBoolean("readed"));

            // modifyDatetime and createDatetime are read as longs here, and the status block uses
            // them to compute priority, so both must be parsed before status.
            if (AppUtils.hasValidValue(conferenceObj,"modifyDatetime")) {
                conference.setModifyTime(conferenceObj.getLong("modifyDatetime"));
            }

            if (AppUtils.hasValidValue(conferenceObj,"id"))
                conference.setId(conferenceObj.getString("id"));

            if (AppUtils.hasValidValue(conferenceObj,"video"))
                conference.setVideo(conferenceObj.getBoolean("video"));

            if (AppUtils.hasValidValue(conferenceObj,"name"))
                conference.setName(conferenceObj.getString("name"));

            // Creator fields come from a nested object. The creator id set here is compared with
            // each participant's sourceId later in this method.
            if (AppUtils.hasValidValue(conferenceObj,"createuser")) {
                JSONObject creatUserObj = conferenceObj.getJSONObject("createuser");

                if (AppUtils.hasValidValue(creatUserObj,"name")) {
                    conference.setCreatorName(creatUserObj.getString("name"));
                }
                if (AppUtils.hasValidValue(creatUserObj,"id"))
                    conference.setCreatorId(creatUserObj.getString("id"));

                if (AppUtils.hasValidValue(creatUserObj,"deptName"))
                    conference.setCreatorDeptName(creatUserObj.getString("deptName"));

                if (AppUtils.hasValidValue(creatUserObj,"phone"))
                    conference.setCreatorPhone(creatUserObj.getString("phone"));
            }

            if (AppUtils.hasValidValue(conferenceObj,"number"))
                conference.setNumber(conferenceObj.getString("number"));

            // startTime has to be set before endTime and status, because both subtract from
            // getStartTime().
            if (AppUtils.hasValidValue(conferenceObj,"startTime")) {
                conference.setStartTime(conferenceObj.getLong("startTime"));
            }

            if (AppUtils.hasValidValue(conferenceObj,"createDatetime")) {
                conference.setCreateTime(conferenceObj.getLong("createDatetime"));
            }

            if (AppUtils.hasValidValue(conferenceObj,"extractedCode"))
                conference.setExtractedCode(conferenceObj.getString("extractedCode"));

            if (AppUtils.hasValidValue(conferenceObj,"record"))
                conference.setRecord(conferenceObj.getBoolean("record"));

            if (AppUtils.hasValidValue(conferenceObj,"hostPasswordType"))
                conference.setHostPasswordType(conferenceObj.getString("hostPasswordType"));

            if (AppUtils.hasValidValue(conferenceObj,"guestPasswordType"))
                conference.setGuestPasswordType(conferenceObj.getString("guestPasswordType"));

            if (AppUtils.hasValidValue(conferenceObj,"controlConference"))
                conference.setControlConference(conferenceObj.getBoolean("controlConference"));

            // Stores a length of time, not an instant. For example, a start of 1,000,000 and an
            // end of 4,600,000 store 3,600,000 ms. If startTime was absent, getStartTime() gives
            // whatever the model already held.
            if (AppUtils.hasValidValue(conferenceObj,"endTime")) {
                conference.setEndTime(conferenceObj.getLong("endTime") - conference.getStartTime());
            }

            // The agenda text has Windows line endings turned into "\n" before it is stored
            // through setRoomId.
            if (AppUtils.hasValidValue(conferenceObj,"agenda"))
                conference.setRoomId(conferenceObj.getString("agenda").replace("\r\n", "\n"));

            // The server "duration" integer is stored through setMaxMembers; recording tasks below
            // copy the same key as a conference duration.
            if (AppUtils.hasValidValue(conferenceObj,"duration"))
                conference.setMaxMembers(conferenceObj.getInt("duration"));

            // Status codes set the conference state and sometimes a priority in seconds. 6 is
            // prepare, 1 ready, 2 going, 3 and 4 end, and 5 cancel. Any other code leaves state
            // and priority untouched.
            if (AppUtils.hasValidValue(conferenceObj,"status")) {
                // The clock is read once for the priority math. Case 1 reads it again for its age
                // checks, so those values can differ by a few milliseconds.
                long current = System.currentTimeMillis();
                switch(conferenceObj.getInt("status")) {
                    // Priority is set only when the user state is not "new"; otherwise the
                    // previous priority stays.
                    case 6: {
                        conference.setState(Conference.ConferenceState.prepare);
                        if(!app.getUserInfo().getState().equals("new")) {
                            // Seconds until ten minutes before the start. For example, a start 20
                            // minutes from now gives (1,200,000 − 600,000) / 1000 = 600. The
                            // result turns negative once that ten-minute mark has passed, and the
                            // long is cast to int.
                            long priority = (conferenceObj.getLong("startTime") - current - 600000L) / 1000;
                            conference.setPriority((int) priority);
                        }
                        break;
                    }
                    // For a "new" user, a ready conference is ranked by how recently it was
                    // created or changed.
                    case 1: {
                        conference.setState(Conference.ConferenceState.ready);
                        // beginTime is the milliseconds left until the start, negative once the
                        // start time has passed.
                        conference.setBeginTime(conference.getStartTime() - current);
                        // The checks run in order: creation age first, then modification age, each
                        // with a 60-second window. For example, created 25,000 ms ago gives
                        // priority 25. Created long ago but modified 10,000 ms ago gives 10.
                        // Neither within 60 s gives −1.
                        if(app.getUserInfo().getState().equals("new")) {
                            if(System.currentTimeMillis()-conference.getCreateTime()<60000)
                            {
                                conference.setPriority((int) ((System.currentTimeMillis()-conference.getCreateTime())/1000));
                            }
                            else if(System.currentTimeMillis()-conference.getModifyTime()<60000)
                            {
                                conference.setPriority((int) ((System.currentTimeMillis()-conference.getModifyTime())/1000));
                            }

                            else
                            {
                                conference.setPriority(-1);
                            }
                        }
                        break;
                    }
                    // For a user who is not "new", a going conference gets a priority only when it
                    // was scheduled to start within a minute of being created.
                    case 2: {
                        conference.setState(Conference.ConferenceState.going);
                        if(!app.getUserInfo().getState().equals("new")) {
                            if(conference.getStartTime() - conference.getCreateTime()<60000) {
                                // Seconds until one minute after the start. For example, a start
                                // 120,000 ms from now gives (120,000 + 60,000) / 1000 = 180.
                                long priority = (conferenceObj.getLong("startTime") + 60000 - current ) / 1000;
                                conference.setPriority((int) priority);
                            }
                        }
                        break;
                    }
                    // Codes 3 and 4 both mean ended; the fall-through shares one branch.
                    case 4:
                    case 3: {
                        conference.setState(Conference.ConferenceState.end);
                        break;
                    }
                    case 5: {
                        conference.setState(Conference.ConferenceState.cancel);
                        break;
                    }
                }
            }

            // Accessibility is parsed only for conferences that the status block just marked as
            // prepare, so status must come before this check. Codes 1, 2 and 3 map to Accessible,
            // Going and Waiting.
            if (Conference.ConferenceState.prepare.equals(conference.getState()) && AppUtils.hasValidValue(conferenceObj,"readyStatus")) {
                int status = conferenceObj.getInt("readyStatus");
                switch(status) {
                    case 1: {
                        conference.setAccessibility(Conference.Accessibility.Accessible);
                        break;
                    }

                    case 2: {
                        conference.setAccessibility(Conference.Accessibility.Going);
                        break;
                    }

                    case 3: {
                        conference.setAccessibility(Conference.Accessibility.Waiting);
                        break;
                    }

                    // Any other readyStatus value still sets a value, Unknown, unlike the other
                    // code mappings in this method, which leave the field alone.
                    default: {
                        conference.setAccessibility(Conference.Accessibility.Unknown);
                        break;
                    }
                }
            }

            if(AppUtils.hasValidValue(conferenceObj,"type"))
                conference.setMeetingType(conferenceObj.getString("type"));

            // Both PINs start as empty strings, so setPin and setGuestPin below always receive a
            // non-null value even when the keys are absent.
            String guestPin="";
            String pin="";
            if (AppUtils.hasValidValue(conferenceObj,"guestPin")) {
                 guestPin=conferenceObj.getString("guestPin");

            }

            if (AppUtils.hasValidValue(conferenceObj,"pin")) {
                 pin=conferenceObj.getString("pin");
            }
             // The guest PIN is kept when it is non-blank and not the literal "null", or when the
             // user state is anything other than "old". Only an "old" user with a blank or "null"
             // guest PIN gets the main pin as the guest PIN instead.
             if((!guestPin.trim().isEmpty()&&guestPin.trim()!=null&&!guestPin.trim().equals("null"))||!app.getUserInfo().getState().equals("old")){
                 conference.setGuestPin(guestPin);
                }else{
                 conference.setGuestPin(pin);
                }
                 // The main pin is always written, so a Conference parsed without "pin" ends up
                 // with an empty pin and not its previous value.
                 conference.setPin(pin);
            if (AppUtils.hasValidValue(conferenceObj,"mcpin")) {
                conference.setMcPin(conferenceObj.getString("mcpin"));
            }

            if (AppUtils.hasValidValue(conferenceObj,"transactionNo")) {
                conference.setTransactionNo(conferenceObj.getString("transactionNo"));
            }

            if (AppUtils.hasValidValue(conferenceObj,"mobile")) {
                conference.setMobile(conferenceObj.getBoolean("mobile"));
            }

            ArrayList<ContactProfile> contactProfileArrayList=new ArrayList<>();
            if (AppUtils.hasValidValue(conferenceObj,"participants")) {
                 JSONArray conferenceContactJsonArray=conferenceObj.getJSONArray("participants");
                for(int i=0;i<conferenceContactJsonArray.length();i++) {
                    ContactProfile conferenceContactProfile=new ContactProfile();

                    // Each participant element is cast to JSONObject before its fields are read.
                    JSONObject ob= (JSONObject) conferenceContactJsonArray.get(i);
                    // Participant keys are stored in ContactProfile fields with other names: name
                    // in department, sourceId in first name, contactType in last name, email in
                    // group type, phone in group name, deptName in email, positions in url, and
                    // guest in verified.
                    if (AppUtils.hasValidValue(ob,"name"))
                         conferenceContactProfile.setDepartment(ob.getString("name"));

                    if (AppUtils.hasValidValue(ob,"sourceId"))
                         conferenceContactProfile.setFirstName(ob.getString("sourceId"));

                    if (AppUtils.hasValidValue(ob,"contactType") )
                         conferenceContactProfile.setLastName(ob.getString("contactType"));

                     //email
                    if (AppUtils.hasValidValue(ob,"email") )
                        conferenceContactProfile.getGroup().setType(ob.getString("email"));

                    //phone
                    if (AppUtils.hasValidValue(ob,"phone") )
                        conferenceContactProfile.getGroup().setName(ob.getString("phone"));

                    if (AppUtils.hasValidValue(ob,"deptName"))
                        conferenceContactProfile.setEmail(ob.getString("deptName")); //部门名字

                    if (AppUtils.hasValidValue(ob,"positions") )
                            conferenceContactProfile.setUrl(ob.getString("positions")); //职位
                    if (AppUtils.hasValidValue(ob,"guest") )
                            conferenceContactProfile.setVerified(ob.getBoolean("guest"));

                    // Every participant built from server data is flagged as synced.
                    conferenceContactProfile.setSynced(true);

                    if (AppUtils.hasValidValue(ob,"guest") )
                        conferenceContactProfile.setVerified(ob.getBoolean("guest"));

                    if (AppUtils.hasValidValue(ob,"accounts")) {
                        JSONArray accountsList=ob.getJSONArray("accounts");
                        if(accountsList.length()>0){
                            JSONObject accountsJsonObject = (JSONObject) accountsList.get(0);
                            ContactDetail contactDetail=new ContactDetail();
                            if (AppUtils.hasValidValue(accountsJsonObject,"address"))
                                contactDetail.setKey(accountsJsonObject.getString("address"));

                                 }

                    }



                    // The non-guest creator goes to the front of the list
                    if(conference.getCreatorId().equals(conferenceContactProfile.getFirstName())&&!conferenceContactProfile.isVerified()) {
                        // The matched creator is flagged as shared and put at index 0, so the
                        // list's first entry is the host when present. Each other participant
                        // keeps its server order after it.
                        conferenceContactProfile.setShared(true);
                        contactProfileArrayList.add(0,conferenceContactProfile);
                    }else{
                        contactProfileArrayList.add(conferenceContactProfile);
                    }
                }
            }
            conference.setContacts(contactProfileArrayList);


            // Offline rooms come from one delimited string, not from an array.
            ArrayList<Participant2> participantArrayList=new ArrayList<>();
            if (AppUtils.hasValidValue(conferenceObj,"location")) {
                String locationStr=conferenceObj.getString("location");
                // Both the empty string and the literal text "null" are treated as no rooms.
                if(!TextUtils.isEmpty(locationStr)&&!locationStr.equals("null")&&!locationStr.equals(null)){
                    // The regex splits on commas and semicolons together. For example,
                    // "RoomA,RoomB;RoomC" gives three rooms, each added in the rtAdded join state.
                    String[]  locationStrSplit=locationStr.split(",|;");
                    for(int i=0;i<locationStrSplit.length;i++){
                        Participant2 participant2=new Participant2();
                        participant2.setName(locationStrSplit[i]);
                        participant2.setState(Participant2.JoinState.rtAdded);
                        participantArrayList.add(participant2);
                    }
                }
            }
            // Like contacts, the room list is always replaced, with an empty list when there is no
            // location.
            conference.setOfflineRooms(participantArrayList);

            //附件

            ArrayList<Attachment> confFileList=new ArrayList<>();
            // Each confFiles element becomes one Attachment holding id, timestamps, path, name,
            // uploader, pidPath, use type and size. Every element is added, even one with none of
            // these keys.
            if (AppUtils.hasValidValue(conferenceObj,"confFiles")) {
                JSONArray confFileArray=conferenceObj.getJSONArray("confFiles");
                Log.d("confFileList", " confFileArray.size  "+confFileArray.toString());
                for(int m=0;m<confFileArray.length();m++){
                    JSONObject confFileJsonObject=(JSONObject) confFileArray.get(m);
                    Attachment attachment=new Attachment();
                    if (AppUtils.hasValidValue(confFileJsonObject,"id"))
                        attachment.setId(confFileJsonObject.getString("id"));

                    if (AppUtils.hasValidValue(confFileJsonObject,"createDatetime"))
                        attachment.setCreateDatetime(confFileJsonObject.getString("createDatetime"));


                    if (AppUtils.hasValidValue(confFileJsonObject,"modifyDatetime")) {
                        attachment.setModifyDatetime(confFileJsonObject.getString("modifyDatetime"));
                    }

                    if (AppUtils.hasValidValue(confFileJsonObject,"filePath")){
                        attachment.setFilePath(confFileJsonObject.getString("filePath"));
                    }

                    if (AppUtils.hasValidValue(confFileJsonObject,"fileName"))
                        attachment.setFileName(confFileJsonObject.getString("fileName"));

                    if (AppUtils.hasValidValue(confFileJsonObject,"uploader"))
                        attachment.setUploader(confFileJsonObject.getString("uploader"));

                        if (AppUtils.hasValidValue(confFileJsonObject,"pidPath"))
                            attachment.setPidPath(confFileJsonObject.getString("pidPath"));

                    if (AppUtils.hasValidValue(confFileJsonObject,"confFileType")) //使用类型
                        attachment.setConfFileType(confFileJsonObject.getString("confFileType"));

                    if (AppUtils.hasValidValue(confFileJsonObject,"size")) {
                        confFileJsonObject.getString("size");//大小

                        // Size is stored as a long number of bytes from the same key.
                        attachment.setSize(confFileJsonObject.getLong("size"));
                    }

                        confFileList.add(attachment);

                    }
            }
            // Attachments are always replaced, with an empty list when confFiles is missing.
            conference.setAttachments(confFileList);

            Log.d("confFileList", " confFileList.size  "+confFileList.size());
            //录像

            ArrayList<TransferTask> confRecordFileList=new ArrayList<>();
            // Each recordFiles element becomes a TransferTask. Conference-level name, id, start
            // time and duration are copied into every task so that a task can be shown apart from
            // its conference.
            if (AppUtils.hasValidValue(conferenceObj,"recordFiles")) {
                JSONArray confFileArray=conferenceObj.getJSONArray("recordFiles");

                for(int m=0;m<confFileArray.length();m++){
                    TransferTask confFile=new TransferTask();
                    // These four reads use conferenceObj, not the element, so every task in the
                    // loop gets the same conference values.
                    if (AppUtils.hasValidValue(conferenceObj,"name"))
                        confFile.setConferenceName(conferenceObj.getString("name"));
                    if (AppUtils.hasValidValue(conferenceObj,"id"))
                        confFile.setConferenceId(conferenceObj.getString("id"));
                    if (AppUtils.hasValidValue(conferenceObj,"startTime"))
                        confFile.setConferenceStartTime(conferenceObj.getLong("startTime"));//开始时间
                    if (AppUtils.hasValidValue(conferenceObj,"duration"))
                        confFile.setConferenceDuration(conferenceObj.getInt("duration"));//时长

                  // The fields from here down are read from the individual recording element.
                  JSONObject confFileJsonObject=(JSONObject) confFileArray.get(m);

                    if (AppUtils.hasValidValue(confFileJsonObject,"fileName"))
                        confFile.setFileName(confFileJsonObject.getString("fileName"));

                    if (AppUtils.hasValidValue(confFileJsonObject,"downloadUrl"))
                        confFile.setDownloadUrl(confFileJsonObject.getString("downloadUrl"));//地址

                    if (AppUtils.hasValidValue(confFileJsonObject,"recordId"))
                        confFile.setRecordId(confFileJsonObject.getString("recordId"));//ID

                    if (AppUtils.hasValidValue(confFileJsonObject,"size"))
                        confFile.setSize(confFileJsonObject.getLong("size"));//文件大小

                    if (AppUtils.hasValidValue(confFileJsonObject,"duration"))
                        confFile.setDuration(confFileJsonObject.getInt("duration"));//时长

                    if (AppUtils.hasValidValue(confFileJsonObject,"sid"))
                        confFile.setSid(confFileJsonObject.getString("sid"));//录像sid

                    if (AppUtils.hasValidValue(confFileJsonObject,"id"))
                        confFile.setId(confFileJsonObject.getString("id"));

                    if (AppUtils.hasValidValue(confFileJsonObject,"content"))
                        confFile.setContent(confFileJsonObject.getString("content"));
                   if (AppUtils.hasValidValue(confFileJsonObject,"createDatetime"))

                        confFile.setCreateDatetime(confFileJsonObject.getString("createDatetime"));

                    // Running when the content is not blank
                    confFile.setRunning(AppUtils.isBlank(confFile.getContent().trim())==false);

                    // fileCreateTime is read after the running flag is derived; running depends
                    // only on content.
                    if (AppUtils.hasValidValue(confFileJsonObject,"fileCreateTime"))
                        confFile.setFileCreateTime(confFileJsonObject.getLong("fileCreateTime"));

                    if (AppUtils.hasValidValue(confFileJsonObject,"transfer"))
                        confFile.setTransfer(confFileJsonObject.getBoolean("transfer"));

                    //可操作下载
                    if (AppUtils.hasValidValue(confFileJsonObject,"downloadable"))
                        confFile.setDownloadable(confFileJsonObject.getBoolean("downloadable"));
                    if (AppUtils.hasValidValue(confFileJsonObject,"watchable"))
                        confFile.setWatchable(confFileJsonObject.getBoolean("watchable"));
                    //传输状态
                    if (AppUtils.hasValidValue(confFileJsonObject,"transferStatus")) {
                        // The three known strings map to transfer states. Any other string leaves
                        // the task's state unset by this parse.
                        String transferStatus = confFileJsonObject.getString("transferStatus");
                        switch (transferStatus) {
                            case "untransfer":
                                confFile.setState(TransferTask.TransferState.untransfer);
                                break;
                            case "transfering":
                                confFile.setState(TransferTask.TransferState.transfering);
                                break;
                            case "transfered":
                                confFile.setState(TransferTask.TransferState.transfered);
                                // Any transferred record marks the conference
                                conference.setPinned(true);
                                break;
                        }
                    }

                    // Every element becomes a task, whatever its transfer status.
                    confRecordFileList.add(confFile);
                }
            }
            // The recording list is always replaced, like the other collections above.
            conference.setTransfers(confRecordFileList);


            if (AppUtils.hasValidValue(conferenceObj,"hasHost"))
               conference.setHasHost(conferenceObj.getBoolean("hasHost"));

            if (AppUtils.hasValidValue(conferenceObj,"needHost"))
                conference.setAllowVoice(conferenceObj.getBoolean("needHost"));

            // Any communicationMode other than "host", compared case-insensitively, makes the role
            // voicing. For example, "HOST" gives host and "free" gives voicing.
            if (AppUtils.hasValidValue(conferenceObj,"communicationMode"))
                conference.setRole("host".equalsIgnoreCase(conferenceObj.getString("communicationMode"))?Conference.Role.host:Conference.Role.voicing);

            if (AppUtils.hasValidValue(conferenceObj,"needHost"))
                conference.setAllowVoice(conferenceObj.getBoolean("needHost"));


            if (AppUtils.hasValidValue(conferenceObj,"autoCall"))
                conference.setAutoCall(conferenceObj.getBoolean("autoCall"));

            if (AppUtils.hasValidValue(conferenceObj,"beforeNotice"))
                conference.setBeforeNotice(conferenceObj.getBoolean("beforeNotice"));


            // Notices are read only when their string form is not blank. getJSONArray then throws
            // if the value is not an array, which ends the parse at this point.
            if (AppUtils.hasValidValue(conferenceObj,"notices") && !AppUtils.isBlank(conferenceObj.get("notices").toString())) {
                // Each array entry is read as a string and kept in order; the list replaces any
                // earlier notices.
                JSONArray contactGroupJsonArray=conferenceObj.getJSONArray("notices");
                ArrayList<String> tags=new ArrayList<>();
                for(int i=0;i<contactGroupJsonArray.length();i++) {
                    tags.add(contactGroupJsonArray.getString(i));
                }
                conference.setNotices(tags);
            }

            if (AppUtils.hasValidValue(conferenceObj,"noticeFeedbacked"))
                conference.setNoticeFeedbacked(conferenceObj.getInt("noticeFeedbacked"));
            if (AppUtils.hasValidValue(conferenceObj,"noticeFeedbacks"))
                conference.setNoticeFeedbacks(conferenceObj.getInt("noticeFeedbacks"));


            // This check uses has() and not hasValidValue, so only the blank test filters the
            // value before getJSONObject reads it.
            if (conferenceObj.has("noticeFeedback")&&!AppUtils.isBlank(conferenceObj.get("noticeFeedback").toString())) {
                Agenda agenda=new Agenda();
                // Attendee parsing is handed to ConferenceJsonParser, which fills a fresh Agenda
                // stored on the conference.
                ConferenceJsonParser.parseAttendee(conferenceObj.getJSONObject("noticeFeedback"),agenda);
                conference.setAgenda(agenda);
            }



            if (AppUtils.hasValidValue(conferenceObj,"video"))
                conference.setVideo(conferenceObj.getBoolean("video"));




            //CHECKIN 签到
            if (AppUtils.hasValidValue(conferenceObj,"checkIn"))
                conference.setEnded(conferenceObj.getBoolean("checkIn"));


            // Streaming credentials come from a nested thirdLive object. id and conferenceId are
            // read as ints here, while the conference id above is a string.
            if(AppUtils.hasValidValue(conferenceObj,"thirdLive")) {
                Credential credential =new Credential();
                JSONObject thirdLiveObj=conferenceObj.getJSONObject("thirdLive");
                if (AppUtils.hasValidValue(thirdLiveObj,"id"))
                    credential.setId(thirdLiveObj.getInt("id"));

                if (AppUtils.hasValidValue(thirdLiveObj,"createDatetime"))
                    credential.setCreateDatetime(thirdLiveObj.getString("createDatetime"));

                if (AppUtils.hasValidValue(thirdLiveObj,"modifyDatetime"))
                    credential.setModifyDatetime(thirdLiveObj.getString("modifyDatetime"));
                if (AppUtils.hasValidValue(thirdLiveObj,"conferenceId")) //会议ID
                    credential.setConferenceId(thirdLiveObj.getInt("conferenceId"));

                    if (AppUtils.hasValidValue(thirdLiveObj,"rtmpUrl"))
                        credential.setRtmpUrl(thirdLiveObj.getString("rtmpUrl"));
                    if (AppUtils.hasValidValue(thirdLiveObj,"rtmpCode"))
                        credential.setRtmpCode(thirdLiveObj.getString("rtmpCode"));


                // The credential is stored even when the nested object has none of the listed
                // keys.
                conference.setLiveSettings(credential);
            }

        } catch (JSONException e) {
            // The exception is only printed; callers cannot tell a partial Conference from a
            // complete one.
            e.printStackTrace();
        }
        // Returns the same Conference that was passed in.
        return conference;
    }

    /**
     * Parses a JSON array into conferences in array order.
     */
    public static ArrayList<Conference> parseConferences(JSONArray list) {
        ArrayList<Conference> conferences = new ArrayList<>();

        // fillConference catches its own JSONException, so one bad field does not end the loop;
        // that conference is still added, partly filled.
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject ob = (JSONObject)list.get(i);
                Conference conference = new Conference();
                // Each element gets its own new Conference, so no values carry over between array
                // entries.
                fillConference(ob, conference);
                conferences.add(conference);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return conferences;
    }

    /**
     * Sends a call record to the server through CallApi and only logs the outcome. The call
     * returns at once, and the callback later reports success or failure to the log only.
     */
    public static void saveP2PCall(CallRequest conferenceRequest) {

        // Both callback branches write under the "saveP2PCall" log tag; neither passes a result
        // back to the caller.
        CallApi.saveCallRecord(conferenceRequest, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Logger.t("saveP2PCall").d("onSuccess  " + data.toString());
            }

            @Override
            public void onFailure(String message) {
                Logger.t("saveP2PCall").d("onFailure  ");
            }
        });

    }

    /**
     * Turns a JSON array of speech-recognition segments into RecordingSegment objects, in array
     * order.
     */
    public static ArrayList<RecordingSegment> parseTranscripts(JSONArray list) {
        ArrayList<RecordingSegment> transcripts = new ArrayList<>();

        // One try wraps the loop, so a JSONException stops it and the segments parsed before it
        // are returned.
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject transcriptObj = (JSONObject) list.get(i);
                RecordingSegment transcript = new RecordingSegment();
                // The recognized text is stored from "onebest", and "bg" holds the segment's begin
                // offset.
                if (AppUtils.hasValidValue(transcriptObj,"onebest"))
                    transcript.setText(transcriptObj.getString("onebest"));

                // The begin offset is read as a long, in whatever unit the server uses.
                if (AppUtils.hasValidValue(transcriptObj,"bg"))
                    transcript.setBeginOffset(transcriptObj.getLong("bg"));

                if (AppUtils.hasValidValue(transcriptObj,"seq"))
                    transcript.setSequence(transcriptObj.getInt("seq")); //段序号
                if (AppUtils.hasValidValue(transcriptObj,"recordId")) //录音id
                    transcript.setRecordId(transcriptObj.getString("recordId"));


                if (AppUtils.hasValidValue(transcriptObj,"sid")) //录音sid
                    transcript.setSid(transcriptObj.getString("sid"));


                if (AppUtils.hasValidValue(transcriptObj,"conferenceId")) //会议ID
                    transcript.setConferenceId(transcriptObj.getString("conferenceId"));

                if (AppUtils.hasValidValue(transcriptObj,"fileCreateTime"))
                    transcript.setFileCreateTime(transcriptObj.getLong("fileCreateTime"));

                if (AppUtils.hasValidValue(transcriptObj,"speaker"))
                    transcript.setSpeaker(transcriptObj.getString("speaker")); //speaker

                // Each array element adds one segment, even one with none of the keys.
                transcripts.add(transcript);
            }
        } catch (JSONException e) {
            // The exception is only printed; an empty or short list is returned and not an error.
            e.printStackTrace();
        }

        return transcripts;
    }
}
