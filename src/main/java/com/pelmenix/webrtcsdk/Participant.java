/*
 * One conference participant built from a JSON string. The constructor reads each field with
 * casts, so a missing key throws JSONException and a value of another JSON type throws
 * ClassCastException.
 */
package com.pelmenix.webrtcsdk;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 参会人数据
 */
public class Participant implements Serializable {
    public int startTime=0;
    public String callDirection;
    public String displayName;
    public String apiUrl;
    public String serviceType;
    public String uri;
    public String vendor;
    public int vad=0;
    public String role;
    public String protocol;
    public String overlayText;
    public String encryption;
    public String localAlias;

    public double spotlight;
    public String rxPresentationPolicy;
    public UUID uuid;
    public boolean isStreamingConference;
    public boolean isPresentationSupported;
    public boolean isAudioOnlyCall;
    public boolean isPresenting;
    public boolean isVideoCall;
    public boolean hasMedia;
    public boolean isMuted;
    /**
     * Package-private, so only code in this package can parse participants.
     */
    Participant(String text) throws JSONException {
        JSONObject json =  new JSONObject(text);

        localAlias = (String) json.get("local_alias") ;
        displayName =  (String) json.get("display_name");
        apiUrl =  (String) json.get("api_url");
        try {
            // Accepts a JSON boolean, or falls back to an integer where any non-zero value means
            // true.
            isStreamingConference = (Boolean) json.get("is_streaming_conference");
        } catch (ClassCastException e) {
            isStreamingConference = (Integer) json.get("is_streaming_conference") != 0;
        }
        callDirection = (String) json.get("call_direction");
        encryption = (String) json.get("encryption");
        // start_time is optional: its text is parsed as a double and truncated, so "1690.8" gives
        // 1690, and 0 remains when the key is null or absent.
        if (!json.isNull("start_time")) {
            Double dd = Double.parseDouble(json.getString("start_time"));
            startTime = dd.intValue();
        }
        uri = (String) json.get("uri");
        vendor = (String) json.get("vendor");
        // Double.valueOf throws NumberFormatException if the text is not a number.
        spotlight = Double.valueOf( json.getString("spotlight"));
        rxPresentationPolicy = (String) json.get("rx_presentation_policy");
        // These YES/NO flags are true for any text other than exactly NO, so "YES", "no" and ""
        // all give true.
        isMuted = !"NO".equals( (String) json.get("is_muted"));
        serviceType = (String) json.get("service_type");
        if( serviceType == null )
            serviceType = "conference";
        role = (String) json.get("role");
        isPresenting = !"NO".equals((String) json.get("is_presenting"));
        hasMedia = (Boolean) json.get("has_media");
        protocol =  (String) json.get("protocol");
        isPresentationSupported = !"NO".equals( (String) json.get( "presentation_supported" ));
        overlayText =  (String) json.get( "overlay_text");
        // uuid must be a valid UUID string, or fromString throws IllegalArgumentException.
        uuid = UUID.fromString((String) json.get("uuid"));
        isAudioOnlyCall = !"NO".equals( (String) json.get( "is_audio_only_call"));
        isVideoCall = !"NO".equals( (String) json.get( "is_video_call") );
    }
    @Override
    public String toString() {
        // Renders the display name and URI joined by a slash.
        return String.format("%s/%s",displayName,uri);

    }
}
