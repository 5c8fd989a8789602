/*
 * Reads and writes string values in a single private preferences file through two static helpers.
 */
package com.pelmenix.webrtcclient.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmenix.webrtcclient.MyApplication;

public class PreferenceStore {

    /**
     * Opened once when the class is first used, from the application instance, which must already
     * exist by then.
     */
    private static final SharedPreferences prefs = MyApplication.getInstance()
            .getSharedPreferences("cci_webrtcclient", Context.MODE_PRIVATE);


    public static String readPreference(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void writePreference(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously, but a read in the same process right afterwards
        // already returns the new value.
        editor.apply();
    }
}
