// Stands in for the PexKit-style engine's ResultCallback (the engine is not in the tree).
package com.pelmenix.webrtcsdk;

public class ResultCallback {

    public void onResult(CallResult result) {
    }
}
