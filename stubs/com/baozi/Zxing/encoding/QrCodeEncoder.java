// Stand-in for the QR code encoder of the copied "com.baozi.Zxing" scanner module (maning's zxing demo; no
// artifact exists). The app called it under three names (com.baozi.Zxing.qrcode.QrCodeEncoder,
// com.baozi.Zxing.encoding.QrCodeEncoder and the obfuscated com.baozi.Zxing.c.a_2); all callers now use this
// one class. It really encodes: zxing core's QRCodeWriter (UTF-8, 1-module margin) drawn into a square
// black-on-white Bitmap; null when the text can't be encoded (e.g. empty).
package com.baozi.Zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public final class QrCodeEncoder {

    /** Side (px) of the bitmap when the caller gives none. */
    public static final int DEFAULT_SIZE = 400;

    private QrCodeEncoder() {
    }

    public static Bitmap encode(String content) {
        return encode(content, DEFAULT_SIZE);
    }

    public static Bitmap encode(String content, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
