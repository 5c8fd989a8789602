// Stand-in for Umeng push (com.umeng.message.UTrack; vendor SDK, not served here): holds the callback type
// through which PushAgent answers alias requests.
package com.umeng.message;

public final class UTrack {

    private UTrack() {
    }

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
