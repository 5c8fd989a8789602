/*
 * Each public method sends one fixed event id through the private log helper to MobclickAgent,
 * using the application context held by MyApplication, so callers need no Context of their own.
 * The methods are grouped by the screen their buttons sit on.
 */
package com.pelmenix.webrtcclient.common.util;

import com.pelmenix.webrtcclient.MyApplication;
import com.umeng.analytics.MobclickAgent;

/** Click statistics: one Umeng event per tracked button. */
public class ClickLogUtils {

    private static void log(String eventId) {
        // Works from any thread or screen once MyApplication's instance exists, since it needs no
        // caller context.
        MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), eventId);
    }

    // home page
    public static void logImmediateMeetingClick() {
        // These strings are the ids the statistics are counted under, so renaming one splits the
        // counts between the old id and the new one.
        log("create_now_meet");
    }

    public static void logDateMeetingClick() {
        log("create_order_meet");
    }

    public static void logPortableMeetingClick() {
        log("create_portable_meet");
    }

    public static void logJoinMeetingClick() {
        log("join_meet");
    }

    public static void logDocClick() {
        log("doc_click");
    }

    public static void logPhoneBookClick() {
        log("phone_book_click");
    }

    // new meeting
    public static void logAgendaClick() {
        log("agenda_click");
    }

    public static void logRecordingClick() {
        log("recording_click");
    }

    // meeting notice
    public static void logFileClick() {
        log("file_click");
    }

    public static void logVideoClick() {
        log("video_click");
    }

    public static void logControlClick() {
        log("control_click");
    }

    // notice settings
    public static void logEmailToggle() {
        // Toggle events record only the tap, not whether the switch ended up on or off, since no
        // value is passed.
        log("email_toggle");
    }

    public static void logMessageToggle() {
        log("message_toggle");
    }

    public static void logWechatToggle() {
        log("wechat_toggle");
    }

    // invitations from a running meeting
    public static void logInviteWechat() {
        // There is one event per invitation channel, so the channels can be compared by count.
        log("invite_wechat");
    }

    public static void logInviteSms() {
        log("invite_sms");
    }

    public static void logInviteEmail() {
        log("invite_email");
    }

    public static void logInviteLink() {
        log("invite_link");
    }
}
