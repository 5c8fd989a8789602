// Stands in for the PexKit-style engine's Conference (signalling to the conference server and WebRTC media,
// which are not in the tree). There is no server and no media: requests succeed, change this object's state
// and report back on the main looper, and the events the server would send go to the delegate. The delegate
// methods carry the meanings CCIWebRTCSdk.ConferenceDelegate gives them (e.g. onInfo = chat message received,
// onParticipantUpdated = participant changed, onMuteChanged = lock / guests-muted update, onReconnecting =
// presentation posted). The server admits by the room's PINs, which the portal stand-in holds, and ends a
// conference when the portal ends the room's meeting.
package com.pelmenix.webrtcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import portal.SessionEndpoints;

public class Conference {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String displayName;
    private final URI address;
    private final String pin;
    private ConferenceEventAdapter delegate = new ConferenceEventAdapter();
    private final List<Participant> participants = new ArrayList<>();
    private Participant self;
    private boolean loggedIn, callActive, mediaConnected, audioOnly;
    private boolean micMuted, speakerMuted, videoMuted, frontCamera = true;
    private boolean locked, allGuestMuted;

    public abstract class ResultListener {
        public abstract void onResult(CallResult result);
    }

    public Conference(Context context, String displayName, URI vmrAddress, String pin) {
        this.displayName = displayName;
        this.address = vmrAddress;
        this.pin = pin == null ? "" : pin;
    }

    static void access$7000(Conference conference, ResultCallback callback, CallResult result) {
        conference.postResult(callback, result);
    }

    public void setDelegate(ConferenceEventAdapter delegate) {
        this.delegate = delegate;
    }

    public void connect(ResultCallback callback) {
        postResult(callback, CallResult.Ok);
    }

    // the host PIN makes a chair, the guest PIN a guest, no PIN a guest where the room has no guest PIN (a chair where
    // it has no host PIN); an incoming call's token admits as chair
    public void login(String token, ResultCallback callback) {
        String number = address.toString().replaceFirst("@.*", "");
        String[] pins = token != null ? new String[] {"", ""} : SessionEndpoints.roomPins(number, pin);
        String role = null;
        CallResult result = CallResult.Ok;
        if (pins == null) {
            result = CallResult.ConferenceInvalid;
        } else if (pins[0].isEmpty() || pin.equals(pins[0])) {
            role = "chair";
        } else if (pins[1].isEmpty() ? pin.isEmpty() : pin.equals(pins[1])) {
            role = "guest";
        } else {
            result = pin.isEmpty() ? CallResult.PinRequired : CallResult.PinInvalid;
        }
        if (role != null) {
            self = newParticipant(displayName, "", "webrtc", "in", role, true);
            participants.add(self);
            loggedIn = true;
            SessionEndpoints.conferenceJoined(number, new Runnable() {
                @Override
                public void run() {
                    post(endedByPortal);
                }
            });
        }
        postResult(callback, result);
    }

    private final Runnable endedByPortal = new Runnable() {
        @Override
        public void run() {
            if (loggedIn) {
                endConference(new ResultCallback());
            }
        }
    };

    public void startSession() {
        callActive = true;
        final Participant[] all = getParticipants();
        post(new Runnable() {
            @Override
            public void run() {
                for (Participant p : all) {
                    delegate.onParticipantJoined(p);
                }
                delegate.onParticipantsUpdated(all);
            }
        });
    }

    public void connectMedia(SelfVideo selfVideo, ResultCallback callback) {
        mediaConnected = true;
        audioOnly = selfVideo.audioOnly;
        self.hasMedia = true;
        self.isAudioOnlyCall = audioOnly;
        self.isVideoCall = !audioOnly;
        postResult(callback, CallResult.Ok);
        participantUpdated(self);
    }

    public void disconnectMedia(ResultCallback callback) {
        mediaConnected = false;
        if (self != null) {
            self.hasMedia = false;
            participantUpdated(self);
        }
        postResult(callback, CallResult.Ok);
    }

    public void disconnectConference(ResultCallback callback) {
        loggedIn = false;
        callActive = false;
        mediaConnected = false;
        participants.clear();
        postResult(callback, CallResult.Ok);
    }

