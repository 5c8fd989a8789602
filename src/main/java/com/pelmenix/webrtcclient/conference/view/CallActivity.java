/*
 * Runs a one-to-one call screen. It reads how it was launched from the Intent extras, places an
 * outgoing call (logging in first if needed) or rings for an incoming one, and redraws its
 * controls whenever a CALL_UI event arrives on EventBus. updateUI does most of the work: it reads
 * the item from CurrentCall.get(), switches between the incoming, outgoing and in-call layouts,
 * restarts a one-second info timer, and attaches or removes the local and remote video canvases.
 * The fields muteMic, speakerOn and headsetOn hold the wanted audio state, which muteCall and
 * applySpeakerState push to the media device. Leaving through the back key or the small image
 * hands that state to a floating window in an Intent, and parseIntent reads the same extras back
 * under FROM = "FROMP2P".
 */
package com.pelmenix.webrtcclient.conference.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.event.EventMessage.EventType;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.FloatWindowUtils;
import com.pelmenix.webrtcclient.common.util.HeadsetPlugReceiver;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryManager;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.pelmenix.webrtcclient.p2pcall.CallRequest;
import com.pelmenix.webrtcclient.p2pcall.CallStatus;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CurrentCall;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and touch listener. onClick dispatches on the view id, and onTouch drags
 * the small video pane, whose click swaps the two video views.
 */
