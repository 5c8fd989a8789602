// Stand-in for the JC SDK's JCCallItem (vendor SDK, not in any registry): one 1:1 call as JCCall keeps
// it. direction: JCCall.DIRECTION_IN (0) / DIRECTION_OUT (1); state: JCCall.STATE_PENDING (1) until the
// call is connected, then JCCall.STATE_TALKING (3); talking begin time in seconds. The far end's user id,
// and its display name (for an incoming call the one the caller's app set at login, else the user id).
package com.zenrimex.cloud;

public class JCCallItem {

    final int callId;
    final int direction;
    final String userId;
    final String displayName;
    final boolean video;
    final String renderId;
    int state = JCCall.STATE_PENDING;
    boolean mute;
    boolean uploadVideoStreamSelf;
    boolean uploadVideoStreamOther;
    long talkingBeginTime;
    int termReason;
    String termDescription;

    JCCallItem(int callId, int direction, String userId, String displayName, boolean video, String renderId) {
        this.callId = callId;
        this.direction = direction;
        this.userId = userId;
        this.displayName = displayName;
        this.video = video;
        this.renderId = renderId;
        this.uploadVideoStreamSelf = video;
    }

    public boolean getMute() {
        return mute;
    }

    public int getDirection() {
        return direction;
    }

    public int getState() {
        return state;
    }

    public boolean getVideo() {
        return video;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getUploadVideoStreamSelf() {
        return uploadVideoStreamSelf;
    }

    public boolean getUploadVideoStreamOther() {
        return uploadVideoStreamOther;
    }

    public String getRenderId() {
        return renderId;
    }

    public long getTalkingBeginTime() {
        return talkingBeginTime;
    }
}
