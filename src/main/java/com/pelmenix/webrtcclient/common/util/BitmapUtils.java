package com.pelmenix.webrtcclient.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decoding of large pictures at a reduced size. */
public class BitmapUtils {

    /** Longest side a decoded picture keeps (about a Full HD screen). */
    private static final int MAX_SIDE = 1920;

    /**
     * Decodes the picture file, sampled down by a power of two until its longest side is at most MAX_SIDE.
     * The options are filled in as by BitmapFactory (outWidth, outHeight, outMimeType).
     */
    public static Bitmap decodeSampledBitmap(String path, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        while (longest / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
