/*
 * Wraps a conference session and a registration behind one facade that an app drives and listens
 * to through a single OnCCIWebRTCEvent listener. Outgoing calls (connect) and accepted incoming
 * calls (acceptCall) both go through startCall, which chains connect, login, session start and
 * media connection as nested callbacks and reports each outcome to the listener. register runs a
 * similar register-then-login chain for receiving calls, whose incoming-call tokens come back
 * through RegistrationDelegate. Most other public methods only forward to the current conference
 * when one exists and otherwise do nothing or return a default. The self-view box, stored as
 * percentages of the video surface, is shared by the move/close methods and the touch listener's
 * hit test.
 */
package com.pelmenix.webrtcsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelmenix.webrtcsdk.logging.LogFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class CCIWebRTCSdk {

    /**
     * Application context, kept for building the conference, registration, self video and log
     * file.
     */
    private Context context;
    /**
     * Single listener for all SDK events; every forward checks it for null, so events are dropped
     * while none is set.
     */
    private OnCCIWebRTCEvent eventListener;
    /**
     * Last presentation frame decoded in ConferenceDelegate.onWarning, returned by
     * getPresentation.
     */
    private Bitmap presentation = null;
    /**
     * Local camera source; media is only connected in startCall and escalateMedia when this is
     * non-null, which needs a video view.
     */
    private SelfVideo selfVideo = null;
    private GLSurfaceView videoView = null;
    /**
     * Replaced on each startCall; null until the first call, which makes most forwarding methods
     * no-ops.
     */
    private Conference conference = null;
    private ConferenceDelegate conferenceDelegate = new ConferenceDelegate();
    private RegistrationDelegate registrationDelegate = new RegistrationDelegate();
    private Registration registration = null;
    /**
     * Every view here receives each decoded presentation frame.
     */
    private List<ImageView> dataRenderViews = new ArrayList<>();
    private ImageView dataRenderView;
    /**
     * Self-view bounds in percent of the video surface, matching the 0-100 coordinates the touch
     * listener computes; the default box spans 72 to 97 on both axes.
     */
    private Integer selfViewX = 72;
    private Integer selfViewY = 72;
    private Integer selfViewWidth = 25;
    private Integer selfViewHeight = 25;
    /**
     * Media mode chosen at the last successful login, reused by escalateMedia.
     */
    private boolean audioOnly = false;
    /**
     * Set when the self view is sized to zero so taps on its former area are not reported as
     * clicks.
     */
    private boolean selfViewHidden = false;

    /**
     * Builds an SDK without a video surface: selfVideo stays null, so calls connect signalling
     * only until setVideoView supplies a surface.
     */
    public CCIWebRTCSdk(Context context){
        this.context = context;

        //Initialize logs
        LogFile.init(context);
    }

    /**
     * Same as the context-only constructor, but when a surface is given it creates the self video
     * on it and hooks the self-view tap detection.
     */
    public CCIWebRTCSdk(Context context, GLSurfaceView videoView){
        this.context = context;

        if (videoView != null) {
            this.videoView = videoView;
            this.selfVideo = SelfVideo.create(context, this.videoView);
            attachTouchListener(videoView);
        }
        //Initialize logs
        LogFile.init(context);
    }

    /**
     * Issues the asynchronous connect and returns 0 at once; results arrive later through the
     * listener. -1 means something threw before the request was issued, for example vmr not
     * parsing as a URI. The chain is connect, then login with the token, then startSession,
     * onConferenceConnected, and finally media connection only if a self video exists. A failure
     * at any stage becomes onConferenceFailure with the CallResult ordinal plus 63000, so ordinal
     * 2 is reported as 63002.
     */
    private int startCall(final String vmr, final String pin, final String displayName, final String token, final boolean audioOnly) {
        // Pin and token are logged only as masked or null, never their values.
        LogFile.log("vmr: " + vmr + "pin: " + (pin != null ? "***" : "null") + "displayName: " + displayName + "token: " + (token != null ? "***" : "null") + "audioOnly: " + audioOnly);

        CCILog.error("pexkit.response", "onLogPath " + LogFile.getLogPath());
        LogFile.log("onLogPath " + LogFile.getLogPath());
        try {
            // Create a conference
            URI vmrAddress = new URI(vmr);

            // Each call builds a new Conference, replacing any earlier one held in this field.
            this.conference = new Conference(context, displayName, vmrAddress, pin);
            this.conference.setDelegate(conferenceDelegate);
            this.conference.connect(new ResultCallback() {
                @Override
                public void onResult(CallResult result) {
                    if (result == CallResult.Ok) {
                        conference.login(token, new ResultCallback() {
                            @Override
                            public void onResult(CallResult result) {
                                super.onResult(result);
                                CCILog.error("pexkit.response", "returned " + result);
                                LogFile.log("pexkit.responsereturned " + result);
                                if (result == CallResult.Ok) {
                                    conference.startSession();

                                    if (eventListener != null)
                                        eventListener.onConferenceConnected();

                                    // The requested mode is stored only after login succeeds, so
                                    // escalateMedia later reconnects media in the same mode.
                                    CCIWebRTCSdk.this.audioOnly = audioOnly;
                                    if (selfVideo != null) {
                                        selfVideo.setAudioOnly(CCIWebRTCSdk.this.audioOnly);
                                        conference.connectMedia(selfVideo, new ResultCallback() {
                                            @Override
                                            public void onResult(CallResult result) {
                                                super.onResult(result);
                                                if (result == CallResult.Ok) {
                                                    if (eventListener != null)
                                                        eventListener.onConferenceMediaConnected();
                                                } else {
                                                    int reasonCode = result.ordinal() + 63000;
                                                    if (eventListener != null)
                                                        eventListener.onConferenceFailure(reasonCode);

                                                }
                                            }
                                        });
                                    }


                                } else {
                                    int reasonCode = result.ordinal() + 63000;
                                    if (eventListener != null)
                                        eventListener.onConferenceFailure(reasonCode);
                                }

                            }
                        });

                    } else {
                        int reasonCode = result.ordinal() + 63000;
                        if (eventListener != null)
                            eventListener.onConferenceFailure(reasonCode);

                    }
                    super.onResult(result);
                }
            });

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reports taps inside the visible self-view box as onSelfVideoClicked. The tap is converted to
     * percent of the surface with integer division, so a tap at x=540 on a 1080-pixel-wide view
     * gives 50.
     */
    private void attachTouchListener(final GLSurfaceView surfaceView) {
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            int x1 = x * 100 / surfaceView.getWidth();
                            int y1 = y * 100 / surfaceView.getHeight();

                            // Bounds are strict on both sides: with the default box a tap at
                            // exactly 72 or 97 percent misses, 73 through 96 hit.
                            if (!selfViewHidden &&
                                    x1 > selfViewX && (selfViewX + selfViewWidth) > x1 && y1 > selfViewY && (selfViewY + selfViewHeight) > y1) {
                                if (eventListener != null)
                                    eventListener.onSelfVideoClicked();
                            }

                            break;
                    }
                    // Returning false leaves the event unconsumed, so other touch handling on the
                    // surface still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Accepts an incoming call in audio-and-video mode.
     */
    public void acceptCall(final String vmr, final String token){
        this.acceptCall(vmr, token, false);
    }

    /**
     * Joins the conference named by vmr using the token from an incoming-call event, with an empty
     * pin and the display name of the current registration, so register must have run first. An
     * empty or null token makes this do nothing, with no event.
     */
    public void acceptCall(final String vmr, final String token, final Boolean audioOnly){
        if(!TextUtils.isEmpty(token)){
            this.startCall(vmr,"",this.registration.getDisplayName(),token,audioOnly);
        }
    }

    public void addToDataRenderViews(ImageView imageView){
        if(imageView != null){
            this.dataRenderViews.add(imageView);
        }
    }

    /**
     * Asks the conference to let this participant receive presentation; the result callback does
     * nothing extra.
     */
    public void allowRxPresentationParticipant(Participant participant) {
        if (conference != null) {
            conference.allowRxPresentation(participant,new ResultCallback());
        }
    }

    /**
     * Dials dest over SIP into the conference; a null or empty name becomes "guest". No-op without
     * a conference.
     */
    public void callParticipant(String dest, String name){
        if(conference != null) {
            if("".equals(name) || name == null){
                name = "guest";
            }
            conference.callParticipant("sip", dest, name, new ResultCallback());
        }
    }

    /**
     * Same dialling and "guest" default as callParticipant, through the conference's Ex variant.
     */
    public void callParticipantEx(String dest, String name){
        if(conference != null) {
            if("".equals(name) || name == null){
                name = "guest";
            }
            conference.callParticipantEx("sip", dest, name,new ResultCallback());
        }
    }

    public void clearDataRenderViews() {
        if(dataRenderViews != null){
            dataRenderViews.clear();
        }
    }

    /**
     * true shrinks the self view to zero size and disables its tap detection; false restores the
     * last stored percent bounds. Nothing happens without a self video.
     */
    public void closeSelfView(boolean closeSelfView) {
        if(selfVideo != null) {
            if(closeSelfView){
                selfVideo.setBounds(0, 0, 0, 0);
                selfViewHidden = true;
            }else{
                selfVideo.setBounds(selfViewX, selfViewY, selfViewWidth, selfViewHeight);
                selfViewHidden = false;
            }
        }
    }

    /**
     * Connects without a token in audio-and-video mode; see startCall for the return value.
     */
    public int connect(final String vmr, final String pin, final String displayName) {
        return this.connect(vmr,pin, displayName, false);
    }

    public int connect(final String vmr, final String pin, final String displayName, boolean audioOnly) {
        return startCall(vmr, pin, displayName, null, audioOnly);
    }

    public void denyRxPresentationParticipant(Participant participant) {
        if (conference != null) {
            conference.denyRxPresentation(participant, new ResultCallback());
        }
    }

    /**
     * Drops media and then the conference, but only while logged in. Returns -1 when anything
     * throws, including when no conference has been created yet, since isLoggedIn is called on the
     * field directly.
     */
    public int disconnect() {
        try {
            if (conference.isLoggedIn()) {
                conference.disconnectMedia(new ResultCallback());
                conference.disconnectConference(new ResultCallback());
            }
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Returns 0 when a media disconnect was requested and -1 without a conference; the outcome
     * itself is not reported.
     */
    public int disconnectMedia() {
        if(conference != null) {
            conference.disconnectMedia(new ResultCallback());
            return 0;
        }
        return -1;
    }

    public void disconnectParticipant(Participant p) {
        if(conference != null) {
            conference.disconnectParticipant(p,new ResultCallback());
        }
    }

    public void endConference() {
        if(conference != null) {
            conference.endConference(new ResultCallback(){});
        }
    }

    /**
     * Reconnects media on the existing conference in the mode stored at login and reports the
     * result like startCall's media stage, failure codes being ordinal plus 63000. Returns 0 if
     * the request was issued, -1 if there is no self video or no conference.
     */
    public int escalateMedia() {
        if(selfVideo != null && conference != null) {
            selfVideo.setAudioOnly(audioOnly);
            conference.connectMedia(selfVideo, new ResultCallback() {
                @Override
                public void onResult(CallResult result) {
                    super.onResult(result);
                    if (result == CallResult.Ok) {
                        if(eventListener != null)
                            eventListener.onConferenceMediaConnected();
                    } else {
                        int reasonCode = result.ordinal() + 63000;
                        if(eventListener != null)
                            eventListener.onConferenceFailure(reasonCode);
                    }
                }
            });
            return 0;
        }
        return -1;
    }

    /**
     * Without a conference the callback, if non-null, is failed at once instead of being silently
     * dropped.
     */
    public void getCallStats(ConnectionStatsCallBack callStatsCallBack) {
        if(conference != null) {
            conference.getCallStats(callStatsCallBack);
        } else if(callStatsCallBack != null) {
            callStatsCallBack.onFailure("no conference here!");
        }

    }

    /**
     * Returns the part of the conference address before the first '@', so "room@host" gives
     * "room"; an address without '@' is returned whole.
     */
    public String getConference() {
        if (conference != null) {
            String[] partaddress = conference.getAddress().split("@");
            return partaddress[0];
        }
        return "";
    }

    /**
     * Returns the part between the first and second '@' of the conference address, so "room@host"
     * gives "host"; the address needs an '@' for index 1 to exist.
     */
    public String getDomain() {
        if (conference != null) {
            String[] partaddress = conference.getAddress().split("@");
            return partaddress[1];
        }
        return "";
    }

    /**
     * Returns null, not an empty array, when no conference exists.
     */
    public Participant[] getParticipants() {
        if (conference != null) {
            return conference.getParticipants();
        }
        return null;
    }

    public Bitmap getPresentation(){
        return presentation;
    }

    public String getServiceType(){
        if(conference != null) {
            return conference.getServiceType();
        }
        return "";
    }

    /**
     * Null unless a conference exists and is logged in.
     */
    public UUID getUUID(){
        if(conference != null && conference.isLoggedIn()) {
            return conference.getUUID();
        }
        return null;
    }

    public String getVersion(){
        return "";
    }

    public boolean isAllGuestMuted() {
        if (conference != null) {
            return conference.isAllGuestMuted();
        }
        return false;
    }

    public boolean isAudioOnly() {
        if (conference != null) {
            return conference.isAudioOnly();
        }
        return false;
    }

    public boolean isCallActive() {
        if (conference != null) {
            return conference.isCallActive();
        }
        return false;
    }

    public boolean isLocked() {
        if (conference != null) {
            return conference.isLocked();
        }
        return false;
    }

    public boolean isLoggedIn() {
        if (conference != null) {
            return conference.isLoggedIn();
        }
        return false;
    }

    public void lockConference() {
        if(conference != null) {
            conference.lockConference(new ResultCallback(){});
        }
    }

    /**
     * Moves or resizes the self view, all values in percent of the surface. Width and height are
     * stored only when both are positive, so a zero-size move hides the view but keeps the last
     * real size for closeSelfView(false) to restore. The hit test is disabled only when both are
     * zero.
     */
    public void moveSelfView(Integer x, Integer y, Integer width, Integer height) {
        if(selfVideo != null) {
            selfVideo.setBounds(x, y, width, height);
            selfViewX = x;
            selfViewY = y;
            if (width > 0 && height > 0) {
                selfViewWidth = width;
                selfViewHeight = height;
            }
            selfViewHidden = (width == 0 && height == 0);
        }
    }

    public void muteAllGuest() {
        if(conference != null) {
            conference.muteAllGuest(new ResultCallback());
        }
    }

    public void muteParticipant(Participant p) {
        if(conference != null) {
            conference.muteParticipant(p,new ResultCallback());
        }
    }

    /**
     * Uses the non-short-circuit &=, so the speaker is muted even if the microphone step fails;
     * true only when both end in the requested state.
     */
    public boolean muteSelfAudio(boolean bMute) {
        boolean result = muteSelfMicPhone(bMute);
        result &= muteSelfSpeaker(bMute);
        return result;
    }

    /**
     * True only when logged in and the microphone state read back equals the request; false
     * otherwise, including when not logged in.
     */
    public boolean muteSelfMicPhone(boolean bMute) {
        boolean result = false;
        if(conference != null && conference.isLoggedIn()){
            conference.setMicMuted(bMute);
            result = conference.isMicMuted() == bMute;
        }
        return result;
    }

    /**
     * Same read-back check as the microphone, with a log line when not logged in.
     */
    public boolean muteSelfSpeaker(boolean bMute) {
        boolean result = false;
        if(conference != null && conference.isLoggedIn()){
            conference.setSpeakerMuted(bMute);
            result = conference.isSpeakerMuted() == bMute;
        }else{
            CCILog.debug("CCIWebRTC SDK","mConference is not login");
            LogFile.log("mConference is not login");
        }
        return result;
    }

    /**
     * True only when logged in and the video mute state read back equals the request.
     */
    public boolean muteSelfVideo(boolean bMute) {
        boolean result = false;
        if(conference != null && conference.isLoggedIn()){
            conference.setVideoMuted(bMute);
            result = conference.isVideoMuted() == bMute;
        }
        return result;
    }

    /**
     * Turns the given layout override on or off for the conference.
     */
    public void overrideLayout(EnumUtils.LAYOUT_MODE layout, boolean enable) {
        if (conference != null) {
            conference.overrideLayout(layout,enable,new ResultCallback());
        }
    }

    public void postPresentation(Bitmap presentation) { // Post image
        if (conference != null) {
            conference.postPresentation(presentation,new ResultCallback());
        }
    }

    /**
     * The file is passed on as a File; a missing path surfaces from the conference call as
     * FileNotFoundException.
     */
    public void postPresentation(String path) throws FileNotFoundException {
        if (conference != null) {
            File presentationfile = new File(path);
            conference.postPresentation(presentationfile, new ResultCallback());
        }
    }

    /**
     * Posts the bitmap through the conference's no-resize path instead of
     * postPresentation(Bitmap).
     */
    public void postPresentationNoResize(Bitmap presentation) { // Post image
        if(conference != null) {
            conference.postPresentationNoResize(presentation,new ResultCallback());
        }
    }

    /**
     * Creates a new registration for alias on domain, then registers and, if that succeeds, logs
     * in and marks it registered before onRegistered. A failure at either stage, or an exception
     * inside the register callback, gives onRegisterfailure. An exception while constructing or
     * starting registration is only printed, with no listener event.
     */
    public void register(String alias, String domain, String username){
        try {
            registration = new Registration(context, domain, username, alias);
            registration.setDelegate(registrationDelegate);

            registration.register(new ResultCallback() {
                @Override
                public void onResult(CallResult result) {
                    try{
                        if (result == CallResult.Ok) {
                            registration.login(new ResultCallback() {
                                @Override
                                public void onResult(CallResult result) {
                                    super.onResult(result);
                                    if (result == CallResult.Ok) {
                                        registration.setRegistered();
                                        if(eventListener != null)
                                            eventListener.onRegistered();
                                    } else {
                                        if(eventListener != null)
                                            eventListener.onRegisterfailure();
                                    }
                                }
                            });
                        } else {
                            if(eventListener != null)
                                eventListener.onRegisterfailure();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if(eventListener != null)
                            eventListener.onRegisterfailure();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects an incoming call by its token and tells the registration whether the rejection
     * succeeded. No-op before register.
     */
    public void rejectCall(final String token, final String reason){
        if(registration != null) {
            registration.rejectCall(token,reason, new ResultCallback() {
                @Override
                public void onResult(CallResult result) {
                    super.onResult(result);
                    if (result == CallResult.Ok) {
                        registration.notifyCallRejected(true);
                    }else
                    {
                        registration.notifyCallRejected(false);
                    }
                }
            });
        }
    }

    public void removeFromDataRenderViews(ImageView imageView) {
        if(imageView != null){
            this.dataRenderViews.remove(imageView);
        }
    }

    /**
     * Captures the video surface, saves it under filePath/filename and frees the bitmap; any
     * failure is only printed. No-op without a video view.
     */
    public void saveSnapshot(String filePath, String filename){
        if(null != videoView) {
            try {
                Bitmap snapshot = ScreenShotUtil.captureView(this.videoView);
                ScreenShotUtil.saveBitmap(snapshot, filePath, filename);
                snapshot.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendDTMF(String mDtmf, Participant p) {
        if(conference != null) {
            conference.sendDTMF(mDtmf,p, new ResultCallback());
        }
    }

    /**
     * Returns 0 when the message was handed to a logged-in conference, -1 otherwise; delivery is
     * not reported.
     */
    public int sendMessage(String message) {
        if(conference != null && conference.isLoggedIn()) {
            conference.sendMessage(message,new ResultCallback());
            return 0;
        }
        return -1;
    }

    /**
     * Replaces every registered render view with this single one; null leaves no render views at
     * all.
     */
    public void setDataRenderView(ImageView imageView){
        dataRenderViews.clear();
        if(imageView != null) {
            this.dataRenderView = imageView;
            this.dataRenderViews.add(imageView);
        }else{
            this.dataRenderView = null;
        }
    }

    /**
     * Reports the log path right away, so the listener passed in must be non-null.
     */
    public void setEvent(OnCCIWebRTCEvent event){
        this.eventListener = event;
        this.eventListener.onLogPath(LogFile.getLogPath());
    }

    /**
     * Assigns the given role to a participant.
     */
    public void setParticipantRole(Participant participant, String role) {
        if (conference != null) {
            conference.setParticipantRole(participant,role,new ResultCallback());
        }
    }

    /**
     * Turns spotlight on or off for a participant.
     */
    public void setParticipantSpotlight(Participant participant, boolean spotlight) {
        if (conference != null) {
            conference.setParticipantSpotlight(participant,spotlight,new ResultCallback());
        }
    }

    /**
     * Switches to a new surface by building a fresh self video on it and hooking its tap
     * detection; null drops both the surface and the self video, after which media cannot be
     * connected.
     */
    public void setVideoView(GLSurfaceView videoView){
        if (videoView != null) {
            this.videoView = videoView;
            if (selfVideo != null) {
                selfVideo = null;
            }
            this.selfVideo = SelfVideo.create(this.context, this.videoView);
            attachTouchListener(videoView);
        } else {
            this.videoView = null;
            selfVideo = null;
        }
    }

    public void startConference(){
        if(conference != null) {
            conference.startConference(new ResultCallback());
        }
    }

    /**
     * Starts ScreenShareActivity, unless an instance already exists, and a second later attaches a
     * capture listener to it. If the activity has no instance yet after that one-second delay, no
     * listener is attached. new Handler() binds to the calling thread's looper, so this must run
     * on a thread that has one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startScreenShare(final Context context) {
        if (conference != null) {
            if (ScreenShareActivity.getInstance() == null) {
                Intent intent = new Intent(context, ScreenShareActivity.class);
                context.startActivity(intent);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ScreenShareActivity screenShareActivity = ScreenShareActivity.getInstance();
                        if (screenShareActivity == null) {
                            return;
                        }
                        screenShareActivity.setScreenCaptureListener(new ScreenCaptureListener.Callback() {
                            @Override
                            public void onCapture(Bitmap screenShot) {
                                // Each captured frame is posted as the presentation and recycled
                                // as soon as postPresentation returns.
                                postPresentation(screenShot);
                                if (screenShot != null && !screenShot.isRecycled()) {
                                    screenShot.recycle();
                                }
                            }
                        });
                    }
                };

                handler.postDelayed(runnable, 1000);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopScreenShare() {
        if (conference != null) {
            conference.stopSharePresentation(new ResultCallback());
            ScreenShareActivity screenShareActivity = ScreenShareActivity.getInstance();
            if (screenShareActivity != null) {
                screenShareActivity.finish();
            }
        }
    }

    /**
     * The unregister result is ignored.
     */
    public void unregister(){
        if(registration != null) {
            registration.unregister(new ResultCallback()
            {
                @Override
                public void onResult(CallResult result)
                {
                }
            });
        }
    }

    public void stopSharePresentation(){
        if(conference != null) {
            conference.stopSharePresentation(new ResultCallback());
        }
    }

    public boolean switchCamera() {
        if(conference != null && conference.isLoggedIn()) {
            conference.switchCamera(new ResultCallback());
            return true;
        }
        return false;
    }

    /**
     * Reports success or failure through onConferenceSwitchMediaStatus together with the requested
     * mode.
     */
    public void switchMediaMode(boolean audioOnly) {
        if(conference != null) {
            conference.switchMediaMode(audioOnly, new ResultCallback() {
                @Override
                public void onResult(CallResult result) {
                    super.onResult(result);
                    if (eventListener != null)
                        eventListener.onConferenceSwitchMediaStatus(result == CallResult.Ok, audioOnly);
                }
            });
        }
    }

    /**
     * Moves a participant to another alias on the given domain using the supplied credentials.
     */
    public void transferParticipant(Participant p, String toAlias, String domain, String credentials) {
        if(conference != null) {
            conference.transferParticipant(p,toAlias,domain,credentials,new ResultCallback());
        }
    }

    public void unlockConference() {
        if(conference != null) {
            conference.unlockConference(new ResultCallback(){});
        }
    }

    public void unlockParticipant(Participant p) {
        if(conference != null) {
            conference.unlockParticipant(p,new ResultCallback());
        }
    }

    public void unmuteAllGuest() {
        if(conference != null) {
            conference.unmuteAllGuest(new ResultCallback());
        }
    }

    public void unmuteParticipant(Participant p) {
        if(conference != null) {
            conference.unmuteParticipant(p,new ResultCallback());
        }
    }

    /**
     * Turns conference callbacks into listener events: each handler logs, forwards to the listener
     * when one is set, then calls the adapter's own handler. Event names are mapped as the code
     * shows, for example onError to onDataVideoBegin, onConnected to a "connectionReset"
     * disconnect, onReconnecting and onReset to presentation post success and failure, and
     * onWarning to a presentation frame fetch.
     */
    private class ConferenceDelegate extends ConferenceEventAdapter {

        /**
         * Decodes the bytes at full resolution (sample size 1); the result is null when the bytes
         * are not a decodable image.
         */
        private Bitmap decodeBitmap(byte[] bitmapdata){
            Bitmap bitmap = null;
            InputStream input = null;
            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            input = new ByteArrayInputStream(bitmapdata);
            bitmap = new SoftReference<>(BitmapFactory.decodeStream(input, null, options)).get();
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onUuidReceived(UUID uuid, String reason) {
            CCILog.error("pexkit.response WebRTCDelegate", "callDisconnected returned reason"+reason + " uuid "+uuid);
            LogFile.log("callDisconnected returned reason"+reason + " \nuuid "+uuid);
            if (eventListener != null){
                eventListener.onCallDisconnected(uuid,reason);
            }
            super.onUuidReceived(uuid, reason);
        }

        @Override
        public void onParticipantsUpdated(Participant[] p) {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned participantSyncEnd p"+p);
            if (eventListener != null){
                eventListener.onParticipantSyncEnd(p);
            }
            super.onParticipantsUpdated(p);
        }

        @Override
        public void onError(String reason) {
            CCILog.debug("pexkit.response WebRTCDelegate", "presentationStart"+reason);
            LogFile.log("presentationStart"+reason);
            if (eventListener != null) {
                eventListener.onDataVideoBegin(reason);
            }
            super.onError(reason);
        }

        @Override
        public void onConnected() {
            CCILog.debug("pexkit.response WebRTCDelegate", "connectionReset");
            LogFile.log("connectionReset");
            if (eventListener != null) {
                eventListener.onConferenceDisconnected("connectionReset");
                eventListener.onConferenceDisconnectedByCode(ConnectionFailureMapper.reasonToCode("connectionReset"),"connectionReset");
            }
            super.onConnected();
        }

        @Override
        public void onReconnecting() {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned postPresentationSuccess");
            LogFile.log("returned postPresentationSuccess");
            if (eventListener != null) {
                eventListener.onPostPresentationSuccess();
            }
            super.onReconnecting();
        }

        @Override
        public void onReset() {
            CCILog.error("pexkit.response WebRTCDelegate", "returned postPresentationFailure");
            LogFile.log("returned postPresentationFailure");
            if (eventListener != null) {
                eventListener.onPostPresentationFailure();
            }
            super.onReset();
        }

        @Override
        public void onMessage(String reason) {
            CCILog.error("pexkit.response WebRTCDelegate", "conferenceDisconnected returned reason" + reason);
            LogFile.log("conferenceDisconnected returned reason" + reason);
            if (eventListener != null) {
                eventListener.onConferenceDisconnected(reason);
                eventListener.onConferenceDisconnectedByCode(ConnectionFailureMapper.reasonToCode(reason),reason);
            }
            super.onMessage(reason);
        }

        @Override
        public void onInfo(String origin, String uuid, String content) {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned messageReceived origin" + origin +
                    "returned messageReceived uuid" + uuid + "returned messageReceived content" + content);
            LogFile.log("returned messageReceived origin" + origin +
                    "returned messageReceived uuid" + uuid + "returned messageReceived content" + content);
            if (eventListener != null) {
                eventListener.onMessageRecieved(origin,uuid,content);
            }
            super.onInfo(origin, uuid, content);
        }

        @Override
        public void onWarning(String id){
            CCILog.debug("pexkit.response WebRTCDelegate", "returned presentationFrame id" + id);
            LogFile.log("returned presentationFrame id" + id);
            if (eventListener != null) {
                eventListener.onDataVideoFrame();
            }
            conference.fetchPresentation(false, new PresentationFetchCallback() {
                @Override
                public void onResult(CallResult result, byte[] bitmapdata) {
                    CCILog.debug("pexkit.response WebRTCDelegate", "returned presentationFrame fetchPresentation" + result);
                    LogFile.log("returned presentationFrame fetchPresentation" + result);
                    if( bitmapdata != null){
                        try {
                            presentation = decodeBitmap(bitmapdata);
                            if (dataRenderViews != null) {
                                for (ImageView imageView : dataRenderViews) {
                                    try {
                                        imageView.setImageBitmap(presentation);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }catch(Exception e){
                            CCILog.error("pexkit.response WebRTCDelegate", "returned presentationFrame fetchPresentation" + e);
                            LogFile.log("returned presentationFrame fetchPresentation e:" + e);
                            e.printStackTrace();
                        }
                    }
                    super.onResult(result, bitmapdata);
                }
            });
            super.onWarning(id);
        }

        @Override
        public void onLayoutModeChanged(EnumUtils.LAYOUT_MODE mode) {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned conferenceLayoutUpdated mode"+mode);
            LogFile.log("returned conferenceLayoutUpdated mode"+mode);
            if (eventListener != null) {
                eventListener.onConferenceLayoutUpdated(mode);
            }
            super.onLayoutModeChanged(mode);
        }

        @Override
        public void onParticipantsRemoved(Participant[] p) {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned stageUpdate p"+p);
            if (eventListener != null) {
                eventListener.onStageUpdate(p);
            }
            super.onParticipantsRemoved(p);
        }

        @Override
        public void onParticipantJoined(Participant p) {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned participantAdded p"+p.displayName+p.uuid);
            LogFile.log("returned participantAdded p"+p.displayName+p.uuid);
            if (eventListener != null) {
                eventListener.onParticipantAdded(p);
            }
            super.onParticipantJoined(p);
        }

        @Override
        public void onParticipantUpdated(Participant p) {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned participantChanged p"+p.displayName+p.uuid);
            if (eventListener != null) {
                eventListener.onParticipantChanged(p);
            }
            super.onParticipantUpdated(p);
        }

        @Override
        public void onParticipantLeft(Participant participant) {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned participantRemoved p"+participant.displayName+participant.uuid);
            LogFile.log("returned participantRemoved p"+participant.displayName+participant.uuid);
            if (eventListener != null) {
                eventListener.onParticipantRemoved(participant);
            }
            super.onParticipantLeft(participant);
        }

        @Override
        public void onDisconnected() {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned presentationStop");
            LogFile.log("presentationStop");
            if (eventListener != null) {
                eventListener.onDataVideoEnd();
            }
            super.onDisconnected();
        }

        @Override
        public void onMuteChanged(boolean isLocked, boolean isGuestsMuted) {
            CCILog.debug("pexkit.response WebRTCDelegate", "returned conferenceUpdate isGuestsMuted"+isGuestsMuted + "isLocked: "+isLocked);
            LogFile.log("returned conferenceUpdate isGuestsMuted"+isGuestsMuted + "isLocked: "+isLocked);
            if (eventListener != null) {
                eventListener.onConferenceUpdate(isLocked, isGuestsMuted);
            }
            super.onMuteChanged(isLocked,isGuestsMuted);
        }

    }

    /**
     * Forwards registration events to the listener after logging, then calls the base handler.
     */
    private class RegistrationDelegate extends RegistrationDelegateBase {


        @Override
        public void onConnectionReset() {
            CCILog.debug("pexkit.response WebRTCRegDelegate", "returned connectionReset");
            LogFile.log("returned connectionReset");
            if (eventListener != null) {
                eventListener.onConnectionReset();
            }
            super.onConnectionReset();
        }

        @Override
        public void onIncomingCall(String remoteAlias, String remoteDisplayname, String conferenceAlias, String serviceType, String token) {
            CCILog.error("pexkit.response WebRTCRegDelegate", "returned onIncomingCallCancelled remoteAlias: " + remoteAlias +"remoteDisplayname: " + remoteDisplayname+ "conferenceAlias: " + conferenceAlias +"serviceType: "+serviceType + "token: "+(token != null ? "***" : "null"));
            LogFile.log("returned onIncomingCallCancelled remoteAlias: " + remoteAlias +"remoteDisplayname: " + remoteDisplayname+ "conferenceAlias: " + conferenceAlias +"serviceType: "+serviceType + "token: "+(token != null ? "***" : "null"));
            if (eventListener != null) {
                eventListener.onIncomingCall(remoteAlias, remoteDisplayname, conferenceAlias, serviceType, token);
            }
            super.onIncomingCall(remoteAlias, remoteDisplayname, conferenceAlias, serviceType, token);
        }

        @Override
        public void onIncomingCallCancelled(JSONObject msg) {
            CCILog.error("pexkit.response WebRTCRegDelegate", "returned onIncomingCallCancelled msg: " + msg);
            LogFile.log("returned onIncomingCallCancelled msg: " + msg);
            if (eventListener != null) {
                eventListener.onIncomingCallCancelled(msg);
            }
            super.onIncomingCallCancelled(msg);
        }

    }

}
