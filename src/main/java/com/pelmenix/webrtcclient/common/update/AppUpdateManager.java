/*
 * Checks an app-store web page for a newer release of this app and, with the user's consent,
 * downloads the APK into the cache directory and launches the system installer. checkUpdate
 * fetches the page through the application's Volley queue and pulls the embedded app-info JSON out
 * of it. It stores the remote version, the feature notes and the APK URL in fields that the
 * dialogs and the download task read later. The update dialog's confirm button calls
 * startDownload, after the unknown-sources permission on Android O and newer; its AsyncTask
 * streams the file while driving a percentage progress dialog. When the download finishes, the
 * APK's package name and signing certificates must match the installed app before installApk hands
 * it to the installer.
 */
package com.pelmenix.webrtcclient.common.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Window;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.orhanobut.logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateManager {

    /**
     * Log tag for every message from this class and its download task.
     */
    private static String TAG = "TencentUpdateManager";
    /**
     * Cache-directory file name shared by downloadApk, installApk and the failure cleanup, so all
     * three address the same file.
     */
    private static String APK_NAME = "webrtcclient.apk";
    /**
     * Created by startDownload; the download task shows, updates and dismisses it, so it is null
     * before the first download.
     */
    public ProgressDialog progressDialog;
    private Context context;
    private MyApplication app;
    private LocalBroadcastManager broadcastManager;
    /**
     * The remote version fields start empty and are filled by the checkUpdate response handler
     * before showUpdateDialog reads them.
     */
    private int remoteVersionCode = 0;
    private String remoteVersionName = "";
    private String newFeature = "";
    // 应用宝Apk下载地址
    private String apkUrl = "";
    // 是否强制要求更新
    private boolean forceUpdate = false;

    // 静默检查，只有存在新版本才会显示对话框
    private boolean silentCheck = false;

    /**
     * silent only suppresses the already-latest dialog; the update dialog still appears when a
     * newer version is found.
     */
    public AppUpdateManager(Context context, boolean silent) {
        this.context = context;
        silentCheck = silent;
        app = MyApplication.getInstance();
        broadcastManager = LocalBroadcastManager.getInstance(this.context);
    }

    /**
     * Builds a non-cancelable horizontal dialog with a maximum of 100, matching the percentage
     * that downloadApk publishes, then starts the task, whose onPreExecute shows the dialog.
     */
    private void startDownload(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.str_update_downloading));
        progressDialog.setMessage(context.getString(R.string.str_update_downloadwaiting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);

        // The string argument reaches doInBackground, but downloadApk reads apkUrl instead, which
        // checkUpdate set when it found a newer version.
        new ApkDownloadTask().execute("the url to the file you want to download");
    }

    /**
     * The message joins the local and remote version name and code plus the feature notes, e.g.
     * current 1.2/12, new 1.3/13.
     */
    private void showUpdateDialog(final Context context, String url) {
        int versionCode = getLocalVersionCode();
        String versionName = getLocalVersionName();

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.str_update_currver)).append(versionName).append("/")
                .append(versionCode).append(context.getString(R.string.str_update_findnewver)).
                append(remoteVersionName).append("/").append(remoteVersionCode)
                .append(context.getString(R.string.str_update_updatecontent) + newFeature)
                .append(context.getString(R.string.str_update_updateornot));

        AlertDialog.Builder builder = dialog
                .setTitle(context.getString(R.string.str_check_update))
                .setMessage(sb.toString())
                .setPositiveButton(context.getString(R.string.str_update_update),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int whichButton) {
                                // Android O and newer need the per-app unknown-sources permission
                                // before an install; without it the user is sent to that settings
                                // screen through PermissionActivity, and the download starts only
                                // once it is granted.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                                        !AppUpdateManager.this.context.getPackageManager().canRequestPackageInstalls()) {
                                    PermissionActivity.requestPermission(AppUpdateManager.this.context, AppUpdateManager.this.context.getString(R.string.str_permission_unknowsource), Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, new PermissionActivity.PermissionCallback() {
                                        @Override
                                        public void onGranted(String... permissions) {
                                            startDownload(context);
                                        }

                                        @Override
                                        public void onDenied(String... permissions) {
                                            // On denial nothing is downloaded; a toast names the
                                            // needed permission.
                                            AppUtils.showToast(AppUpdateManager.this.context, AppUpdateManager.this.context.getResources().getString(R.string.str_permission_unknowsource));
                                        }
                                    });
                                } else {
                                    startDownload(context);
                                }
                            }
                        });
        // A forced update offers no decline button.
        if (!forceUpdate) {
            builder.setNegativeButton(context.getString(R.string.str_update_dontupdate),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
        }

        AlertDialog alertDialog = builder.create();
        Window dialogWindow = alertDialog.getWindow();
        // The size is applied to the created dialog's window before show; the values are in
        // pixels.
        dialogWindow.setLayout(500, 400);

        if (forceUpdate) {
            // 强制要求升级的不能在外部点击取消
            alertDialog.setCanceledOnTouchOutside(false);
        }
        alertDialog.show();

    }

    /**
     * Reports that no newer version exists, reading the local version through VersionUtils rather
     * than getLocalVersionCode.
     */
    private void showLatestVersionDialog(Context context) {
        int versionCode = VersionUtils.getVersionCode(context);
        String versionName = VersionUtils.getVersionName(context);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.str_update_currver)).append(versionName)
                .append("/").append(versionCode).append(context.getString(R.string.str_update_isnewest));

        AlertDialog.Builder builder = dialog
                .setTitle(context.getString(R.string.str_check_update))
                .setMessage(sb.toString())
                .setPositiveButton(context.getString(R.string.str_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int whichButton) {

                            }
                        });
        AlertDialog alertDialog = builder.create();
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setLayout(500, 400);
        alertDialog.show();
    }

    /**
     * Relies on startDownload having created progressDialog.
     */
    private void dismissProgressDialog() {

        progressDialog.cancel();

    }

    /**
     * Opens the package installer on the APK in the cache directory, the same path downloadApk
     * wrote to.
     */
    private void installApk() {

        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows the activity to start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File dest = new File(context.getCacheDir(), APK_NAME);

        // From Android N a file URI cannot be handed to another app, so a FileProvider content URI
        // is used and read access is granted to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 参数二：  fileprovider 在清单文件中，provider 标签中对应authorities属性值
            Uri apkURI = FileProvider.getUriForFile(context, "com.pelmenix.webrtcclient.provider", dest);
            intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
            Logger.t("URI").d(apkURI + "\n" + Uri.fromFile(dest));
        } else {
            // Older releases accept the plain file URI.
            intent.setDataAndType(Uri.fromFile(dest), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Accepts the downloaded APK only if it parses, names this app's package and carries exactly
     * the same set of signing certificates as the installed build. Any null, empty or exception
     * path returns false, and the caller then deletes the file.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // A set comparison ignores certificate order and duplicates: {A,B} equals {B,A}.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            Log.e(TAG, "apk signature check failed", e);
            return false;
        }
    }

    /**
     * Returns -1 if the package cannot be found, which makes any non-negative remote code count as
     * newer in checkUpdate.
     */
    public int getLocalVersionCode() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return -1;
    }

    /**
     * Records forceUpdate for the dialog and cancels any earlier pending check by its tag. It then
     * fetches the app-store page named by the url_app_store resource for this package.
     */
    public void checkUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        app.getRequestQueue().cancelAll("checkupdate");
        String url = app.getString(R.string.url_app_store, app.getPackageName());
        ProgressHelper.show();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String text) {
                        try {
                            // Lazily matches from the AppInfoData assignment to the first closing
                            // brace followed by a semicolon, across lines.
                            Pattern pattern = Pattern.compile("window.AppInfoData\\s=\\s\\{[\\s\\S]*?\\};", Pattern.MULTILINE);
                            Matcher matcher = pattern.matcher(text);
                            while (matcher.find()) {
                                String json = matcher.group(0);
                                // The prefix "window.AppInfoData = " is 7+11+3 = 21 characters,
                                // because the pattern allows exactly one character on each side of
                                // the equals sign. Dropping that prefix and the trailing semicolon
                                // leaves the JSON object text.
                                json = json.substring(21);
                                json = json.substring(0, json.length() - 1);
                                Log.d(TAG, "找到了应用宝中App信息: " + json);
                                try {
                                    JSONObject cfg = new JSONObject(json);
                                    // Only the appDetail object is read; a missing key throws
                                    // JSONException, which is printed and skipped so the next
                                    // match, if any, is tried.
                                    cfg = cfg.getJSONObject("appDetail");
                                    remoteVersionCode = cfg.getInt("versionCode");
                                    remoteVersionName = cfg.getString("versionName");
                                    newFeature = cfg.getString("newFeature");
                                    // Example: remote 13 against local 12 shows the update dialog;
                                    // 12 against 12 shows the latest-version dialog unless the
                                    // check is silent.
                                    if (remoteVersionCode > getLocalVersionCode()) {
                                        // apkUrl is stored only for a newer version, and
                                        // downloadApk reads it later.
                                        apkUrl = cfg.getString("apkUrl");
                                        showUpdateDialog(context, apkUrl);
                                    } else if (!silentCheck) {
                                        showLatestVersionDialog(context);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only logs the response body when one exists; no dialog is shown.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    try {
                        String text = new String(response.data, "UTF-8");
                        Log.e(TAG, text);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 10 s initial timeout, at most one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // The tag lets the next checkUpdate call cancel this request.
        app.getRequestQueue().add(request).setTag("checkupdate");

    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String getLocalVersionName() {
        String mVersionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        return mVersionName;
    }

    /**
     * Runs the download off the UI thread. AsyncTask calls onPreExecute, onProgressUpdate and
     * onPostExecute on the UI thread, and each forwards to the dialog or to the helpers below.
     */
    private class ApkDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            return downloadApk(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * Dismisses the dialog first. A null path means the download failed, and an APK that fails
         * the signature check is deleted rather than installed.
         */
        protected void onDownloadFinished(String result) {

            dismissProgressDialog();
            if (result == null) {
                Log.e(TAG, "apk download failed");
                return;
            }
            File apk = new File(result);
            if (!isSignedLikeInstalledApp(apk)) {
                Log.e(TAG, "downloaded apk does not match the installed app signature");
                apk.delete();
                return;
            }
            // installApk rebuilds the same cache path instead of using result.
            installApk();
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        protected void onDownloadProgress(Integer... values) {

            // The base AsyncTask method does nothing; values[0] is the percentage published by
            // downloadApk.
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            onDownloadProgress(progress);
        }

        /**
         * Streams apkUrl into a fresh cache file in 1 KB chunks and publishes percent done after
         * each chunk. Returns the file's absolute path, or null after deleting the partial file on
         * any exception.
         */
        protected String downloadApk(String... params) {
            try {
                URL url = new URL(apkUrl);
                URLConnection connection = url.openConnection();
                // This connection only supplies the content length; the bytes are read through a
                // second stream from url.openStream.
                connection.connect();

                File sdcardDir = Environment.getExternalStorageDirectory();
                File appDir = context.getCacheDir();

                File apkFile = new File(appDir, APK_NAME);
                // Any earlier download is removed so that old bytes never mix with the new file.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }

                int lengthOfFile = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new BufferedOutputStream(new FileOutputStream(apkFile));

                byte data[] = new byte[1024];

                long total = 0;

                int count;

                while ((count = input.read(data)) != -1) {

                    total += count;

                    // Example: 512000 of 1024000 bytes gives 50. Because total is a long,
                    // total*100 cannot overflow an int. A zero content length throws
                    // ArithmeticException, which the catch turns into a failed download.
                    publishProgress((int) (total * 100 / lengthOfFile));

                    output.write(data, 0, count);

                }

                output.flush();
                output.close();
                input.close();
                return apkFile.getAbsolutePath();
            } catch (Exception e) {
                Log.e(TAG, "apk download failed", e);
                new File(context.getCacheDir(), APK_NAME).delete();
            }

            return null;
        }
    }

}
