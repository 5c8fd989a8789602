/*
 * Turns server JSON replies into Agenda attendee objects and display strings. parseAttendees and
 * parseAttendeeData check the reply's success flag and then hand each attendee object to
 * parseAttendee, which copies the fields it finds onto an Agenda; a failed reply can show its msg
 * as a toast. buildNoticeTexts formats response counts into four notice strings, and getStatusText
 * maps an Agenda's detail code to a status label. JSON errors are only logged, so callers get
 * partial or default results rather than exceptions.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Context;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.model.Agenda;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceJsonParser {

    /**
     * Expects a reply shaped as success plus data.rows, and each row becomes one Agenda in row
     * order. When success is false, the list comes back empty after the toast.
     */
    public static ArrayList<Agenda> parseAttendees(JSONObject jsonObj) {
        MyApplication app = MyApplication.getInstance();
        ArrayList<Agenda> attendees = new ArrayList<Agenda>();
        try {
            boolean success = jsonObj.getBoolean("success");
            if (success) {
                JSONArray jsonArray = jsonObj.getJSONObject("data").getJSONArray("rows");

                for (int i = 0; i < jsonArray.length(); i++) {
                    Agenda attendeeInfo = new Agenda();
                    JSONObject jsonobj = (JSONObject) jsonArray.get(i);
                    parseAttendee(jsonobj, attendeeInfo);
                    attendees.add(attendeeInfo);
                }
            } else {
                AppUtils.showToast(app.getApplicationContext(), jsonObj.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attendees;
    }

    /**
     * The slots hold, in order, the attending, unattending, tentative and unfeedback counts, each
     * formatted into its own string resource. If any of the four keys is missing or not an int,
     * the method returns null.
     */
    public static String[] buildNoticeTexts(JSONObject jsonObj) {
        int provisional;
        String[] texts = new String[4];
        try {
            provisional = jsonObj.getInt("tentative");
            int refuse = jsonObj.getInt("unattending");
            int join = jsonObj.getInt("attending");
            int ignore = jsonObj.getInt("unfeedback");

            texts[0] = String.format(MyApplication.getInstance().getApplicationContext()
                            .getResources().getString(R.string.str_notice_join),
                    join + "");
            texts[1] = String.format(MyApplication.getInstance().getApplicationContext()
                            .getResources().getString(R.string.str_notice_refuse),
                    refuse + "");
            texts[2] = String.format(MyApplication.getInstance().getApplicationContext()
                            .getResources().getString(R.string.str_notice_provisional),
                    provisional + "");
            texts[3] = String.format(MyApplication.getInstance().getApplicationContext()
                            .getResources().getString(R.string.str_notice_ignore),
                    ignore + "");
            return texts;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The detail must be non-null, because a switch on a null String throws NullPointerException.
     * Unknown codes give an empty string.
     */
    public static String getStatusText(Context ctx, Agenda a) {
        switch (a.getDetail()) {
            case "nonVideo": {
                return ctx.getString(R.string.str_join);
            }
            case "tentative": {
                return ctx.getString(R.string.str_provisional);
            }
            // The offline and other codes are the only ones whose text includes the note.
            case "offline": {
                return String.format(ctx.getResources().getString(
                        R.string.str_reply_offline2), a.getNote());
            }
            case "conflict": {
                return ctx.getString(R.string.str_conflict2);
            }
            case "online": {
                return ctx.getString(R.string.str_attend_online);
            }
            case "leave": {
                return ctx.getString(R.string.str_leave);
            }
            case "other": {
                return "原因：" + a.getNote();
            }
            default:
                return "";
        }
    }

    /**
     * 解析参与者详情
     */
    public static void parseAttendee(JSONObject attendeeJsonObj, Agenda a) {
        // Each field is copied only if AppUtils.hasValidValue accepts the key, so absent fields
        // keep the Agenda's existing values. A JSONException midway leaves the fields set before
        // it in place. createDatetime is stored as remark, modifyDatetime as slot, and the head
        // image URL as speaker.
        try {
            if (AppUtils.hasValidValue(attendeeJsonObj, "id")) {
                a.setId(attendeeJsonObj.getString("id"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "createDatetime")) {
                String dateTxt = attendeeJsonObj.getString("createDatetime");
                // Drops everything through the first hyphen, so a "YYYY-MM-DD hh:mm" value becomes
                // "MM-DD hh:mm". With no hyphen, indexOf gives -1, the start becomes 0 and the
                // whole string is kept.
                dateTxt = dateTxt.substring(dateTxt.indexOf("-") + 1, dateTxt.length());
                a.setRemark(dateTxt);
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "modifyDatetime")) {
                String dateTxt = attendeeJsonObj.getString("modifyDatetime");
                // The year is cut off only when DateUtils.isCurrentYear accepts the text; other
                // values are stored whole.
                if (DateUtils.isCurrentYear(dateTxt)) {
                    dateTxt = dateTxt.substring(dateTxt.indexOf("-") + 1, dateTxt.length());
                }
                a.setSlot(dateTxt);
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "conferenceId")) {
                a.setConferenceId(attendeeJsonObj.getString("conferenceId"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "userId")) {
                a.setUserId(attendeeJsonObj.getString("userId"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "conferenceUserId")) {
                a.setConferenceUserId(attendeeJsonObj.getString("conferenceUserId"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "headImageUrl")) {
                String url = attendeeJsonObj.getString("headImageUrl");
                // The stored value is the head_url template from buildTmpH5Url with the image path
                // substituted in.
                String attachmentUrl = String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url), url);
                a.setSpeaker(attachmentUrl);
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "email")) {
                a.setEmail(attendeeJsonObj.getString("email"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "phone")) {
                a.setPhone(attendeeJsonObj.getString("phone"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "wechatId")) {
                a.setWechatId(attendeeJsonObj.getString("wechatId"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "name")) {
                a.setName(attendeeJsonObj.getString("name"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "status")) {
                a.setStatus(attendeeJsonObj.getString("status"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "detail")) {
                a.setDetail(attendeeJsonObj.getString("detail"));
            }
            if (AppUtils.hasValidValue(attendeeJsonObj, "note")) {
                a.setNote(attendeeJsonObj.getString("note"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new Agenda in every case. It is filled when success is true and data is non-blank,
     * and otherwise keeps its defaults.
     */
    public static Agenda parseAttendeeData(JSONObject data) {
        MyApplication app = MyApplication.getInstance();
        Agenda ai = new Agenda();

        try {
            boolean success = data.getBoolean("success");
            if (success) {
                // A blank data payload under a true success flag is treated as a failure and shows
                // the reply's msg. When success is false, no toast is shown.
                if (!AppUtils.isBlank(data.get("data").toString())) {
                    parseAttendee(data.getJSONObject("data"), ai);
                } else {
                    AppUtils.showToast(app.getApplicationContext(), data.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ai;
    }
}
