/*
 * Converts between a Bitmap and a base64 string of its PNG bytes. Encoding uses NO_WRAP, so the
 * string has no line breaks, and PNG ignores the quality value of 100.
 */
package com.pelmenix.whiteboard.drawview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与 base64 (PNG) 字符串互转，用于 data URL。
 */
public class ImageCodec {

    public static String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap decodeBase64(String data) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // BitmapFactory.decodeByteArray returns null when the bytes are not an image it can
        // decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
