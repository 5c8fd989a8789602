/*
 * Reacts to connectivity broadcasts by first dropping repeated events, then refreshing the session
 * on reconnect or tearing down call UI on disconnect. onReceive stores the delivering context in a
 * field, and the toast, dialog and local broadcast helpers read that field, so onReceive must run
 * before them. On reconnect with a stored token, refreshToken asks the server for a new session;
 * if that fails, relogin performs a full login and retries a bounded number of times. Login
 * results update the application's user info and logged-in flag, and each response posts a
 * relogin-finished event.
 */
package com.pelmenix.webrtcclient.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.helper.AudioUtils;
import com.pelmenix.webrtcclient.loginhomepage.AccountApi;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Set anew on every onReceive and null before the first broadcast; onNetworkDisconnected and
     * the dialog and toast paths in relogin depend on it.
     */
    private Context context;
    /**
     * Return codes of getNetworkType.
     */
    public static int NETWORK_WIFI = 1;
    public static int NETWORK_MOBILE = 2;
    public static int NETWORK_ETHERNET = 3;
    public static int NETWORK_OTHER = 9;
    public static int NETWORK_NONE = 0;

    SharedPreferences prefs;

    private static final Long CONNECT_INTERVAL = 2000L; //如果小于这个间隔的连接，不通知UI和更新
    private static final Long DISCONNECT_INTERVAL = 1000L;//如果小于这个间隔的断开，不通知UI和更新

    /**
     * Wifi, ethernet and mobile networks are reported by type even when the active network is not
     * yet connected. Other types count only when connected, and having no active network at all
     * gives NETWORK_NONE.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return NETWORK_ETHERNET;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }else if (networkInfo.isConnected()) {
                return NETWORK_OTHER;
            } else {
                return NETWORK_NONE;
            }
        }
        return NETWORK_NONE;
    }

    /**
     * Counts relogin attempts made by this receiver instance; nothing in this class resets it, so
     * the limit of three covers every attempt since the instance was created.
     */
    private int reloginCount = 0;

    private LocalBroadcastManager broadcastManager = null;

    /**
     * Sends the current token to the server. On success, the string form of the returned value is
     * saved as the session id through setDepartment; on failure, a full login is attempted.
     */
    private void refreshToken() {
        AccountApi.refreshToken(MyApplication.getInstance().getUserInfo().getToken(), new ApiCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                Log.i("apiRefreshToken", "token refreshed");
                String sessionId = data.toString();
                MyApplication.getInstance().getUserInfo().setDepartment(sessionId);
            }

            @Override
            public void onFailure(String errorMsg) {
                // 刷新session过期再登录一次
                Log.i("apiRefreshToken", "apiRefreshTokenFail:" + errorMsg + ",重新登录一次");
                relogin();
            }
        });
    }

    /**
     * Called at the start of both login callbacks, so listeners are told the attempt finished
     * whether it succeeded, was rejected or failed.
     */
    private void notifyReloginFinished() {
        EventMessage event = new EventMessage();
        event.setEventType(EventMessage.EventType.RELOGIN_FINISH);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * One button only dismisses the dialog; the other dials the customer hotline number taken from
     * string resources, using the stored context.
     */
    private void showLoginExpiredDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.str_login_expired_error))
                .setPositiveButton(context.getResources().getString(R.string.str_forget_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.str_dial), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppUtils.callPhone(context.getResources()
                                .getString(R.string.str_customer_hotline_number), context);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Shows the network-error toast only when cameraEnabled is false. It then closes any floating
     * video window, switches audio back to normal mode and sends a local networkDisconnect
     * broadcast for in-app listeners.
     */
    public void onNetworkDisconnected() {
        Logger.t("CCI").i("是否在后台：" + MyApplication.getInstance().cameraEnabled);
        if (!MyApplication.getInstance().cameraEnabled) {
            AppUtils.showToast(context, context.getResources().getString(R.string.str_network_error));
        }
        if (FloatVideoWindow.getInstance().isShowing()) {
            FloatVideoWindow.getInstance().dismiss();
        }
        broadcastManager = LocalBroadcastManager.getInstance(context);

        AudioUtils.changeToNormal(context);

        Intent intent = new Intent();
        intent.setAction(AppConstants.networkDisconnect);
        broadcastManager.sendBroadcast(intent);

        Log.i("CCI", "网络断开了");
    }

    /**
     * Without a stored token there is nothing to refresh, so a reconnect while logged out does
     * nothing beyond logging.
     */
    public void onNetworkConnected() {
        Log.i("CCI", "网络连上了");
        if(!TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getToken())){
            refreshToken();
        }
    }

    /**
     * Logs in again with the stored user name and the value held in the user info's title field.
     * The counter is increased before the request is sent, so every retry is counted.
     */
    public void relogin() {
        reloginCount++;
        Log.i("relogin", "relogin begin");
        final String userName = MyApplication.getInstance().getUserInfo().getUserName();
        String pwd = MyApplication.getInstance().getUserInfo().getTitle();
        AccountApi.login(userName, pwd,
                new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Posted before any parsing, so listeners hear about completion even when
                        // the JSON handling below throws.
                        notifyReloginFinished();

                        try {
                            final JSONObject jsonObj = (JSONObject) data;
                            Logger.t("relogin").d("login response received");
                            final boolean success = jsonObj.getBoolean("success");
                            if (success) {
                                JSONObject jsonData = jsonObj.getJSONObject("data");
                                String session_id = jsonData.getString("JSESSIONID");

                                MyApplication.getInstance().setLoggedIn(true);
                                MyApplication.getInstance().getUserInfo().setDepartment(session_id);

                                // When the response carries a salt, it replaces the title value in
                                // memory and is written, together with the current time, to the
                                // named private preferences file; commit writes synchronously on
                                // the callback's thread.
                                if (jsonData.has("salt")) {
                                    MyApplication application = MyApplication.getInstance();
                                    String salt = jsonData.getString("salt");
                                    MyApplication.getInstance().getUserInfo().setTitle(salt);
                                    SharedPreferences.Editor editor = application.getApplicationContext()
                                            .getSharedPreferences(application.getApplicationContext()
                                                    .getString(R.string.PREF_NAME), Context.MODE_PRIVATE).edit();
                                    editor.putString(application.getApplicationContext()
                                            .getString(R.string.PREF_WEBRTC_USERPASSWORD), salt);
                                    editor.putLong(application.getApplicationContext()
                                            .getString(R.string.PREF_WEBRTC_PASSSAVEDATE), System.currentTimeMillis());
                                    editor.commit();
                                }

                            } else {
                                String code = jsonObj
                                        .getString("code");
                                // A blank code string maps to 0; otherwise the code is read as an
                                // int. A non-numeric or missing code throws JSONException, which
                                // skips the dialog or toast, the logged-out flag and the retry
                                // below.
                                int codeInt = AppUtils.isBlank(code) ? 0
                                        : jsonObj.getInt("code");

                                // Code 507 shows the login-expired dialog instead of the server's
                                // message, and both paths then fall through to the logged-out flag
                                // and the retry check.
                                if(codeInt == 507){ //session失效
                                    showLoginExpiredDialog();
                                }else{
                                    AppUtils.showToast(context, jsonObj.getString("msg"));
                                }
                                MyApplication.getInstance().setLoggedIn(false);
                                // 登录失败的话，重新再登录一次
                                // 防止重新无限的登录
                                if(reloginCount < 3) {
                                    // With the counter starting at 0, attempts run at counts 1, 2
                                    // and 3; after the third failure the check sees 3 and stops,
                                    // so at most three logins run for this instance.
                                    relogin();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        notifyReloginFinished();

                        Log.i("relogin",
                                "apiLogin fail:"
                                        + errorMsg);
                        MyApplication.getInstance().setLoggedIn(false);
                        // 登录失败的话，重新再登录一次
                        if (reloginCount < 3) {
                            // Shares the counter with the rejected-login branch, so request
                            // failures and server rejections together use up the same three
                            // attempts.
                            relogin();
                        }
                    }
                });
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //有网络
        if (netInfo != null && netInfo.isConnected()) {
            // Example: a connected broadcast 1500 ms after the last handled one is dropped, while
            // one 2500 ms later is handled. A dropped event does not move the timestamp, so a
            // burst is measured from the last handled event, and because the value lives in
            // default preferences it outlasts this receiver instance.
            if ((System.currentTimeMillis() - prefs.getLong("LASTTIMECONNECTED", 0)) < CONNECT_INTERVAL)
                return;
            prefs.edit().putLong("LASTTIMECONNECTED", System.currentTimeMillis()).commit();
            onNetworkConnected();

        } else {//无网络
            // Disconnects use their own timestamp key and a shorter 1000 ms window, so a connect
            // event never suppresses a following disconnect, and the reverse also holds.
            if ((System.currentTimeMillis() - prefs.getLong("LASTTIMEDISCONNECTED", 0)) < DISCONNECT_INTERVAL)
                return;
            prefs.edit().putLong("LASTTIMEDISCONNECTED", System.currentTimeMillis()).commit();
            onNetworkDisconnected();
        }
    }
}
