// Stands in for the PexKit-style engine's PresentationFetchCallback (the engine is not in the tree).
package com.pelmenix.webrtcsdk;

public class PresentationFetchCallback {

    public void onResult(CallResult result, byte[] bitmapdata) {
    }
}
