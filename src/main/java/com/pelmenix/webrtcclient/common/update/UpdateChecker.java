/*
 * Fetches a JSON description of the latest release from the version server through HttpConnector
 * on a background thread. It decides whether the installed build is below the forced-update floor.
 * When that check returns true, it hands off to a silent AppUpdateManager with the forced flag,
 * and that manager does the app-store check and shows any dialogs. The task's result is the remote
 * version code: -1 after a parse failure, or 0 if nothing was read.
 */
package com.pelmenix.webrtcclient.common.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class UpdateChecker extends AsyncTask<Void, Void, Integer> {

    private Handler handler = new Handler();

    //服务器上的版本号
    private int remoteVerCode = 0;
    //服务器上的版本名字
    private String remoteVerName = "";
    //apk文件名
    private String apkName = "";
    //版本更新描述
    private String verDesc = "";
    //强制更新的版本
    private int lastForceVerCode = 0;
    //是否强制更新
    public boolean forceUpdate = false;
    private Context context = null;
    private boolean silent = false;


    private String apkFileName = "CCICloudMeeting.apk";

    private String downloadUrl = "";

    /**
     * displayMessage is stored in silent; passing null throws on unboxing.
     */
    public UpdateChecker(Context context, Boolean displayMessage) {
        this.context = context;
        this.silent = displayMessage;
    }

    //获取当前客户端版本信息
    private int readLocalVersionCode() {
        // Looks up a fixed package name and returns -1 on any failure, which is below any
        // non-negative lastForceVerCode and so sets forceUpdate.
        try {
            return context.getPackageManager().getPackageInfo("com.pelmenix.webrtcclient", 0).versionCode;
        } catch (Exception e) {
            System.out.println("版本号获取异常:" + e.getMessage());
        }
        return -1;
    }

    /**
     * Only a successful version check leads on to the app-store check in a silent
     * AppUpdateManager; the returned code is whatever checkNewVersion left in remoteVerCode.
     */
    protected Integer runInBackground(final Void... params) {
        if (checkNewVersion()) {
            AppUpdateManager t = new AppUpdateManager(context, true);
            t.checkUpdate(forceUpdate);
        }
        return remoteVerCode;
    }


    protected void handleResult(Integer p) {
        super.onPostExecute(p);
    }

    /**
     * 检查是否有新版本
     */
    public boolean checkNewVersion() {
        // A non-200 response skips parsing but still returns true with the fields unchanged; only
        // connection or parse exceptions return false.
        try {
            HttpURLConnection httpURLConnection = HttpConnector.openConnection(VersionUtils.getServerUrl() + VersionUtils.getVersionPath());
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                String content = HttpConnector.readStream(httpURLConnection.getInputStream());

                JSONObject object = new JSONObject(content);
                try {
                    remoteVerCode = Integer.parseInt(object.getString("verCode"));
                    remoteVerName = object.getString("verName");
                    apkName = object.getString("apkname");
                    verDesc = object.getString("verDesc");
                    lastForceVerCode = Integer.parseInt(object.getString("lastForceVerCode"));
                    // Example: local 40 with lastForceVerCode 42 sets forceUpdate, and local 42 or
                    // higher clears it.
                    if (readLocalVersionCode() < lastForceVerCode) {
                        forceUpdate = true;
                    } else {
                        forceUpdate = false;
                    }
                } catch (Exception ex) {
                    // A parse failure resets the displayed fields and sets remoteVerCode to -1,
                    // while forceUpdate and lastForceVerCode keep their earlier values.
                    remoteVerCode = -1;
                    remoteVerName = "";
                    apkName = "";
                    verDesc = "";
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e("UpdateManager", e.getMessage());
            return false;
        }
        return true;

    }

    @Override
    protected Integer doInBackground(Void... params) {
        return runInBackground(params);
    }


    @Override
    protected void onPostExecute(Integer p) {
        // handleResult only calls the base onPostExecute, so nothing runs on the UI thread after
        // the check.
        handleResult(p);
    }

}
