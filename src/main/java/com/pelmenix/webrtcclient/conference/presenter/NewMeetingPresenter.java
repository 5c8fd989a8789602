/*
 * Drives the new/edit meeting screen by turning view clicks and input checks into server calls and
 * view updates. Each network method sends a request through the conference or attribute API and
 * reacts in its callback by changing the bound view, showing toasts or mutating contact objects.
 * Saving goes from onViewClick through editConference or createConference; a successful edit then
 * runs addToCalendar, which reads the conference back from the view. The presenter holds the view,
 * both API clients and the application instance for its whole life and has no other shared state
 * apart from the attenders list kept from construction.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.conference.CalendarReminder;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.api.AttributeApi;
import com.pelmenix.webrtcclient.conference.api.AttributeApiImpl;
import com.pelmenix.webrtcclient.conference.api.ConferenceApi;
import com.pelmenix.webrtcclient.conference.api.MeetingApiClient;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.ConferenceDetailView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMeetingPresenter implements ContactChooserContract {

    /**
     * Target of every UI update, including those made from network callbacks, so it must stay
     * usable while requests are in flight.
     */
    private ConferenceDetailView view;

    private ConferenceApi conferenceApi;
    private AttributeApi noticeApi;
    private MyApplication app;

    /**
     * List handed in by the caller; the presenter stores it as given.
     */
    private ArrayList<String> attenders;

    public NewMeetingPresenter(ConferenceDetailView view, ArrayList<String> attenders) {
        this.view = view;
        conferenceApi = new MeetingApiClient();
        noticeApi = new AttributeApiImpl();
        app = MyApplication.getInstance();
        this.attenders = attenders;
    }

    /**
     * Keeps only contacts that ContactDataUtils classifies as users, preserving order; a null or
     * empty input yields a new empty list rather than null.
     */
    private ArrayList<ContactProfile> validContacts(ArrayList<ContactProfile> list){
        if (list == null || list.size() == 0){
            return new ArrayList<>();
        }
        ArrayList<ContactProfile> profiles = new ArrayList<>();
        for (ContactProfile contactProfile : list){
            if (ContactDataUtils.isUserType(contactProfile)){
                profiles.add(contactProfile);
            }
        }
        return profiles;
    }

    /**
     * Asks the server for notice settings of the user contacts and writes them back onto the same
     * objects it returns, so the caller's list is changed in place whenever the callback runs.
     */
    @Override
    public ArrayList<ContactProfile> filterContacts(final ArrayList<ContactProfile> contacts) {
        ArrayList<ContactProfile> contactProfiles = validContacts(contacts);
        final ArrayList<ContactProfile> arrayList = contactProfiles;
        JSONArray array = new JSONArray();
        JSONObject jsonObject;
        // Builds one {"id": firstName} entry per user contact; a contact with a blank first name
        // is left out of the request, so the server is never asked about it.
        for (ContactProfile contactProfile : arrayList) {
            jsonObject = new JSONObject();
            try {
                if (!AppUtils.isBlank(contactProfile.getFirstName())) {
                    jsonObject.put("id", contactProfile.getFirstName());
                    array.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Wraps the entries as {"users":[...]}; with no user contacts the array is simply empty.
        JSONObject object = new JSONObject();
        try {
            object.put("users", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        conferenceApi.startLive(object, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object payload) {
                Logger.t("apiGetMeetingMemberNoticeMethod").i(payload.toString());
                JSONObject jsonObject = (JSONObject) payload;
                try {
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        JSONArray array1 = new JSONArray();
                        array1 = jsonObject.getJSONArray("data");

                        // Walks the full original list, not the filtered one, so non-user contacts
                        // also get their three flags set below.
                        for (ContactProfile contactProfile : contacts) {

                            if (ContactDataUtils.isUserType(contactProfile)) {
                                // Matches response entries to a contact by id, ignoring case, and
                                // stops at the first hit; emailNotice goes to blocked,
                                // wechatNotice to starred and smsNotice to pending. A user contact
                                // with no matching entry keeps its previous flags.
                                for (int i = 0; i < array1.length(); i++) {
                                    JSONObject jsonObject1 = array1.getJSONObject(i);
                                    String id = jsonObject1.getString("id");
                                    if (id.equalsIgnoreCase(contactProfile.getFirstName())) {
                                        contactProfile.setBlocked(jsonObject1.getBoolean("emailNotice"));
                                        contactProfile.setStarred(jsonObject1.getBoolean("wechatNotice"));
                                        contactProfile.setPending(jsonObject1.getBoolean("smsNotice"));
                                        break;
                                    }


                                }

                            } else {
                                // Non-user contacts get flags from their own data: pending when
                                // the group name is non-blank, blocked when the group type is
                                // non-blank, starred when the created date is non-blank.
                                if (!AppUtils.isBlank(contactProfile.getGroup().getName())) {
                                    contactProfile.setPending(true);
                                } else {
                                    contactProfile.setPending(false);
                                }
                                if (!AppUtils.isBlank(contactProfile.getGroup().getType())) {
                                    contactProfile.setBlocked(true);
                                } else {
                                    contactProfile.setBlocked(false);
                                }
                                if (!AppUtils.isBlank(contactProfile.getCreatedDate())) {
                                    contactProfile.setStarred(true);
                                } else {
                                    contactProfile.setStarred(false);
                                }
                            }

                        }



                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               // Runs after the try block, so the view is told even when success is false or the
               // JSON could not be read.
               view.showRecording();
            }

            @Override
            public void onFailure(String error) {
            }
        });

       // Returned before or regardless of the response; the flags on these objects are only set
       // once onSuccess runs.
       return contacts;
    }

    @Override
    public void refresh() {
        // Overwrites the guest PIN on the shared user settings object before it is submitted, so
        // the change stays on that object after this call returns.
        app.getUserInfo().getSettings().setGuestPin("0000");
        // Submits with false as the second argument; neither outcome is handled.
        conferenceApi.submitMeeting(app.getUserInfo().getSettings(), false, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object payload) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void onViewClick(View clickedView) {
        switch (clickedView.getId()){
            case R.id.back_button:
                view.showLoading();
                break;
            case R.id.agenda_button:
                view.clearData();
                break;
            case R.id.automatic_recording_btn:
                view.showMemberList();
                break;
            case R.id.personal_vmr_room_btn:
                view.showTimePicker();
                break;
            case R.id.duration_relative:
                view.showCopyToast();
                break;
            case R.id.more_viewgroup:
                view.showDatePicker();
                break;
            // Confirm button: the clicked view is made unclickable before the request goes out so
            // repeated taps do not send a second save. Meeting type 0 means editing an existing
            // meeting, any other value creates a new one.
            case R.id.new_meeting_ok_text:
                if (view.isValid()){
                    view.showShare();
                    clickedView.setClickable(false);
                    if (view.getMeetingType() == 0){
                        editConference();
                    }else {
                        createConference();
                    }
                }
                break;
            case R.id.add_attenders_viewgroup:
                view.stopRecording();
                break;
            case R.id.starttime_relative:
                view.finishPage();
                break;
            case R.id.check_in_btn:
                view.refreshMembers();
                break;
            case R.id.offline_room_button:
                view.hideLoading();
                break;
        }
    }

    @Override
    public void setSearchEnabled(boolean contactNotice, boolean calendarNotice) {
        // Saves the two notice preferences; the result is only logged on success and ignored on
        // failure.
        noticeApi.saveAttribute(contactNotice, calendarNotice, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("NewMeetingMoreActivity", " " + "apiSaveAttribute" + "    " + obj.toString());
            }

            @Override
            public void onFailure(String err) {
            }
        });
    }

    /**
     * Counts a title as empty when its trimmed length is 0 or 4, so "  " and "abcd" both return
     * true while "abc" returns false.
     */
    @Override
    public boolean isEmptyInput(String title) {
        if (title.trim().length() == 4 || title.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive comparison after trimming both values; two blank values are never reported
     * as the same, because value1 must be non-empty.
     */
    @Override
    public boolean isSameInput(String value1, String value2) {
        if (value1.trim().length() != 0 && value1.trim().equalsIgnoreCase(value2.trim())) {
            return true;
        }
        return false;
    }

    @Override
    public void onBack() {
        // On a failed response the code field selects the message: 510 shows the permission error
        // string, 509 opens the invite dialog and any other code shows the server's msg text.
        conferenceApi.cancelRequests(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object payload) {
                Log.d("apiRecordPermission  success", "payload" + "   " + payload.toString());
                JSONObject jsonObject = (JSONObject) payload;
                try {
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        view.setEnabled(true);
                    } else {
                        int code = jsonObject.getInt("code");
                        switch (code) {
                            case 510:
                                view.showTitle(app.getApplicationContext().getResources().getString(R.string.str_record_permission_error));
                                break;
                            case 509:
                                view.showInviteDialog();
                                break;
                            default:
                                view.showTitle(jsonObject.getString("msg"));
                                break;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Broadcasts the newMeetingAdd action so registered receivers can reload their meeting data.
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent(AppConstants.newMeetingAdd);
        app.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Writes the conference shown in the view into the device calendar, replacing the event stored
     * for the same conference id if there is one.
     */
    public void addToCalendar() {
        Conference conference = view.getConference();
        String attend = "";
        // The event location lists offline room names joined by ";" with no trailing separator,
        // e.g. rooms A and B give "A;B"; with no rooms a fixed resource string is used instead.
        if (conference.getOfflineRooms().size() == 0) {
            attend = app.getApplicationContext().getResources().getString(R.string.str_noaddress_add);
        } else {

            StringBuffer member = new StringBuffer();
            for (int i = 0; i < conference.getOfflineRooms().size(); i++) {
                if (i == conference.getOfflineRooms().size() - 1) {
                    member.append(conference.getOfflineRooms().get(i).getName());
                } else {
                    member.append(conference.getOfflineRooms().get(i).getName() + ";");
                }

            }
            attend = member.toString();
        }

        // The conference id serves as the key under which the reminder and its event id are loaded
        // and later saved.
        String title = conference.getId();
        CalendarReminder calendarReminder = new CalendarReminder(app.getApplicationContext());
        calendarReminder.loadReminder(title);
        long oldEventId = calendarReminder.getEventId();
        int remindTime = calendarReminder.getRemindTime();
        long start = conference.getStartTime();
        // Event length is maxMembers taken as minutes, e.g. a value of 30 gives end = start +
        // 1,800,000 ms.
        long end = start + conference.getMaxMembers() * 60 * 1000;
        // A remind time of -1 means no reminder was stored for this conference, so nothing is
        // written; an old event id of 0 means there is no earlier event to delete.
        if (remindTime != -1) {
            if (oldEventId != 0) {
                calendarReminder.deleteEvent(oldEventId);
            }
            calendarReminder.addEvent(conference.getName(), remindTime, start, end, attend);

            // Stores the event id read back from the reminder after addEvent together with the
            // remind time, so the next call can delete this event first.
            calendarReminder.updateReminder(calendarReminder.getEventId(), remindTime, title);
        }
    }

    public void createConference() {
        // Sends the view's JSON to create the meeting.
        conferenceApi.queryAttribute(view.buildJson(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object payload) {
                // The refresh broadcast and view resets happen before the body is checked, so they
                // run for failed responses too.
                sendRefreshBroadcast();
                view.hideShare();
                view.setChecked(true);
                Log.d("createConference", payload.toString());
                JSONObject js = (JSONObject) payload;

                try {
                    // msg is read before success; if it is missing the JSONException skips both
                    // the success handling and the error toast.
                    String messageSuccess = js.getString("msg").trim();
                    boolean success = js.getBoolean("success");
                    if (success) {
                        JSONObject json = js.getJSONObject("data");
                        Conference conferenceJoin = ConferenceParser.parseConference(json);
                        view.updateConference(conferenceJoin);
                        final String url = conferenceJoin.getMeetingType();
                        AppUtils.showToast(app.getApplicationContext(), messageSuccess);

                        // Closes the open detail screen, if any, before moving on.
                        ConferenceDetailActivity detailActivity1 = ConferenceDetailActivity.getInstance();
                        if (detailActivity1 != null) {
                            detailActivity1.finish();
                        }
                        view.submit();
                        // Only a meeting whose type is "immediate" is opened straight away.
                        if("immediate".equalsIgnoreCase(url)){
                            view.showConference(conferenceJoin);
                        }
                        view.showLoading();
                    } else {
                        // Falls back to a fixed error string when the server's message is blank.
                        if (messageSuccess.isEmpty() || messageSuccess.equals(null)) {
                            AppUtils.showToast(app.getApplicationContext(), app.getApplicationContext().getResources().getString(R.string.str_newmeeting_error));
                        } else {
                            AppUtils.showToast(app.getApplicationContext(), messageSuccess);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // A transport failure still resets the view state and shows a fixed failure toast.
                view.hideShare();
                view.setChecked(true);
                Log.d("createConference error", error);

                AppUtils.showGlobalToast("保存会议失败");

            }

        });
    }


    public void editConference() {
        // Sends the same view JSON as createConference but through saveAttribute, used when the
        // meeting type is 0.
        conferenceApi.saveAttribute(view.buildJson(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object payload) {
                view.setChecked(true);
                view.hideShare();
                Log.d("apiEditMeeting response", payload.toString());
                JSONObject json = (JSONObject) payload;
                try {
                    boolean success = json.getBoolean("success");
                    if (success) {
                        AppUtils.showToast(app.getApplicationContext(), "修改会议成功");
                        // The calendar entry is only rewritten after the server confirms the edit,
                        // so a failed edit leaves the existing reminder untouched.
                        addToCalendar();
                        view.reload();
                        view.showLoading();

                    } else {

                        AppUtils.showToast(app.getApplicationContext(), "修改会议失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures get the same view reset and fixed failure toast as an unsuccessful
            // response.
            @Override
            public void onFailure(String error) {
                view.setChecked(true);
                view.hideShare();
                AppUtils.showToast(app.getApplicationContext(), "修改会议失败");
            }
        });
    }

}
