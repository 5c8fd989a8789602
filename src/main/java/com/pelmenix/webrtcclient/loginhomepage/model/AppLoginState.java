/*
 * Implements LoginState through the application singleton. The login flag is read from the app's
 * private SharedPreferences file, and the version name comes from the package manager. Both
 * methods look up resource strings through the application context on every call, so nothing is
 * cached here.
 */
package com.pelmenix.webrtcclient.loginhomepage.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;

public class AppLoginState implements LoginState {
    private MyApplication app;

    public AppLoginState() {
        app = MyApplication.getInstance();
    }

    @Override
    public boolean isLoggedIn() {
        SharedPreferences settings = app.getApplicationContext().getSharedPreferences(app.getApplicationContext().getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        // A missing key yields false, so a fresh install reads as logged out.
        return settings.getBoolean(app.getApplicationContext().getString(R.string.PREF_WEBRTC_LOGIN), false);
    }

    @Override
    public String getVersionName() {
        try {
            return app.getApplicationContext().getPackageManager().getPackageInfo(app.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
