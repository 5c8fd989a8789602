// Stands in for the PexKit-style engine's Registration (device registration with the conference server,
// which is not in the tree). Every request succeeds and reports back on the main looper; no server sends calls.
package com.pelmenix.webrtcsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Registration {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String username;
    private RegistrationDelegateBase delegate = new RegistrationDelegateBase();
    private boolean registered = false;

    public abstract class RegistrationCallback {
        public abstract void onResult(CallResult result);
    }

    public Registration(Context context, String domain, String username, String alias) {
        this.username = username;
    }

    public void setDelegate(RegistrationDelegateBase delegate) {
        this.delegate = delegate;
    }

    public void register(ResultCallback callback) {
        postResult(callback, CallResult.Ok);
    }

    public void login(ResultCallback callback) {
        postResult(callback, CallResult.Ok);
    }

    public void setRegistered() {
        registered = true;
    }

    public void rejectCall(String token, String reason, ResultCallback callback) {
        postResult(callback, CallResult.Ok);
    }

    public void notifyCallRejected(boolean rejected) {
        // no server is waiting for the outcome
    }

    public void unregister(ResultCallback callback) {
        registered = false;
        postResult(callback, CallResult.Ok);
    }

    public String getDisplayName() {
        return username;
    }

    private void postResult(final ResultCallback callback, final CallResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
