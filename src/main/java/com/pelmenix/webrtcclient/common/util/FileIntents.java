/*
 * Builds intents that hand a local file to another app, and maps Uris picked from the system
 * pickers back to file system paths. openFileIntent picks the Uri form by platform level and the
 * MIME type through mimeTypeOf. getPath sorts a Uri by document authority or scheme. Where the
 * path is not in the Uri itself, it asks the matching content provider for the DATA column through
 * queryData, which gives null on any failure.
 */
package com.pelmenix.webrtcclient.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** Intents that open a downloaded file in another app, and the file path behind a picked content Uri. */
public class FileIntents {

    /**
     * Has to match the authority of a FileProvider declared for the app. Otherwise getUriForFile
     * throws IllegalArgumentException, as it also does for a file outside that provider's
     * configured paths.
     */
    private static final String AUTHORITY = "com.pelmenix.webrtcclient.provider";

    /** ACTION_VIEW of the file with the MIME type of its extension, readable by the app that opens it. */
    public static Intent openFileIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a Context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeTypeOf(file));
        return intent;
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        // lastIndexOf takes the final extension, so "a.tar.gz" looks up "gz". A name without a dot
        // falls through to the wildcard type.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }

    /** The file system path of a picked image (document, media or file Uri), or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document Uris exist from KitKat on, and each provider encodes its document id
        // differently, so the authority picks how the id is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids look like "primary:DCIM/a.jpg", which gives the external storage directory
                // plus "/DCIM/a.jpg". Only the primary volume is mapped; every other volume gives
                // null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already carries the path after its four-character prefix. Other ids
                // are numeric download ids looked up in the public downloads table, and a
                // non-numeric id gives null.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids look like "image:42": the part before the colon picks the media table
                // and the number after it selects the row by _id.
                String[] split = docId.split(":");
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return queryData(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
            return null;
        }
        // Any other content Uri is asked for its DATA column directly; a provider without that
        // column gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns the DATA column of the first matching row. It gives null when there is no row, no
     * such column, or the query throws, and the cursor is closed on every path.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
