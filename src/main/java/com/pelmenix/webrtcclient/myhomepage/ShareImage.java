/*
 * Holds an image to share as a title, a file name and a Bitmap, and turns the bitmap into JPEG
 * bytes. Each constructor builds the name from the given suffix. The first uses a time-stamped
 * base name, and the other two use the fixed base name head. The file-path constructor also
 * decodes the bitmap from disk and keeps the entity id in kind.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelmenix.webrtcclient.common.util.BitmapUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片文件数据，可转换为JPEG字节
 */
public class ShareImage {

    private String title;
    private String fileName;
    private String description = "";
    private Bitmap bitmap;
    private String kind;

    public ShareImage() {
    }

    public ShareImage(String title, String suffix, Bitmap bitmap, int imageIndex) {
        // The time text comes from DateUtils.formatDateTimeSlash at the moment of construction,
        // then the dot and the suffix are appended.
        this.fileName = "Image-" + DateUtils.formatDateTimeSlash(System.currentTimeMillis()) + "." + suffix;
        this.title = title;
        this.bitmap = bitmap;
    }

    public ShareImage(String title, String suffix, Bitmap bitmap) {
        this.fileName = "head" + "." + suffix;
        this.title = title;
        this.bitmap = bitmap;
    }

    public ShareImage(String title, String entityId, String suffix, String filePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        kind = entityId;
        this.fileName = "head" + "." + suffix;
        this.title = title;
        bitmap = BitmapUtils.decodeSampledBitmap(filePath, option);
    }

    /**
     * to jpeg bytes
     */
    public byte[] toJpegBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // bitmap must not null
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // toByteArray still returns the data after close, because closing a ByteArrayOutputStream
        // has no effect on its buffer.
        return baos.toByteArray();
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getMediaType() {
        // Always the fixed value file, whatever the suffix.
        return "file";
    }

}
