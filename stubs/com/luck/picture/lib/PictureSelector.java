// Stand-in for PictureSelector 2.2.x (com.luck.picture.lib.PictureSelector; JitPack only, not served here).
// create(activity).openGallery(type) starts the option chain (see PictureSelectionModel, which opens the
// system picker). obtainMultipleResult(data) turns the picker's answer into LocalMedia the way the app reads
// them: each picture is copied into the app's cache (so getPath() is a plain file path), at most maxSelectNum
// of them, GIFs dropped when isGif(false); with compress(true) a picture larger than minimumCompressSize KB
// is re-encoded as JPEG at cropCompressQuality into the cache and getCompressPath() names that copy
// (smaller ones keep their own path as the compressed one).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** The options of the last forResult: the picker's answer does not carry them. */
    static PictureSelectionModel lastSelection;
    static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || appContext == null) {
            return result;
        }
        PictureSelectionModel options = lastSelection;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = appContext.getContentResolver();
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        long stamp = System.currentTimeMillis();
        for (int i = 0; i < uris.size(); i++) {
            if (options != null && options.maxSelectNum > 0 && result.size() >= options.maxSelectNum) {
                break;
            }
            Uri uri = uris.get(i);
            if (options != null && !options.gif && "image/gif".equals(resolver.getType(uri))) {
                continue;
            }
            File file = new File(dir, "IMG_" + stamp + "_" + i);
            if (!copy(resolver, uri, file)) {
                continue;
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            if (options != null && options.compress) {
                media.setCompressPath(compress(file, new File(dir, "IMG_" + stamp + "_" + i + "_c.jpg"), options));
                media.setCompressed(true);
            }
            result.add(media);
        }
        return result;
    }

    private static boolean copy(ContentResolver resolver, Uri uri, File target) {
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | SecurityException e) {
            target.delete();
            return false;
        }
    }

    /** Path of the compressed copy, or the picture's own path when it is small or can't be decoded. */
    private static String compress(File source, File target, PictureSelectionModel options) {
        if (source.length() <= options.minimumCompressSizeKb * 1024L) {
            return source.getAbsolutePath();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            return source.getAbsolutePath();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, options.compressQuality, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return source.getAbsolutePath();
        } finally {
            bitmap.recycle();
        }
    }
}
