package com.pelmenix.webrtcsdk;

// Hands the listener's result back to the conference together with the caller's callback.
class D2Closure33 extends Conference.ResultListener {
    final Conference conference;
    final ResultCallback callback;

    D2Closure33(Conference conference, ResultCallback callback) {
        // conference.super() makes this conference the enclosing instance of the inner
        // ResultListener; a null conference throws NullPointerException.
        conference.super();
        this.conference = conference;
        this.callback = callback;
    }

    @Override
    public void onResult(CallResult result) {
        Conference.access$7000(this.conference, this.callback, result);
    }
}
