/*
 * Hands meeting, check-in and live invitations and files over to other apps. Texts go to messaging
 * and mail apps through SENDTO intents, and to chat through a SendMessageToWX request sent via
 * MyApplication.wxApi. Files go through SEND intents carrying a provider Uri. Each public method
 * only builds the texts from string resources and the formatted start time, then calls one private
 * starter for its channel. MyApplication.wxApi has to be set up before any of the chat methods
 * run, and every intent started here carries NEW_TASK so any Context can start it.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 邀请与分享：短信、邮件、微信、QQ、复制链接、分享文件
 */
public class EmailSender {

    /**
     * Must be the same authority that the app's FileProvider declares, or getUriForFile throws for
     * every shared file.
     */
    private static final String AUTHORITY = "com.pelmenix.webrtcclient.provider";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Edge length in pixels of the square thumbnail sent along with a shared image.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Start times arrive as epoch milliseconds and are shown to the minute, in the device's
     * default locale and time zone.
     */
    private static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** 复制链接到剪贴板 */
    public static void copyLink(Context context, String link) {
        // Replaces whatever the clipboard held. "link" is only the clip's label, while link is the
        // text that gets pasted.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        Toast.makeText(context, context.getString(R.string.invite_link_copied), Toast.LENGTH_SHORT).show();
    }

    // ---------------- 短信 ----------------

    private static void startSms(Context context, String body) {
        // The empty smsto: address opens a messaging app with no recipient; sms_body is the extra
        // that fills in the message text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 会议邀请短信 */
    public static void sendSms(Context context, long startTime, String sender, String url) {
        startSms(context, context.getString(R.string.invite_meeting_text, sender, formatTime(startTime), url));
    }

    /** 签到链接短信 */
    public static void sendSms(Context context, String url, long startTime) {
        startSms(context, context.getString(R.string.invite_checkin_text, formatTime(startTime), url));
    }

    /** 直播邀请短信 */
    public static void sendSms(Context context, ConferenceDetail live, long startTime) {
        startSms(context, context.getString(R.string.invite_live_text, live.getTitle(), formatTime(startTime), live.getUrl()));
    }

    // ---------------- 邮件 ----------------

    private static void startEmail(Context context, String subject, String body) {
        // The mailto: scheme limits the choice to mail apps. Subject and body travel as extras and
        // the recipient is left for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 会议邀请邮件 */
    public static void sendEmail(Context context, String url, String sender, Conference conference) {
        startEmail(context, context.getString(R.string.invite_meeting_subject, sender),
                context.getString(R.string.invite_meeting_email, sender, formatTime(conference.getStartTime()),
                        conference.getNumber(), conference.getGuestPin(), url));
    }

    /** 签到链接邮件 */
    public static void sendEmail(Context context, String url, Conference conference) {
        startEmail(context, context.getString(R.string.invite_checkin_subject),
                context.getString(R.string.invite_checkin_text, formatTime(conference.getStartTime()), url));
    }

    /** 直播邀请邮件 */
    public static void sendEmail(Context context, ConferenceDetail live, long startTime, int maxMembers) {
        startEmail(context, context.getString(R.string.invite_live_title),
                context.getString(R.string.invite_live_text, live.getTitle(), formatTime(startTime), live.getUrl()));
    }

    /** 带附件的邮件 */
    public static void sendWithAttachment(Context context, String subject, String body, File file, String[] to, String chooserTitle) {
        // A missing file or a folder returns silently, so the caller gets no error to show.
        if (file == null || !file.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to apps that send mail, and to prefills the list of
        // recipient addresses.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, file));
        // Without this read grant, the receiving app could not open the provider Uri used on N and
        // above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser makes the user pick an app each time, under chooserTitle, instead of going
        // to a default handler.
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    // ---------------- 微信 ----------------

    private static void sendWebpage(String url, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tags the request with its kind and the current time, so it differs from
        // the requests sent before it.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the message to a single chat, whereas shareImageToWechat takes its
        // scene from the caller.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.wxApi.sendReq(req);
    }

    /** 会议邀请（微信网页消息） */
    public static void shareToWeChat(Context context, boolean isVideo, String url, String shareId, String vmrNumber,
                                     String guestPin, long startTime, long duration) {
        // isVideo picks the video or audio title, and the description joins the meeting number,
        // guest PIN and start time.
        sendWebpage(url, context.getString(isVideo ? R.string.invite_video_title : R.string.invite_audio_title),
                context.getString(R.string.invite_wechat_description, vmrNumber, guestPin, formatTime(startTime)));
    }

    /** 签到链接（微信网页消息） */
    public static void shareToWeChat(Context context, String url, String title, String dateText) {
        sendWebpage(url, title, dateText);
    }

    /** 直播邀请（微信网页消息） */
    public static void shareToWeChat(Context context, ConferenceDetail live, long startTime, int maxMembers) {
        sendWebpage(live.getUrl(), live.getTitle(), formatTime(startTime));
    }

    /** 图片分享到微信，scene 为 SendMessageToWX.Req 的场景 */
    public static void shareImageToWechat(Context context, int scene, Bitmap bitmap) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // createScaledBitmap squeezes the image to THUMB_SIZE by THUMB_SIZE whatever its aspect
        // ratio; the full bitmap stays in the image object.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        MyApplication.wxApi.sendReq(req);
    }

    // ---------------- 文件 ----------------

    private static Uri fileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }

    private static Intent fileIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, file));
        // The grant lets the receiving app read the provider Uri; shareFile and shareFileToQq both
        // build on this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** 用其他应用分享文件 */
    public static void shareFile(Context context, File file) {
        if (file == null || !file.isFile()) {
            return;
        }
        Intent chooser = Intent.createChooser(fileIntent(context, file), context.getString(R.string.invite_share_chooser));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** 文件发送给 QQ；没有安装 QQ 时交给其他应用 */
    public static void shareFileToQq(Context context, File file) {
        if (file == null || !file.isFile()) {
            return;
        }
        Intent intent = fileIntent(context, file);
        // setPackage limits the intent to QQ_PACKAGE. resolveActivity gives null when that app is
        // missing or takes no such type, and then the general chooser is used instead.
        intent.setPackage(QQ_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            shareFile(context, file);
            return;
        }
        context.startActivity(intent);
    }
}
