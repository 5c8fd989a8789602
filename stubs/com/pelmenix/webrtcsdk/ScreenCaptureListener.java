// Stands in for the PexKit-style engine's ScreenCaptureListener (the engine is not in the tree).
package com.pelmenix.webrtcsdk;

import android.graphics.Bitmap;

public interface ScreenCaptureListener {

    interface Callback {
        void onCapture(Bitmap bitmap);
    }
}
