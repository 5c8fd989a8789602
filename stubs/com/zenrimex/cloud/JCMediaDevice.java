// Stand-in for the JC SDK's JCMediaDevice (vendor SDK, not in any registry): the audio and camera
// device. The device is not rebuilt: it keeps the speaker and camera state (camera open while a camera
// render is started, front or back), and every video render is a JCMediaDeviceVideoCanvas holding a
// plain SurfaceView.
package com.zenrimex.cloud;

import android.content.Context;
import android.view.SurfaceView;

import java.util.HashSet;
import java.util.Set;

public class JCMediaDevice {

    private static JCMediaDevice sMediaDevice;

    private final Context mContext;
    private final Set<JCMediaDeviceVideoCanvas> mCameraCanvases = new HashSet<>();
    private boolean mSpeakerOn;
    private boolean mFrontCamera = true;

    /**
     * Create JCMediaDevice (one instance; later calls return it)
     * @param client client whose context the video views use
     */
    public static JCMediaDevice create(JCClient client) {
        if (sMediaDevice == null) {
            sMediaDevice = new JCMediaDevice(client.getContext());
        }
        return sMediaDevice;
    }

    public static void destroy() {
        sMediaDevice = null;
    }

    private JCMediaDevice(Context context) {
        mContext = context;
    }

    public boolean isSpeakerOn() {
        return mSpeakerOn;
    }

    public void enableSpeaker(boolean enable) {
        mSpeakerOn = enable;
    }

    /**
     * Switch between the front and the back camera
     * @return false when the camera is not open
     */
    public boolean switchCamera() {
        if (mCameraCanvases.isEmpty()) {
            return false;
        }
        mFrontCamera = !mFrontCamera;
        return true;
    }

    /**
     * Open the camera and render it
     * @param renderType render mode
     */
    public JCMediaDeviceVideoCanvas startCameraVideo(int renderType) {
        JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(new SurfaceView(mContext));
        mCameraCanvases.add(canvas);
        return canvas;
    }

    /**
     * Render a video stream
     * @param renderId stream to render (JCCallItem.getRenderId())
     * @param renderType render mode
     */
    public JCMediaDeviceVideoCanvas startVideo(String renderId, int renderType) {
        return new JCMediaDeviceVideoCanvas(new SurfaceView(mContext));
    }

    /**
     * Stop a render; the camera closes with its last render
     */
    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
        mCameraCanvases.remove(canvas);
    }
}
