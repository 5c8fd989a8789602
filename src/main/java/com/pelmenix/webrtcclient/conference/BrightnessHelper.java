/*
 * Tracks a base brightness fraction and moves the window's brightness up or down from it by a drag
 * distance. readSystemBrightness seeds the base from the system setting, and adjustBrightness
 * derives a clamped value and applies it to the window. getCurrentBrightness promotes the last
 * applied value to the new base, so the next drag starts from there.
 */
package com.pelmenix.webrtcclient.conference;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

public class BrightnessHelper {
    private static float systemBrightness;
    private static float currentBrightness;

    /**
     * 获取当前的亮度值
     */
    public static float getCurrentBrightness() {

        // Promoting the value here means a later adjustBrightness offsets from it instead of from
        // the system reading.
        systemBrightness = currentBrightness;
        return currentBrightness;
    }

    public static float readSystemBrightness(Activity activity) {
        int systemBrightnessvalue = 0;
        // 获取系统亮度
        try {
            systemBrightnessvalue = Settings.System.getInt(activity
                    .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The stored base is the setting divided by 255, so 128 gives about 0.502. If the setting
        // is missing, the value stays 0 and so does the base. The raw integer is returned, not the
        // fraction.
        systemBrightness = systemBrightnessvalue / 255.0f;
        Log.i("start", systemBrightness + "," + systemBrightnessvalue);
        return systemBrightnessvalue;
    }

    /**
     * 调节系统的屏幕亮度
     */
    public static float adjustBrightness(Activity activity, float screenHeight, float offsetX_total,
                                         WindowManager.LayoutParams lpa) {
        // A drag of half the screen height shifts brightness by a full 1.0. With base 0.5 and
        // height 1920, an offset of 480 gives 0.5 + 480/960 = 1.0, and an offset of -1440 gives
        // -1.0, which is clamped to 0.
        currentBrightness = systemBrightness + (offsetX_total) / (screenHeight / 2);
        if (currentBrightness < 0) {
            currentBrightness = 0f;
        }
        if (currentBrightness > 1.0) {
            currentBrightness = 1.0f;
        }
        Log.i("light", currentBrightness + "");
        lpa.screenBrightness = currentBrightness;
        activity.getWindow().setAttributes(lpa);
        return currentBrightness;
    }

    /**
     * 设置当前屏幕的亮度
     *
     * @param brightness 屏幕的亮度 1.0
     */
    public static void setBrightness(Activity activity, float brightness, WindowManager.LayoutParams lpa) {
        // Applies the value through the window's layout params, as adjustBrightness does, without
        // changing the stored base.
        lpa.screenBrightness = brightness;
        activity.getWindow().setAttributes(lpa);
    }

}