    public void endConference(ResultCallback callback) {
        disconnectConference(callback);
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onMessage("Conference terminated by a Host participant");
            }
        });
    }

    public void startConference(ResultCallback callback) {
        postResult(callback, CallResult.Ok);
    }

    public void lockConference(ResultCallback callback) {
        locked = true;
        postResult(callback, CallResult.Ok);
        conferenceUpdated();
    }

    public void unlockConference(ResultCallback callback) {
        locked = false;
        postResult(callback, CallResult.Ok);
        conferenceUpdated();
    }

    public void muteAllGuest(ResultCallback callback) {
        setAllGuestMuted(true, callback);
    }

    public void unmuteAllGuest(ResultCallback callback) {
        setAllGuestMuted(false, callback);
    }

    private void setAllGuestMuted(boolean muted, ResultCallback callback) {
        allGuestMuted = muted;
        postResult(callback, CallResult.Ok);
        for (Participant p : participants) {
            if ("guest".equals(p.role)) {
                p.isMuted = muted;
                participantUpdated(p);
            }
        }
        conferenceUpdated();
    }

    public void muteParticipant(Participant participant, ResultCallback callback) {
        Participant p = find(participant, callback);
        if (p != null) {
            p.isMuted = true;
            participantUpdated(p);
        }
    }

    public void unmuteParticipant(Participant participant, ResultCallback callback) {
        Participant p = find(participant, callback);
        if (p != null) {
            p.isMuted = false;
            participantUpdated(p);
        }
    }

    public void allowRxPresentation(Participant participant, ResultCallback callback) {
        Participant p = find(participant, callback);
        if (p != null) {
            p.rxPresentationPolicy = "ALLOW";
            participantUpdated(p);
        }
    }

    public void denyRxPresentation(Participant participant, ResultCallback callback) {
        Participant p = find(participant, callback);
        if (p != null) {
            p.rxPresentationPolicy = "DENY";
            participantUpdated(p);
        }
    }

    public void unlockParticipant(Participant participant, ResultCallback callback) {
        find(participant, callback);
    }

    public void setParticipantRole(Participant participant, String role, ResultCallback callback) {
        Participant p = find(participant, callback);
        if (p != null) {
            p.role = role;
            participantUpdated(p);
        }
    }

    public void setParticipantSpotlight(Participant participant, boolean spotlight, ResultCallback callback) {
        Participant p = find(participant, callback);
        if (p != null) {
            p.spotlight = spotlight ? System.currentTimeMillis() / 1000.0 : 0;
            participantUpdated(p);
        }
    }

    public void sendDTMF(String dtmf, Participant participant, ResultCallback callback) {
        find(participant, callback);
    }

    public void disconnectParticipant(Participant participant, ResultCallback callback) {
        participantLeft(find(participant, callback));
    }

    public void transferParticipant(Participant participant, String alias, String domain, String credentials, ResultCallback callback) {
        participantLeft(find(participant, callback));
    }

    public void callParticipant(String protocol, String destination, String name, ResultCallback callback) {
        dialOut(protocol, destination, name, callback);
    }

    public void callParticipantEx(String protocol, String destination, String name, ResultCallback callback) {
        dialOut(protocol, destination, name, callback);
    }

    private void dialOut(String protocol, String destination, String name, ResultCallback callback) {
        final Participant p = newParticipant(name, destination, protocol, "out", "guest", false);
        participants.add(p);
        postResult(callback, CallResult.Ok);
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onParticipantJoined(p);
            }
        });
    }

    public void overrideLayout(EnumUtils.LAYOUT_MODE layout, boolean enable, ResultCallback callback) {
        final EnumUtils.LAYOUT_MODE mode = enable ? layout : EnumUtils.LAYOUT_MODE.LAYOUT_MODE_RESET;
        postResult(callback, CallResult.Ok);
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onLayoutModeChanged(mode);
            }
        });
    }

    public void postPresentation(Bitmap presentation, ResultCallback callback) {
        presentationPosted(callback);
    }

    public void postPresentation(File presentation, ResultCallback callback) throws FileNotFoundException {
        if (!presentation.isFile()) {
            throw new FileNotFoundException(presentation.getPath());
        }
        presentationPosted(callback);
    }

    public void postPresentationNoResize(Bitmap presentation, ResultCallback callback) {
        presentationPosted(callback);
    }

    private void presentationPosted(ResultCallback callback) {
        self.isPresenting = true;
        postResult(callback, CallResult.Ok);
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onReconnecting();
            }
        });
        participantUpdated(self);
    }

    public void stopSharePresentation(ResultCallback callback) {
        if (self != null) {
            self.isPresenting = false;
            participantUpdated(self);
        }
        postResult(callback, CallResult.Ok);
    }

    public void fetchPresentation(boolean noResize, final PresentationFetchCallback callback) {
        // no one else presents: there is no presentation frame to fetch
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CallResult.InvalidPresentation, null);
            }
        });
    }

    public void switchCamera(ResultCallback callback) {
        frontCamera = !frontCamera;
        postResult(callback, CallResult.Ok);
    }

    public void switchMediaMode(boolean audioOnly, ResultCallback callback) {
        this.audioOnly = audioOnly;
        self.isAudioOnlyCall = audioOnly;
        self.isVideoCall = !audioOnly;
        postResult(callback, CallResult.Ok);
        participantUpdated(self);
    }

    public void sendMessage(String message, ResultCallback callback) {
        // the server hands a chat message to the other participants, not back to its sender
        postResult(callback, CallResult.Ok);
    }

    public void getCallStats(ConnectionStatsCallBack callback) {
        if (mediaConnected) {
            // no media flows, so every counter stays at zero
            callback.onSuccess(new CallStat());
        } else {
            callback.onFailure("media not connected");
        }
    }

    public void setMicMuted(boolean muted) {
        micMuted = muted;
    }

    public void setSpeakerMuted(boolean muted) {
        speakerMuted = muted;
    }

    public void setVideoMuted(boolean muted) {
        videoMuted = muted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isAllGuestMuted() {
        return allGuestMuted;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public boolean isCallActive() {
        return callActive;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getAddress() {
        return address.toString();
    }

    public Participant[] getParticipants() {
        return participants.toArray(new Participant[0]);
    }

    public String getServiceType() {
        return "conference";
    }

    public UUID getUUID() {
        return self != null ? self.uuid : null;
    }

    private Participant newParticipant(String name, String uri, String protocol, String direction, String role, boolean hasMedia) {
        UUID uuid = UUID.randomUUID();
        try {
            JSONObject json = new JSONObject();
            json.put("local_alias", address.toString());
            json.put("display_name", name);
            json.put("api_url", "participants/" + uuid);
            json.put("is_streaming_conference", false);
            json.put("call_direction", direction);
            json.put("encryption", "On");
            json.put("start_time", String.valueOf(System.currentTimeMillis() / 1000));
            json.put("uri", uri);
            json.put("vendor", "Android");
            json.put("spotlight", "0");
            json.put("rx_presentation_policy", "ALLOW");
            json.put("is_muted", "NO");
            json.put("service_type", "conference");
            json.put("role", role);
            json.put("is_presenting", "NO");
            json.put("has_media", hasMedia);
            json.put("protocol", protocol);
            json.put("presentation_supported", "YES");
            json.put("overlay_text", name);
            json.put("uuid", uuid.toString());
            json.put("is_audio_only_call", "NO");
            json.put("is_video_call", "YES");
            return new Participant(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // the conference's own record of the participant, or null (with an Unknown result) when it is not in the conference
    private Participant find(Participant participant, ResultCallback callback) {
        for (Participant p : participants) {
            if (p.uuid.equals(participant.uuid)) {
                postResult(callback, CallResult.Ok);
                return p;
            }
        }
        postResult(callback, CallResult.Unknown);
        return null;
    }

    private void participantUpdated(final Participant p) {
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onParticipantUpdated(p);
            }
        });
    }

    private void participantLeft(final Participant p) {
        if (p != null) {
            participants.remove(p);
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.onParticipantLeft(p);
                }
            });
        }
    }

    private void conferenceUpdated() {
        final boolean isLocked = locked;
        final boolean isGuestsMuted = allGuestMuted;
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onMuteChanged(isLocked, isGuestsMuted);
            }
        });
    }

    private void postResult(final ResultCallback callback, final CallResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
