/*
 * Asks for screen-capture permission as soon as the activity is created. Once permission is
 * granted, it mirrors the screen at display size into an ImageReader and hands every frame, as a
 * Bitmap, to the registered callback. A static reference to the live activity lets other code
 * reach it through getInstance() to set that callback, and only frames arriving afterwards reach
 * it. onCreate starts the request, onActivityResult builds the projection, reader and virtual
 * display in that order, and onDestroy releases them. A missing service, a refusal or a failed
 * projection finishes the activity instead.
 */
package com.pelmenix.webrtcsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

/**
 * @description 屏幕共享：申请 MediaProjection 录屏，把每帧截图交给 ScreenCaptureListener.Callback
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShareActivity extends Activity {
    /**
     * Request code checked in onActivityResult, so results of any other request are ignored.
     */
    private static final int REQUEST_SCREEN_CAPTURE = 1;
    /**
     * Set in onCreate. onDestroy clears it only while it still points at this activity, so
     * destroying an older activity does not wipe a newer one.
     */
    private static ScreenShareActivity instance;

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    /**
     * Receives each captured frame. While it is null, frames are still captured but their bitmaps
     * are recycled at once.
     */
    private ScreenCaptureListener.Callback callback;

    public static ScreenShareActivity getInstance() {
        return instance;
    }

    public void setScreenCaptureListener(ScreenCaptureListener.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (projectionManager == null) {
            finish();
            return;
        }
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        try {
            // getMediaProjection can throw SecurityException. The catch leaves mediaProjection
            // null, so the check below finishes the activity.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (mediaProjection == null) {
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // Two images may be held at once. acquireLatestImage below closes older pending images, so
        // a slow consumer only skips frames.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // The listener runs on a Handler bound to the main thread, which runs onActivityResult, so
        // frames and the callback arrive on the UI thread.
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                // width and height are the display size read at setup and stay fixed for this
                // reader.
                Bitmap screenShot = toBitmap(image, width, height);
                // The image is closed right after the copy so the reader can reuse its buffer; the
                // Bitmap no longer depends on it.
                image.close();
                // The callback takes over the bitmap. Without a callback, the bitmap is recycled
                // at once so frames do not pile up in memory.
                if (callback != null) {
                    callback.onCapture(screenShot);
                } else {
                    screenShot.recycle();
                }
            }
        }, new Handler());
        // AUTO_MIRROR makes the virtual display show the default display's content on the reader's
        // surface.
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenShare", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    /**
     * Rows in the plane can be longer than width pixels, so the buffer is first copied into a
     * wider bitmap and then cropped. For example, width 1080, pixel stride 4 and row stride 4352
     * give 32 padding bytes, which is 8 extra pixels. That makes a 1088-wide bitmap, cropped back
     * to 1080.
     */
    private static Bitmap toBitmap(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        int pixelStride = plane.getPixelStride();
        int rowPadding = plane.getRowStride() - pixelStride * width;
        Bitmap padded = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(plane.getBuffer());
        Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, width, height);
        // createBitmap can return the source itself when the crop covers all of it (no padding),
        // so only a distinct copy is recycled.
        if (bitmap != padded) {
            padded.recycle();
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Released in reverse order of creation: display, then reader, then projection.
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (imageReader != null) {
            imageReader.close();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
