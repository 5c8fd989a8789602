// Stand-in for the JC SDK's JCMediaDeviceVideoCanvas (vendor SDK, not in any registry): a video render
// started by JCMediaDevice, shown in a plain SurfaceView (the stand-in device renders no frames).
package com.zenrimex.cloud;

import android.view.SurfaceView;

public class JCMediaDeviceVideoCanvas {

    private final SurfaceView mVideoView;

    JCMediaDeviceVideoCanvas(SurfaceView videoView) {
        mVideoView = videoView;
    }

    public SurfaceView getVideoView() {
        return mVideoView;
    }
}
