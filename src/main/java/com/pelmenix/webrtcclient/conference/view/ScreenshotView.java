/*
 * Contract for a screen that captures a Bitmap, shows progress, a check-in count and messages, and
 * releases resources.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.graphics.Bitmap;

public interface ScreenshotView {
    public void showProgress();

    public void setCheckInCount(int progress);

    public void showMessage(String message);

    public void hideProgress();

    public Bitmap captureBitmap();

    public void release();
}
