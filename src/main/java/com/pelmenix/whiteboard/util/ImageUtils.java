/*
 * Image and camera-file helpers. getImageRotationDegree reads the EXIF orientation of a Uri, and
 * rotateBitmap applies that angle to a bitmap. decodeSampledBitmap decodes with a sample size
 * taken from bounds that the caller has already put in options, and cropToSquare cuts out the
 * centred square. getImageUri asks getOutputMediaFile and createMediaFilePath for a timestamped
 * capture path under DCIM/camera on external storage, then exposes it through FileProvider on API
 * 24+ or as a file Uri below that.
 */
package com.pelmenix.whiteboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * 获取照片旋转角度
     */
    private static int getExifRotationDegree(int degree, ExifInterface exifInterface) {
        // Only the three rotation tags map to angles; normal, flipped or transposed orientations
        // return the passed-in default, which getImageRotationDegree passes as 0.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return degree;
    }
    public static int getImageRotationDegree(Context context, Uri imageUri) {
        int degree = 0;
        try {
            // ExifInterface accepts an InputStream from API 24 on; below that the Uri's path is
            // opened directly as a file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
                degree = getExifRotationDegree(degree, new ExifInterface(inputStream));
                inputStream.close();
            } else {
                degree = getExifRotationDegree(degree, new ExifInterface(imageUri.getPath()));
            }
        } catch (IOException e) {
            // On an IOException the degree stays 0, so the image is treated as unrotated.
            e.printStackTrace();
        }
        Logger.t("degree").d(Integer.valueOf(degree));
        return degree;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {

        Matrix m = new Matrix();
        // createBitmap sizes the result to the rotated bounds, so a 4000x3000 bitmap rotated 90
        // comes back 3000x4000; the input bitmap is left as it was.
        m.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return bitmap;

    }

    /**
     * 将uri转换为bitmap
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, String path, BitmapFactory.Options options, float imageHeight, float imageWidth) {
        // The sample size is computed as a float and truncated later.
        float inSampleSize = 1;
        Bitmap result = null;
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);

            // options must already hold outWidth and outHeight from an earlier bounds-only decode;
            // -1 means that decode failed, and null is returned. inJustDecodeBounds must be false
            // by now, or decodeStream returns no bitmap.
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;

            if (srcWidth != -1 && srcHeight != -1) {
                // Only the longer side is checked against its limit: 4000x3000 with imageWidth
                // 1000 gives 4.0, and 3000x4000 with imageHeight 1500 gives 2.67. A square image
                // keeps a size of 1.
                if (srcWidth > srcHeight && srcWidth > imageWidth) {
                    inSampleSize = (float) srcWidth / imageWidth;
                } else if (srcWidth < srcHeight && srcHeight > imageHeight) {
                    inSampleSize = (float) srcHeight / imageHeight;
                }
            } else {
                return null;
            }

            // Truncation turns 2.67 into 2; BitmapFactory also rounds down to a power of two, so 3
            // decodes as 2.
            options.inSampleSize = (int) inSampleSize <= 0 ? 1 : (int) inSampleSize;
            options.inDither = true;
            // RGB_565 uses two bytes per pixel and has no alpha channel, which halves memory
            // against ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            result = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (Exception e) {
            // Any failure before decoding returns null; if only close fails, the decoded bitmap is
            // still returned.
            return result;
        }
        return result;
    }

    public static Bitmap cropToSquare(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The square uses the shorter side and is centred; 1920x1080 gives size 1080, cropX
            // 420 and cropY 0.
            int size = (width > height) ? height : width;
            int cropX = (width - size) / 2;
            int cropY = (height - size) / 2;

            return Bitmap.createBitmap(bitmap, cropX, cropY, size, size);
        } catch (Exception e) {

        }
        // Reached only if createBitmap throws; the exception is swallowed.
        return null;
    }

    public static Uri getImageUri(final Context context, int type) {

        // Null is returned when no output file could be prepared.
        Uri uri = null;
        File mediaFile = getOutputMediaFile(context, type);
        if (mediaFile == null) {
            return uri;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider throws unless this authority matches a provider declared for the app
            // and the file lies under one of its configured paths.
            uri = FileProvider.getUriForFile(context, "com.pelmenix.webrtcclient.provider", mediaFile);
        } else {
            uri = Uri.fromFile(mediaFile);
        }

        return uri;
   }

    // type 91 is a photo capture, type 92 a video recording
    private static String createMediaFilePath(File mediaStorageDir, int type) {
        String imagePath = null;
        // The name has one-second resolution, so two captures in the same second get the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == 91)
            imagePath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        else if (type == 92) {
            imagePath = mediaStorageDir.getPath() + File.separator + "VIDEO_" + timeStamp + ".mp4";
        }
        return imagePath;
    }

    public static File getOutputMediaFile(Context context, int type) {
        String storageState = Environment.getExternalStorageState();
        // Only the removed state is rejected, with a toast; other storage states go on to the
        // directory step.
        if (Environment.MEDIA_REMOVED.equals(storageState)) {
            Toast.makeText(context, "oh,no, SD卡不存在", Toast.LENGTH_SHORT).show();
            return null;
        }

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/");

        if (!mediaStorageDir.exists()) {
            // An existing directory is reused; if it cannot be created, the path is logged and
            // null is returned.
            if (!mediaStorageDir.mkdirs()) {
                Log.i("MyPictures", "mediaStorageDir : " + mediaStorageDir.getPath());
                return null;
            }
        }

        // Only a path is returned; the file itself is not created here.
        return new File(createMediaFilePath(mediaStorageDir, type));

    }
}
