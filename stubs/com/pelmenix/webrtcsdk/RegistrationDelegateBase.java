// Stands in for the PexKit-style engine's RegistrationDelegateBase (the engine is not in the tree).
package com.pelmenix.webrtcsdk;

import org.json.JSONObject;

public class RegistrationDelegateBase {

    public void onConnectionReset() {
    }

    public void onIncomingCall(String remoteAlias, String remoteDisplayname, String conferenceAlias, String serviceType, String token) {
    }

    public void onIncomingCallCancelled(JSONObject msg) {
    }
}
