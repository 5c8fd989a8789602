/*
 * Helpers for documents on local storage. They create and wipe folders, write and share a text
 * export of recording segments, open a document's local copy or start the download screen, and
 * turn documents and contacts into JSON arrays. Writing goes through createFile, which first
 * deletes and recreates the whole target folder, so anything already in that folder is removed.
 * Most errors are printed or logged rather than thrown.
 */
package com.pelmenix.webrtcclient.document.files;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.FileIntents;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.conference.DownLoadActivity;
import com.pelmenix.webrtcclient.conference.OpenFileFaileActivity;
import com.pelmenix.webrtcclient.conference.model.RecordingSegment;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.view.DocHasDeleteActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {


    //创建文件
    public static File createFile(String path,String fileName) {
        File file = null;

        // Deletes path and everything in it before recreating it empty, so a second createFile in
        // the same folder removes the file made by the first.
        recreateDirectory(path);

        try {
            // path and fileName are joined with no separator, so path must end with one, as ROOT
            // "/cci/transfer/" does. Any exception is printed, and the File is returned even if it
            // was not created on disk.
            file = new File(path + fileName);

            if (file.exists())
                file.delete();

            if (!file.exists()){
                file.createNewFile();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    //创建文件夹
    public static void recreateDirectory(String path) {
        // Exceptions are swallowed. If deletion or mkdirs fails, the folder can be missing, and a
        // later write into it then fails.
        try {
            File dirFolder = new File(path);
            if (dirFolder.exists()) // 目标文件夹已经存在,删除文件夹
                deletePath(path);

            if (!dirFolder.exists())// 目标文件夹不存在,创建本地文件夹
                dirFolder.mkdirs();

        } catch (Exception e) {

        }
    }


    /**
     * Keeps only the id and confFileType of each document; an unset id is written as -1.
     */
    public static JSONArray documentsToJson(ArrayList<DocumentInfo> documents) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (DocumentInfo documentInfo : documents) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", documentInfo.getDocumentId());

                itemObj.put("confFileType", documentInfo.getConfFileType());
                jsonArray.put(itemObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    public static void exportTransferRecords(Context mContext, TransferTask mRecord, ArrayList<RecordingSegment> recordingSegments, int type) {

        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd ");
        String timesstr = timeformat.format(new Date(System.currentTimeMillis()));

        // Each export gets a unique name from the current milliseconds. However,
        // writeTransferRecords recreates ROOT, so earlier exports in /cci/transfer/ are deleted
        // first.
        String ROOT = Environment.getExternalStorageDirectory()+ "/cci/transfer/";
        String FILENAME = "transfer" + System.currentTimeMillis() + ".txt";
        writeTransferRecords(mContext, mRecord,recordingSegments, ROOT, FILENAME, type);

        // Rebuilds the File from the same path; if writing failed the file may be missing, and
        // shareFile then does nothing.
        File shareFile = new File(ROOT + FILENAME);

        shareFile(mContext, shareFile);
    }

    public static void writeTransferRecords(Context mContext, TransferTask mRecord, ArrayList<RecordingSegment> recordingSegments, String ROOT, String FILENAME, int type) {

        String remoteUri = ROOT + FILENAME;
        String parsedRecords = "";

        // The output is the conference name, then a time line and a text line for each segment,
        // every line ended by CRLF.
        parsedRecords += mRecord.getConferenceName() + "\r\n";

        for (RecordingSegment rs : recordingSegments) {
            // Type 1 prints fileCreateTime plus beginOffset through formatTimeSeconds. Type 2
            // prints the offset alone as elapsed time after dividing milliseconds by 1000, so
            // 90500 becomes 90 seconds. Any other type writes only the text lines.
            if (type == 1) {
                parsedRecords += DateUtils.formatTimeSeconds(rs.getFileCreateTime() + rs.getBeginOffset()) + "\r\n";
            } else if (type == 2) {
                parsedRecords += DateUtils.formatElapsedClock((int) (rs.getBeginOffset()/1000L)) + "\r\n";
            }
            parsedRecords += rs.getText() + "\r\n";
        }

        try {
            File file = FileUtils.createFile(ROOT, FILENAME);
            // The file was just created empty, so seeking to its length lands at 0. In rwd mode
            // each write goes through to storage, and getBytes uses the platform default charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(parsedRecords.getBytes());
            raf.close();
            Logger.t("DocMethodUtils").d(remoteUri);

        } catch (Exception e) {
            Logger.t("DocMethodUtils").d(e);
        }
    }

    /**
     * Nothing happens until storage permission is granted. The callback then names the local copy
     * as the document id followed by the trimmed file name inside /cci/, so id 42 and " plan.pdf"
     * give /cci/42plan.pdf.
     */
    public static void openOrDownload(final Context context, final DocumentInfo documentInfo) {
        PermissionActivity.requestPermission(context, context.getResources().getString(R.string.str_permission_storage),
                "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permission) {


                        File file = new File(Environment.getExternalStorageDirectory()
                                + "/cci/");

                        if(!file.exists()){
                            file.mkdirs();
                        }

                        File f = new File(file.getPath(),documentInfo.getDocumentId() + documentInfo.getFileName().trim());


                        // 判断SD卡上是否存在文件，如果存在则直接使用手机软件打开，不存在则下载
                        // 如果本地已经有这个文件了，就直接打开
                        if (documentInfo.isHasDelete()){
                            // The deleted check comes first, so a document marked hasDelete shows
                            // DocHasDeleteActivity even when a local copy exists.
                            Intent intent = new Intent(context, DocHasDeleteActivity.class);
                            intent.putExtra(AppConstants.myDocument, documentInfo);
                            context.startActivity(intent);
                        }else if(f.exists()) {
                            openLocalFile(context,documentInfo,f);
                        }else {
                            // When there is no local copy, DownLoadActivity receives the whole
                            // DocumentInfo as a Serializable extra, with isDocument set to true.
                            Intent intent = new Intent(context, DownLoadActivity.class);
                            intent.putExtra(AppConstants.myDocument, documentInfo);
                            intent.putExtra(AppConstants.isDocument, true);
                            context.startActivity(intent);
                        }

                    }
                });

    }

    /**
     * Only ActivityNotFoundException is caught, thrown when no installed app handles the intent
     * from FileIntents. It sends the user to OpenFileFaileActivity with the same extras as the
     * download path.
     */
    public static void openLocalFile(Context context,DocumentInfo documentInfo,File f) {
        try{
            context.startActivity(FileIntents.openFileIntent(context, f));
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(context, OpenFileFaileActivity.class);
            intent.putExtra(AppConstants.myDocument, documentInfo);
            intent.putExtra(AppConstants.isDocument, true);
            context.startActivity(intent);
        }
    }


    /**
     * 发送文件的intent
     */
    private static void shareFile(Context context, File shareFile) {
        Intent intent;
        // Does nothing unless the path is an existing regular file.
        if (shareFile != null && shareFile.exists() && shareFile.isFile()) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                imageUri = FileProvider.getUriForFile(context, "com.pelmenix.webrtcclient.provider", shareFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                imageUri = Uri.fromFile(shareFile);

            }
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setDataAndType(imageUri, "text/*");
            context.startActivity(intent);
        }
    }


    //return JsonArray of contacts
    public static JSONArray usersToJson(ArrayList<ContactProfile> participants) {
        // Writes firstName as id and department as name, matching how fillDocument stores a user's
        // id and name.
        JSONArray jsonArray = new JSONArray();
        try {
            for (ContactProfile contactProfile : participants) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", contactProfile.getFirstName());
                itemObj.put("name", contactProfile.getDepartment());
                jsonArray.put(itemObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 删除单个文件
     *
     * @param filePath
     *            被删除文件的文件名
     * @return 文件删除成功返回true,否则返回false
     */
    private static boolean deleteFile(String filePath) {
        // Returns true only when the path is an existing regular file and delete succeeds; a
        // directory or a missing path gives false.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;

        }

    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param dir
     *            被删除目录的文件路径
     * @return 目录删除成功返回true,否则返回false
     */
    private static boolean deleteDirectory(String dir) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Children are deleted depth first, and the loop stops at the first failure, returning
        // false and leaving the remaining entries in place. The folder itself is removed only
        // after all its children are gone.
        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     *
     */
    private static boolean deletePath(String path) {
        // Returns false for a missing path; otherwise it dispatches to the single-file delete or
        // the recursive directory delete.
        File file = new File(path);

        if (!file.exists()) {
            return false;
        } else {

            if (file.isFile()) {
                // 为文件时调用删除文件方法
                return deleteFile(path);
            } else {
                // 为目录时调用删除目录方法
                return deleteDirectory(path);
            }
        }
    }
}
