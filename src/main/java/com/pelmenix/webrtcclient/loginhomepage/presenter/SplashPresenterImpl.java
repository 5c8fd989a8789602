/*
 * Restores saved login settings on the splash screen. One second later it either logs in
 * automatically through LoginHelper or enables the manual login button. loadCredentials must run
 * before the delayed task fires, because that task reads the fields it fills.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.login.LoginHelper;
import com.pelmenix.webrtcclient.loginhomepage.view.ButtonStateView;

public class SplashPresenterImpl implements SplashPresenter {

    private boolean rememberMe;
    private boolean saltLogin;
    private String username;
    /**
     * Stays empty when the stored password is missing or fails to decrypt.
     */
    private String password = "";
    private ButtonStateView view;

    private Activity activity;
    private SharedPreferences prefs;

    public SplashPresenterImpl(ButtonStateView view) {

        this.view = view;
    }

    @Override
    public void checkAutoLogin() {
        // The Handler is bound to the calling thread's looper, so this must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rememberMe) {
                    // This branch runs only when rememberMe is true, and the saved username and
                    // decrypted password are passed as loaded.
                    LoginHelper.login(activity, username, password, rememberMe, saltLogin);
                } else {
                    view.enableButton();
                    view.refreshState();
                }
            }
        }, 1000);
    }

    @Override
    public void loadCredentials(Activity activity) {
        this.activity = activity;

        prefs = activity.getSharedPreferences(activity.getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        rememberMe = prefs.getBoolean(activity.getString(R.string.PREF_WEBRTC_REMEMBER_ME), false);
        saltLogin = prefs.getBoolean(activity.getString(R.string.PREF_WEBRTC_SALT_LOGIN), false);
        username = prefs.getString(activity.getString(R.string.PREF_WEBRTC_USERNAME), "");
        try {
            // A missing stored password is looked up as an empty string, and any decryption
            // failure leaves password empty as well.
            password = AppUtils.decryptDES(prefs.getString(activity.getString(R.string.PREF_WEBRTC_USERPASSWORD), ""));
        } catch (Exception e) {
            password = "";
        }
    }

    @Override
    public void goToLogin() {
        view.disableButton();
    }
}
