// Stands in for the PexKit-style engine's SelfVideo (local camera renderer; the engine is not in the tree).
// There is no media: it only keeps the view, the audio-only flag and the self-view bounds.
package com.pelmenix.webrtcsdk;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class SelfVideo {
    final GLSurfaceView view;
    boolean audioOnly;
    int x, y, width, height;

    private SelfVideo(GLSurfaceView view) {
        this.view = view;
    }

    public static SelfVideo create(Context context, GLSurfaceView view) {
        return new SelfVideo(view);
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