public class CallActivity extends CCIBaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView callInfoText;
    private TextView photoText;
    private TextView netStatusText;
    private TextView muteText;
    private TextView speakerText;
    private TextView userIdText;
    private TextView outcomingText;
    private TextView remindText;

    private RelativeLayout largeCallLayout;
    private RelativeLayout smallCallLayout;

    private ViewGroup speakerButton;
    private ViewGroup nameViewGroup;
    private ViewGroup switchCameraButton;
    private ViewGroup muteButton;
    private ViewGroup audioAnswerButton;

    private View terminateOutCallButton;
    private View audioInLayout;
    private View cancelLoginButton;
    private View videoInLayout;
    private View inviteText;
    private View videoInCallLayout;

    private ImageView photoImage;
    private ImageView muteImage;
    private ImageView switchCameraImage;
    private ImageView speakerImage;
    private ImageView smallImage;

    private SharedPreferences prefs;
    /**
     * Flipped by onFullScreen. While it is true, updateFullScreenLayout hides the call info and
     * in-call controls of a talking video call.
     */
    private boolean fullScreen = false;
    /**
     * Set from the launching extras, then overwritten in onCreate from the real wired and
     * Bluetooth state, and kept current by onHeadsetChanged. returnToConference passes it on to
     * the floating window.
     */
    private boolean headsetOn = false;
    private BroadcastReceiver headsetReceiver = null;
    private String tag = "CallActivity";
    private MyApplication app;

    /**
     * Chooses where updateDisplayName takes the name from, and keeps the outgoing text and
     * out-call terminate button visible. startOutgoingCall sets it, or the FROMP2P extras carry it
     * over.
     */
    private boolean outgoing = false;
    private String from;
    private String fromSource;

    /**
     * Returned by every onTouch call, but only ACTION_UP changes it. When a release has moved,
     * true consumes the event, so the view's own handling does not treat the drag as a tap.
     */
    private boolean touchMoved = false;
    private int viewLeft = 0;
    private int viewTop = 0;
    private int viewRight = 0;
    private int viewBottom = 0;
    /**
     * Last pointer position seen. Each ACTION_MOVE resets it, so every move applies only the
     * distance since the previous event.
     */
    private int downRawX;
    private int downRawY;
    /**
     * Press and release positions, compared on ACTION_UP to tell a tap from a drag.
     */
    private int startRawX;
    private int startRawY;
    private int endRawX;
    private int endRawY;

    /**
     * "video" or "audio" from the extras. startOutgoingCall places a call only for these two
     * values.
     */
    private String callType = "";
    /**
     * Records which layout currently holds the local canvas. removeLocalVideo and
     * removeRemoteVideo use it to find each view's parent.
     */
    private boolean localViewIsLarge = false;

    /**
     * Stays null until the camera is started in updateVideoViews. Nulling it lets the next update
     * start the camera again.
     */
    private JCMediaDeviceVideoCanvas localCanvas;
    private JCMediaDeviceVideoCanvas remoteCanvas;

    /**
     * Replaced by the record passed in the extras in every launch mode. Its jcId drives the
     * contact lookup and the outgoing call target.
     */
    private CallRecord callRecord = new CallRecord();

    /**
     * One timer per update. startCallTimer cancels any earlier one first, so only one runs at a
     * time.
     */
    private Timer callTimer;
    private boolean muteMic = false;
    private boolean speakerOn = true;
    /**
     * Only carried between the launching extras and the extras handed to the floating window.
     */
    private boolean audioCall = false;
    /**
     * Shared by the incoming ringtone and the outgoing ringback, so stopRingtone silences
     * whichever one is playing.
     */
    private MediaPlayer ringPlayer = null;
    /**
     * Created in onCreate before parseIntent writes to it. It collects call type, time, name and
     * result, and is saved through ConferenceParser.saveP2PCall when a call is answered or
     * declined.
     */
    private CallRequest report = null;

    /**
     * Negative flags. A headset counts as present when either one is false. onCreate seeds them
     * and the headset receiver updates them.
     */
    private boolean noWiredHeadset = true;
    private boolean noBluetooth = true;

    /**
     * Counts down 20 * 1000 ms in 1000 ms ticks. onCreate starts it only for outgoing calls. If
     * the call is still not talking after 20 s, onFinish shows the reminder; updateUI cancels it
     * once the call is talking.
     */
    private CountDownTimer remindTimer = new CountDownTimer(20 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int seconds = (int) (millisUntilFinished / 1000);
            String remindStr = String.valueOf(seconds);
        }

        @Override
        public void onFinish() {
            remindText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Syncs the mute and speaker button labels and icons. Mute follows the local muteMic flag,
     * while the speaker reads the device's isSpeakerOn, so the speaker label shows the real route
     * even if speakerOn differs. It does nothing when there is no current call item.
     */
    private void refreshControls() {
        JCCallItem item = CurrentCall.get();
        if (item == null) {
            return;
        }

        if (muteMic) {
            muteText.setText(getResources().getString(R.string.str_unmute));
            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.mute_down));
        } else {
            muteText.setText(getResources().getString(R.string.str_mute));
            muteImage.setImageResource(R.drawable.mute);
        }
        speakerButton.setEnabled(true);
        if (CallManager.getInstance().mediaDevice.isSpeakerOn()) {
            speakerText.setText(getResources().getString(R.string.str_speakeroff));
            speakerImage.setImageDrawable(getResources().getDrawable(R.drawable.voice_down));
        } else {
            speakerText.setText(getResources().getString(R.string.str_speakeron));
            speakerImage.setImageDrawable(getResources().getDrawable(R.drawable.voice));
        }
        new Camera.CameraInfo();
    }

    /**
     * Pairs with registerHeadsetReceiver in onCreate and is called once, from onDestroy.
     */
    private void unregisterHeadsetReceiver() {
        unregisterReceiver(headsetReceiver);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * The first view is removed from the small layout and the second from the large one. Android
     * refuses to add a view that still has a parent, so swapping must detach before attaching.
     */
    private void detachVideoViews(View smallView, View largeView) {
        smallCallLayout.removeView(smallView);
        largeCallLayout.removeView(largeView);
    }

    /**
     * The first view goes into the small layout and the second into the large one.
     */
    private void attachVideoViews(View smallView, View largeView) {
        smallCallLayout.addView(smallView);
        largeCallLayout.addView(largeView);
    }

    /**
     * Must run after setContentView and before parseIntent and updateUI, which use these fields.
     * Both video layouts start hidden; updateVideoViews shows them once a video call is talking.
     */
    private void bindViews() {
        cancelLoginButton = findViewById(R.id.btnCancelLogin);
        cancelLoginButton.setOnClickListener(this);
        photoImage = (ImageView) findViewById(R.id.photo_img);

        outcomingText = (TextView) findViewById(R.id.outcoming_text);
        remindText = (TextView) findViewById(R.id.call_remind_text);
        // 视频呼入框
        videoInLayout = findViewById(R.id.layoutVideoIn);

        inviteText = findViewById(R.id.invite_text);

        ((ViewGroup) findViewById(R.id.btnVideoAnswerVideoIn)).setOnClickListener(this);
        //视频呼入，音频接听
        audioAnswerButton = (ViewGroup) findViewById(R.id.btnAudioAnswerVideoIn);
        audioAnswerButton.setOnClickListener(this);
        ((ViewGroup) findViewById(R.id.btnTermVideoIn)).setOnClickListener(this);

        // 音频呼入框
        audioInLayout = findViewById(R.id.layoutAudioIn);
        //音频呼入，音频接听
        ((ViewGroup) findViewById(R.id.btnAnswerAudioIn)).setOnClickListener(this);
        ((ViewGroup) findViewById(R.id.btnTermAudioIn)).setOnClickListener(this);


        // 接通后框
        videoInCallLayout = findViewById(R.id.layoutVideoInCall);

        muteButton = (ViewGroup) findViewById(R.id.btnMuteVideoInCall);
        muteButton.setOnClickListener(this);
        muteImage = (ImageView) findViewById(R.id.mute_image_videoInCall);
        muteText = (TextView) findViewById(R.id.mute_text_videoInCall);

        speakerButton = (ViewGroup) findViewById(R.id.btnSpeakerVideoInCall);
        speakerButton.setOnClickListener(this);
        speakerImage = (ImageView) findViewById(R.id.speaker_image_videoInCall);
        speakerText = (TextView) findViewById(R.id.speaker_text_videoInCall);

        switchCameraButton = (ViewGroup) findViewById(R.id.btnSwichtCameraVideoInCall);
        switchCameraButton.setOnClickListener(this);
        switchCameraImage = (ImageView) findViewById(R.id.switchcamera_image_videoInCall);
        ((ViewGroup) findViewById(R.id.btnTermVideoInCall)).setOnClickListener(this);
        photoText = (TextView) findViewById(R.id.photo_text);
        userIdText = (TextView) findViewById(R.id.txtUserId);
        nameViewGroup = (ViewGroup) findViewById(R.id.name_viewgroup);
        //用户留出用来显示SDK渲染的视频
        largeCallLayout = (RelativeLayout) findViewById(R.id.layoutCall_large);
        smallCallLayout = (RelativeLayout) findViewById(R.id.layoutCall_small);
        // The small pane gets both listeners: onTouch drags it, and a click that onTouch does not
        // consume reaches onClick and swaps the views.
        smallCallLayout.setOnClickListener(this);
        smallCallLayout.setOnTouchListener(this);

        largeCallLayout.setVisibility(View.GONE);
        smallCallLayout.setVisibility(View.GONE);
        callInfoText = (TextView) findViewById(R.id.txtCallInfo);
        netStatusText = (TextView) findViewById(R.id.txtNetStatus);

        terminateOutCallButton = findViewById(R.id.btnTermVideoOutCall);
        terminateOutCallButton.setOnClickListener(this);
        smallImage = (ImageView) findViewById(R.id.small_img);
        smallImage.setOnClickListener(this);
    }

    /**
     * Runs asynchronously. Only when the response's "success" is true does it parse the "data"
     * object into the contact and load the photo. Bad JSON is printed and a failure callback is
     * ignored, so the screen keeps the initials text.
     */
    private void loadContactInfo(ContactProfile contact) {
        AddressBookApi.getCompanyContactDetail(contact, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                Logger.t(tag).d("getCompanyContactInfo  " + object.toString());
                try {
                    final JSONObject resultObj = new JSONObject(object.toString());
                    boolean success = resultObj.getBoolean("success");
                    if (success) {
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        ContactDataUtils.parseDeptFields(contact, dataObj);
                        loadPhoto(contact);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Strips the configured head-url base from the photo URL and loads the image only if something
     * is left. A URL that is exactly the base, or empty, loads nothing.
     */
    private void loadPhoto(ContactProfile contact) {

        // 设置头像
        String sHeadUrl = contact.getGroup().getHeadUrl();
        Log.d("sHeadUrl", "sHeadUrl      " + sHeadUrl);
        String replacedBaseUrl = sHeadUrl.replace(MyApplication.getInstance().buildTmpH5Url(R.string.head_url), "");
        if (!AppUtils.isBlank(replacedBaseUrl)) {
            AppUtils.loadHeadImage(sHeadUrl, AppConstants.tagHead, photoImage, photoText);
        }
    }

    /**
     * Handles three launch modes. FROMP2P restores a call from the floating window; INCOMECALL
     * rings for a pending call; anything else places an outgoing call. Every mode then looks up
     * the contact by the record's jcId.
     */
    private void parseIntent() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromSource = extras.getString("FROM", "");
            if ("FROMP2P".equals(fromSource)) {
                audioCall = extras.getBoolean("ISAUDIO", false);
                muteMic = extras.getBoolean("MUTEMIC", false);
                // "MUTESPEAKER" carries the device's speaker-on state as returnToConference wrote
                // it, so it restores speakerOn directly.
                speakerOn = extras.getBoolean("MUTESPEAKER", false);
                headsetOn = extras.getBoolean("ISHEADSETON", false);
                outgoing = extras.getBoolean("ISOUTCOMING", false);
                callRecord = (CallRecord) extras.get("CALLLOG");
                Log.d("IntentData", "   isSpeaker          " + speakerOn);
                Log.d("IntentData", "   isHeadsetOn          " + headsetOn);
                applySpeakerState();
                JCCallItem item = CurrentCall.get();
                // muteCall runs only when the wanted mute state differs from the call item's,
                // which brings the two into line.
                if (muteMic != item.getMute()) {
                    muteCall();
                }
            } else {
                from = extras.getString(AppConstants.callType);
                // Incoming calls start on the loudspeaker and play the ringtone until answered,
                // declined or talking.
                if ("INCOMECALL".equals(from)) {
                    report.setCallType("income");
                    callRecord = (CallRecord) extras.get(AppConstants.callLog);
                    speakerOn = true;
                    applySpeakerState();
                    playRingtone();
                } else {
                    callRecord = (CallRecord) extras.get(AppConstants.callLog);
                    callType = (String) extras.get("calltype");
                    //未登录先登录，再发起呼叫
                    if (!app.loggedIn) {
                        outcomingText.setText(getString(R.string.str_logining));
                        CallManager.getInstance().client.login(AppUtils.addAccountPrefix(MyApplication.getInstance().getUserInfo().getUserId()), "1234");
                    } else {
                        outcomingText.setText(getString(R.string.str_outcoming));
                        startOutgoingCall();
                    }
                }
                // Fills report for both incoming and outgoing calls. It is saved later by the
                // answer or decline handlers.
                report.setCallTime(System.currentTimeMillis());
                report.setName(callRecord.getDisplayName());
                report.setTelphone(callRecord.getRemark());
            }
            ContactProfile contact = new ContactProfile();
            contact.setFirstName(callRecord.getJcId());
            loadContactInfo(contact);
        }
    }

    /**
     * 注册耳机插拔和蓝牙连接广播
     */

    private void registerHeadsetReceiver() {
        // Each broadcast updates one negative flag and then re-derives the audio route in
        // onHeadsetChanged.
        HeadsetPlugReceiver.HeadsetListener listener = new HeadsetPlugReceiver.HeadsetListener() {
            @Override
            public void onWiredHeadsetPlug(boolean noHeadset) {
                noWiredHeadset = noHeadset;
                onHeadsetChanged();
            }

            @Override
            public void onBluetoothAclChange(boolean noAcl) {
                noBluetooth = noAcl;
                onHeadsetChanged();
            }
        };
        headsetReceiver = new HeadsetPlugReceiver(listener);
        // Listens for wired headset plugs and for Bluetooth ACL connects and disconnects.
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(headsetReceiver, headsetFilter);
    }

    /**
     * With any headset present, it marks headsetOn and moves audio off the loudspeaker. When both
     * are gone it re-applies speakerOn unchanged. For example, plugging in sets speakerOn false
     * and unplugging keeps it false, so audio stays on the earpiece until the speaker button is
     * pressed.
     */
    private void onHeadsetChanged() {
        if (!noBluetooth || !noWiredHeadset) {
            headsetOn = true;
            speakerOn = false;
            applySpeakerState();
        } else {
            headsetOn = false;
            JCCallItem item = CurrentCall.get();
            if (item != null) {
                applySpeakerState();
            }
        }
        refreshControls();
    }

    /**
     * Loops the default ringtone on the voice-call stream. Any failure is printed and the call
     * rings silently.
     */
    private void playRingtone() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringPlayer = new MediaPlayer();
            ringPlayer.reset();
            ringPlayer.setDataSource(this, notification);
            ringPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            ringPlayer.prepare();
            ringPlayer.setLooping(true);
            ringPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once ringPlayer is null, so the answer, decline, talking and destroy paths can
     * all call it.
     */
    private void stopRingtone() {
        try {
            if (ringPlayer != null) {
                ringPlayer.stop();
                ringPlayer.release();
                ringPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If not logged in, it shows only the name and the cancel button. With no call items left, it
     * stops the timer and closes. Otherwise it restarts the info timer on every event and derives
     * visibility from the item's direction, state and video flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateUI() {
        Log.d("updateUI", "        updateUI        ");
        if (!app.loggedIn) {
            updateDisplayName();
            cancelLoginButton.setVisibility(View.VISIBLE);
            return;
        }
        cancelLoginButton.setVisibility(View.GONE);
        List<JCCallItem> callList = CallManager.getInstance().call.getCallItems();
        if (callList.size() == 0) {
            stopCallTimer();
            closeActivity();
            return;
        }
        JCCallItem item = CurrentCall.get();
        startCallTimer();
        // direction 0 / state 1: 呼入且未接听
        boolean isIncoming = item.getDirection() == JCCall.DIRECTION_IN && item.getState() == JCCall.STATE_PENDING;
        boolean isVideo = item.getVideo();
        // The name is refreshed only while exactly one call exists.
        if (callList.size() == 1) {
            updateDisplayName();
        }
        // state 3: 通话中
        outcomingText.setVisibility(outgoing && item.getState() != JCCall.STATE_TALKING ? View.VISIBLE : View.GONE);

        // Example: a pending incoming audio call shows audioInLayout and the invite text and hides
        // the rest. Once talking, isIncoming is false, so audioInLayout hides and
        // videoInCallLayout shows.
        audioInLayout.setVisibility(isVideo || !isIncoming ? View.GONE : View.VISIBLE);
        videoInLayout.setVisibility(isVideo && isIncoming ? View.VISIBLE : View.GONE);
        audioAnswerButton.setVisibility(isVideo && isIncoming ? View.VISIBLE : View.GONE);
        inviteText.setVisibility(isIncoming ? View.VISIBLE : View.GONE);

        // For video, videoInCallLayout stays hidden here. updateVideoViews shows it once the call
        // is talking.
        terminateOutCallButton.setVisibility(outgoing && isVideo ? View.VISIBLE : View.GONE);

        videoInCallLayout.setVisibility(!isVideo && !isIncoming ? View.VISIBLE : View.GONE);

        // Entering the talking state ends the reminder and the ring, and applies a mute chosen
        // while the call was still pending.
        if (item.getState() == JCCall.STATE_TALKING) {
            if (remindTimer != null) {
                remindTimer.cancel();
            }
            remindText.setVisibility(View.GONE);
            // Video in full screen hides the info. Every other case shows it.
            callInfoText.setVisibility(isVideo ? fullScreen ? View.GONE : View.VISIBLE : View.VISIBLE);
            userIdText.setVisibility(isVideo ? View.GONE : View.VISIBLE);
            smallImage.setVisibility(View.VISIBLE);
            stopRingtone();

            if (muteMic != item.getMute()) {
                muteCall();
            }

            refreshControls();
        }
        // Video calls offer camera switching instead of the speaker button. Audio calls drop any
        // video canvases left over.
        if (isVideo) {
            switchCameraButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            updateVideoViews();
        } else {
            switchCameraButton.setVisibility(View.GONE);
            speakerButton.setVisibility(View.VISIBLE);
            removeLocalVideo();
            removeRemoteVideo();
        }
    }


    /**
     * Outgoing calls and the not-logged-in case use the record's name, because there may be no
     * call item yet. photoName is the last two characters, for example "Support" gives "rt"; names
     * shorter than two characters give an empty string.
     */
    private void updateDisplayName() {
        String displayName;
        if (outgoing || !app.loggedIn) {
            displayName = callRecord.getDisplayName();
        } else {
            JCCallItem item = CurrentCall.get();
            displayName = item.getDisplayName();
        }
        String photoName = (displayName.length() >= 2) ? displayName.substring(displayName.length() - 2) : "";
        userIdText.setText(displayName);
        photoText.setText(photoName);
    }

    /**
     * Starts the camera once while the call uploads local video, and drops it when upload stops.
     * Both canvases are inserted at index 0, beneath the layouts' other children. The local view
     * draws as a media overlay so it stays above the remote surface.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateVideoViews() {
        JCCallItem item = CurrentCall.get();
        if (localCanvas == null && item.getUploadVideoStreamSelf()) {
            localCanvas = CallManager.getInstance().mediaDevice.startCameraVideo(0);
            if (localCanvas != null) {
                localCanvas.getVideoView().setZOrderMediaOverlay(true);
                localCanvas.getVideoView().setId(View.generateViewId());
                smallCallLayout.addView(localCanvas.getVideoView(), 0);
            }
        } else if (!item.getUploadVideoStreamSelf()) {
            removeLocalVideo();
        }
        if (item.getState() == JCCall.STATE_TALKING) {
            terminateOutCallButton.setVisibility(View.GONE);
            nameViewGroup.setVisibility(View.INVISIBLE);
            videoInCallLayout.setVisibility(View.VISIBLE);
            largeCallLayout.setVisibility(View.VISIBLE);
            smallCallLayout.setVisibility(View.VISIBLE);
            // Each update of a talking video call forces the loudspeaker on.
            speakerOn = true;
            applySpeakerState();
            // The remote view starts only once per canvas. It is removed again when the other side
            // stops sending video.
            if (remoteCanvas == null && item.getUploadVideoStreamOther()) {
                remoteCanvas = CallManager.getInstance().mediaDevice.startVideo(item.getRenderId(), 0);
                remoteCanvas.getVideoView().setId(View.generateViewId());
                largeCallLayout.addView(remoteCanvas.getVideoView(), 0);
            } else if (remoteCanvas != null && !item.getUploadVideoStreamOther()) {
                removeRemoteVideo();
            }
        }
    }

    /**
     * Removes the view from whichever layout localViewIsLarge says holds it, then clears the
     * field. Stopping the stream itself is done in onDestroy.
     */
    private void removeLocalVideo() {
        if (localCanvas != null) {
            (localViewIsLarge ? largeCallLayout : smallCallLayout).removeView(localCanvas.getVideoView());
            localCanvas = null;
        }
    }

    private void removeRemoteVideo() {
        if (remoteCanvas != null) {
            (localViewIsLarge ? smallCallLayout : largeCallLayout).removeView(remoteCanvas.getVideoView());
            remoteCanvas = null;
        }
    }

    /**
     * The first run is immediate and later runs follow every 1000 ms on a timer thread. Each run
     * posts to callInfoText, so the view is touched only on the UI thread, and only when exactly
     * one call exists.
     */
    private void startCallTimer() {
        if (callTimer != null) {
            stopCallTimer();
        }
        callTimer = new Timer();
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                callInfoText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CallManager.getInstance().call.getCallItems().size() == 1) {
                            JCCallItem item = CurrentCall.get();
                            if (item != null) {
                                callInfoText.setText(CurrentCall.getCallInfo(item));
                                netStatusText.setText(CurrentCall.getNetStatus(item));
                            }
                        }
                    }
                });
            }
        }, 0, 1000);

    }

    private void stopCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
    }

    /**
     * A light status bar is used when not full screen. Only video calls change: the info text
     * shows just while talking outside full screen, and the controls and small image hide in full
     * screen only while talking.
     */
    private void updateFullScreenLayout() {
        AppUtils.setLightStatusBar(this, !fullScreen);
        AppUtils.setFullscreenFlag(this, fullScreen);

        JCCallItem item = CurrentCall.get();
        boolean isIncoming = item != null
                && item.getDirection() == JCCall.DIRECTION_IN
                && item.getState() == JCCall.STATE_PENDING;

        if (item != null && item.getVideo()) {
            callInfoText.setVisibility(fullScreen || item.getState() != JCCall.STATE_TALKING ? View.GONE : View.VISIBLE);

            if (item.getState() == JCCall.STATE_TALKING && !isIncoming) {
                if (fullScreen) {
                    videoInCallLayout.setVisibility(View.GONE);
                    smallImage.setVisibility(View.GONE);
                } else {
                    smallImage.setVisibility(View.VISIBLE);
                    videoInCallLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The device mute is toggled only while talking. Before that only the flag flips, and updateUI
     * applies it when the call reaches the talking state.
     */
    private void toggleMute() {
        if (CurrentCall.get().getState() == JCCall.STATE_TALKING) {
            muteCall();
        }
        muteMic = !muteMic;
    }


    /**
     * Runs after onClick has flipped localViewIsLarge. For example, from the start (false, local
     * small), a tap makes it true; local and remote are detached, then remote goes small and local
     * goes large. The media overlay always moves to the view in the small pane.
     */
    private void swapVideoViews() {
        if (localCanvas == null || remoteCanvas == null) {
            return;
        }
        if (localViewIsLarge) {
            detachVideoViews(localCanvas.getVideoView(), remoteCanvas.getVideoView());
            localCanvas.getVideoView().setZOrderMediaOverlay(false);
            remoteCanvas.getVideoView().setZOrderMediaOverlay(true);
            attachVideoViews(remoteCanvas.getVideoView(), localCanvas.getVideoView());
        } else {
            detachVideoViews(remoteCanvas.getVideoView(), localCanvas.getVideoView());
            remoteCanvas.getVideoView().setZOrderMediaOverlay(false);
            localCanvas.getVideoView().setZOrderMediaOverlay(true);
            attachVideoViews(localCanvas.getVideoView(), remoteCanvas.getVideoView());
        }
    }

    /**
     * Without overlay permission, it shows a toast and asks for it, and the screen stays. With
     * permission, it hands the call to the floating window.
     */
    private void checkFloatWindowPermission() {
        if (!FloatWindowUtils.hasPermission(this)) {
            AppUtils.showToast(this, "未开启悬浮窗权限！请手动开启!");
            FloatWindowUtils.requestPermission(this);
        } else {
            returnToConference();
        }
    }

    /**
     * conferenceDuration is the current time in whole seconds minus getTalkingBeginTime(). For
     * example, 1,000,120 minus 1,000,000 gives 120. The extras match what parseIntent's FROMP2P
     * branch reads.
     */
    private void returnToConference() {
        JCCallItem item = CurrentCall.get();
        int conferenceDuration = (int) (System.currentTimeMillis() / 1000 - item.getTalkingBeginTime());
        Intent intent = new Intent();
        intent.putExtra("ConferenceDuration", conferenceDuration);
        intent.putExtra("MUTEMIC", muteMic);
        intent.putExtra("MUTESPEAKER", CallManager.getInstance().mediaDevice.isSpeakerOn());
        intent.putExtra("ISHEADSETON", headsetOn);
        intent.putExtra("ISAUDIO", audioCall);
        intent.putExtra("FROM", "FROMP2P");
        intent.putExtra("ISOUTCOMING", outgoing);
        intent.putExtra("CALLLOG", callRecord);
        Log.d("IntentData", "   isHeadsetOn          " + headsetOn);
        Log.d("IntentData", "   MUTESPEAKER          " + headsetOn);
        FloatVideoWindow.getInstance().show(this, intent);
        closeActivity();
    }

    /**
     * Plays the bundled ringback resource in a loop through an android.resource URI on the
     * voice-call stream. Failures are only printed.
     */
    private void playOutgoingRingback() {
        try {

            ringPlayer = new MediaPlayer();
            ringPlayer.reset();
            ringPlayer.setDataSource(this, Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.ringback));

            ringPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            ringPlayer.prepare();
            ringPlayer.setLooping(true);
            ringPlayer.start();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Marks the record successful with the answer time and stores it through CallHistoryManager.
     */
    private void recordAnsweredCall() {
        callRecord.setStatus(CallStatus.Success);
        callRecord.setTime(System.currentTimeMillis());
        CallHistoryManager.updateRecord(this, callRecord);
    }

    /**
     * Reached from parseIntent when already logged in, or from onEvent after LOGINSUCCESS. It
     * routes audio to the earpiece, starts the ringback, and calls the prefixed jcId with video
     * chosen by callType. It saves the callee's name to prefs, so prefs must be set first.
     */
    public void startOutgoingCall() {
        report.setCallType("outcal");
        //外拨电话默认是听筒模式
        speakerOn = false;
        applySpeakerState();
        playOutgoingRingback();


        if ("video".equals(callType)) {
            CallManager.getInstance().call.call(AppUtils.addAccountPrefix(callRecord
                    .getJcId()), true, "android");
        } else if ("audio".equals(callType)) {
            CallManager.getInstance().call.call(AppUtils.addAccountPrefix(callRecord
                    .getJcId()), false, "android");
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(R.string.PREF_OUTCOMING_NAME), callRecord.getDisplayName());
        editor.commit();
        outgoing = true;
        MyApplication.getInstance().autoLoginEnabled = true;
    }

    /**
     * Passes the caller's code straight to term. Each terminate button uses its own code.
     */
    public void terminateCall(int i) {
        CallManager.getInstance().call.term(CurrentCall.get(), i, null);
    }

    /**
     * A true result from answer is reported as "success" and false as "aborted", and the report is
     * saved either way.
     */
    public void answerAudio() {
        boolean b = CallManager.getInstance().call.answer(CurrentCall.get(), false);
        String status = b ? "success" : "aborted";
        report.setCallResult(status);
        ConferenceParser.saveP2PCall(report);
        Logger.t(tag).d("onAudioAnswer   " + b);
    }

    public void answerVideo() {
        boolean b = CallManager.getInstance().call.answer(CurrentCall.get(), true);
        String status = b ? "success" : "aborted";
        report.setCallResult(status);
        ConferenceParser.saveP2PCall(report);
    }

    public void muteCall() {
        CallManager.getInstance().call.mute(CurrentCall.get());
    }

    public void switchCameraDevice() {
        CallManager.getInstance().mediaDevice.switchCamera();
    }

    /**
     * Every speaker change goes through here, so speakerOn and the device stay in step.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void applySpeakerState() {
        CallManager.getInstance().mediaDevice.enableSpeaker(speakerOn);
        Log.d("IntentData", "   isHeadsetOn  after        " + CallManager.getInstance().mediaDevice.isSpeakerOn());
    }

    /**
     * Back is ignored while an incoming call is still pending. Permission is read before
     * checkFloatWindowPermission so that super.onBackPressed runs only when the call was handed to
     * the floating window.
     */
    @Override
    public void onBackPressed() {
        JCCallItem item = CurrentCall.get();
        boolean isIncoming = item.getDirection() == JCCall.DIRECTION_IN && item.getState() == JCCall.STATE_PENDING;
        if (!isIncoming) {
            boolean permitted = FloatWindowUtils.hasPermission(this);
            checkFloatWindowPermission();
            if (permitted) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVideoAnswerVideoIn:
                stopRingtone();
                recordAnsweredCall();
                // Answering with video switches to the loudspeaker, and answering with audio
                // switches to the earpiece. Each changes the route only if the device is not
                // already there.
                if (!CallManager.getInstance().mediaDevice.isSpeakerOn()) {
                    speakerOn = true;
                    applySpeakerState();
                }
                answerVideo();
                break;
            //视频通话窗口地方的音频接听和音频通话窗口的接听用的是一个方法
            case R.id.btnAudioAnswerVideoIn:
            case R.id.btnAnswerAudioIn:
                stopRingtone();
                recordAnsweredCall();
                if (CallManager.getInstance().mediaDevice.isSpeakerOn()) {
                    speakerOn = false;
                    applySpeakerState();
                }
                answerAudio();
                break;
            case R.id.btnTermVideoIn:
            case R.id.btnTermAudioIn:
                stopRingtone();
                // Declining stops the ring, ends the call and saves the report as "declined".
                terminateCall(9);
                report.setCallResult("declined");
                ConferenceParser.saveP2PCall(report);
                break;
            case R.id.btnCancelLogin:
                closeActivity();
                break;
            case R.id.btnSpeakerVideoInCall:
                speakerOn = !speakerOn;
                applySpeakerState();
                refreshControls();
                break;
            case R.id.btnMuteVideoInCall:
                toggleMute();
                refreshControls();
                break;
            case R.id.btnSwichtCameraVideoInCall:
                switchCameraDevice();
                refreshControls();
                break;
            case R.id.btnTermVideoInCall:
                terminateCall(4);
                break;
            case R.id.btnTermVideoOutCall:
                terminateCall(5);
                break;
            case R.id.small_img:
                checkFloatWindowPermission();
                break;
            // A tap on the small pane that onTouch did not consume as a drag swaps the local and
            // remote views.
            case R.id.layoutCall_small:
                localViewIsLarge = !localViewIsLarge;
                swapVideoViews();
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is set before super.onCreate. The order below matters: report and prefs
        // must exist before parseIntent writes to them or places a call, and bindViews must run
        // before anything touches the views.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        setContentView(R.layout.activity_call);
        app = MyApplication.getInstance();

        report = new CallRequest();
        prefs = getSharedPreferences(getString(R.string.PREF_OUTCOMING), MODE_PRIVATE);
        bindViews();
        parseIntent();
        MyApplication.getInstance().inConference = true;

        // Real headset detection runs after parseIntent, so it overrides the headsetOn carried in
        // the extras.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter and is treated as disconnected.
        int state = bluetoothAdapter != null
                ? bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                : BluetoothProfile.STATE_DISCONNECTED;
        boolean bluetoothOn = (BluetoothProfile.STATE_CONNECTED == state);
        headsetOn = (audioManager.isWiredHeadsetOn() || bluetoothOn);
        noWiredHeadset = !audioManager.isWiredHeadsetOn();
        noBluetooth = !bluetoothOn;

        // Registers only once, because onEvent drives all later updates through updateUI.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerHeadsetReceiver();
        updateUI();
        if (outgoing) {
            remindTimer.start();
        }
    }

    /**
     * While the floating window is showing, the call continues there, so the streams and app flags
     * are left alone. The views are detached and the fields cleared in every case.
     */
    @Override
    protected void onDestroy() {
        stopRingtone();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!FloatVideoWindow.getInstance().isShowing()) {
            MyApplication.getInstance().inConference = false;
            MyApplication.getInstance().autoLoginEnabled = false;
            if (localCanvas != null) {
                CallManager.getInstance().mediaDevice.stopVideo(localCanvas);
            }
            if (remoteCanvas != null) {
                CallManager.getInstance().mediaDevice.stopVideo(remoteCanvas);
            }
        }
        EventBus.getDefault().unregister(this);
        unregisterHeadsetReceiver();
        stopCallTimer();
        removeLocalVideo();
        removeRemoteVideo();
        super.onDestroy();
    }

    /**
     * LOGINSUCCESS places the pending outgoing call. Each listed end reason shows its message and
     * closes the screen; any other type returns after the handling above.
     */
    @Subscribe
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onEvent(EventMessage event) {
        Log.d("onEvent", "   event.getEventType()    " + event.getEventType());
        super.onEvent(event);
        if (event.getEventType() == EventType.LOGOUT) {
            AppUtils.showToast(this, getResources().getString(R.string.str_functional_error));
        }
        if (event.getEventType() == EventType.CALL_UI) {
            updateUI();
        }
        if (event.getEventType() == EventType.LOGINSUCCESS) {
            outcomingText.setText(getString(R.string.str_outcoming));
            app.loggedIn = true;
            startOutgoingCall();
        } else if (event.getEventType() == EventType.LOGINFAIL) {
            closeActivity();
        }

        int stringId;
        if (event.getEventType() == EventType.CALL_DECLINE) {
            stringId = R.string.str_call_decline;
        } else if (event.getEventType() == EventType.NOT_FUND) {
            stringId = R.string.str_reason_not_found;
        } else if (event.getEventType() == EventType.CALL_FUNCTION_ERROR) {
            stringId = R.string.str_reason_call_function_error;
        } else if (event.getEventType() == EventType.TIMEOUT) {
            stringId = R.string.str_reason_timeout;
        } else if (event.getEventType() == EventType.NETWORK) {
            stringId = R.string.str_reason_network;
        } else if (event.getEventType() == EventType.OVER_LIMIT) {
            stringId = R.string.str_reason_over_limit;
        } else if (event.getEventType() == EventType.ANSWER_FAIL) {
            stringId = R.string.str_reason_abswer_fail;
        } else if (event.getEventType() == EventType.BUSY) {
            stringId = R.string.str_reason_busy;
        } else if (event.getEventType() == EventType.USER_OFFLINE) {
            stringId = R.string.str_reason_user_offline;
        } else if (event.getEventType() == EventType.OTHER) {
            stringId = R.string.str_reason_other;
        } else if (event.getEventType() == EventType.NONE) {
            stringId = R.string.str_call_none;
        } else {
            return;
        }
        AppUtils.showToast(this, getResources().getString(stringId));
        closeActivity();

    }


    /**
     * Toggles full screen and re-applies the layout and status bar flags.
     */
    public void onFullScreen(View view) {
        fullScreen = !fullScreen;
        updateFullScreenLayout();
    }

    /**
     * The volume keys adjust the voice-call stream with the system volume UI shown, so call volume
     * changes. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Applies the full-screen layout once creation is complete.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateFullScreenLayout();
    }

    /**
     * Drags the small pane and clamps it to the screen. For example, on a 1080-pixel-wide screen a
     * 300-pixel-wide view at left 900 moved by +100 gets right 1300, which is clamped to right
     * 1080 and left 780.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int action = motionEvent.getAction();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) motionEvent.getRawX();
                downRawY = (int) motionEvent.getRawY();
                startRawX = (int) motionEvent.getRawX();
                startRawY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                endRawX = (int) motionEvent.getRawX();
                endRawY = (int) motionEvent.getRawY();
                // With int pixels, "< 1" means the release landed on exactly the press position.
                if (Math.abs(startRawX - endRawX) < 1 && Math.abs(startRawY - endRawY) < 1) {
                    touchMoved = false;
                } else {
                    touchMoved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveXDistance = (int) motionEvent.getRawX() - downRawX;
                int moveYDistance = (int) motionEvent.getRawY() - downRawY;
                viewLeft = view.getLeft() + moveXDistance;
                viewTop = view.getTop() + moveYDistance;
                viewRight = view.getRight() + moveXDistance;
                viewBottom = view.getBottom() + moveYDistance;

                if (viewLeft < 0) {
                    viewLeft = 0;
                    viewRight = viewLeft + view.getWidth();
                }
                if (viewRight > screenWidth) {
                    viewRight = screenWidth;
                    viewLeft = viewRight - view.getWidth();
                }
                if (viewTop < 0) {
                    viewTop = 0;
                    viewBottom = viewTop + view.getHeight();
                }
                if (viewBottom > screenHeight) {
                    viewBottom = screenHeight;
                    viewTop = viewBottom - view.getHeight();
                }
                Rect frame = new Rect();
                this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // The top of the visible frame is the status bar height, which is removed from the
                // bottom margin.
                int statusHeight = frame.top;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) smallCallLayout.getLayoutParams();
                // The pane is positioned through margins, with the right and bottom margins
                // measured from the screen edges.
                layoutParams.setMargins(viewLeft, viewTop, screenWidth - viewRight, screenHeight - viewBottom - statusHeight);
                layoutParams.width = smallCallLayout.getWidth();
                layoutParams.height = smallCallLayout.getHeight();
                view.setLayoutParams(layoutParams);
                // Resets the reference point so the next move adds only its own distance.
                downRawX = (int) motionEvent.getRawX();
                downRawY = (int) motionEvent.getRawY();
                break;
        }

        return touchMoved;
    }

}
