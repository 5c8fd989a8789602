/*
 * Identifies the device's vendor ROM once, by reading system properties through a getprop process,
 * and answers whether the ROM matches a given name. The first isRom call probes the properties in
 * a fixed order and caches the resulting name and version in static fields; later calls only
 * compare strings.
 */
package com.pelmenix.webrtcclient.common.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomDetector {
    private static String romName;
    private static String romVersion;

    public static boolean isEmui() {
        return isRom("EMUI");
    }

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static boolean isVivo() {
        return isRom("VIVO");
    }

    public static boolean isOppo() {
        return isRom("OPPO");
    }

    public static boolean isFlyme() {
        return isRom("FLYME");
    }

    public static boolean isQihu() {
        return isRom("QIHU");
    }

    public static boolean isSmartisan() {
        return isRom("SMARTISAN");
    }

    /**
     * The first non-empty property wins, so a device reporting both MIUI and EMUI properties
     * counts as MIUI. Without any known property, the build display string is checked for FLYME,
     * and failing that the upper-cased manufacturer becomes the name. No property sets QIHU, so
     * isQihu is true only when the manufacturer upper-cases to exactly that.
     */
    public static boolean isRom(String rom) {
        if (romName == null) {
            if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
                romName = "MIUI";
            } else if (!TextUtils.isEmpty(
                    romVersion = getSystemProperty("ro.build.version.emui"))) {
                romName = "EMUI";
            } else if (!TextUtils.isEmpty(
                    romVersion = getSystemProperty("ro.build.version.opporom"))) {
                romName = "OPPO";
            } else if (!TextUtils.isEmpty(
                    romVersion = getSystemProperty("ro.vivo.os.version"))) {
                romName = "VIVO";
            } else if (!TextUtils.isEmpty(
                    romVersion = getSystemProperty("ro.smartisan.version"))) {
                romName = "SMARTISAN";
            } else {
                romVersion = Build.DISPLAY;
                if (romVersion.toUpperCase().contains("FLYME")) {
                    romName = "FLYME";
                } else {
                    romVersion = "unknown";
                    romName = Build.MANUFACTURER.toUpperCase();
                }
            }
        }
        // The comparison is case-sensitive, so callers must pass upper-case names such as "MIUI".
        return romName.equals(rom);
    }

    /**
     * Returns the first line of getprop output, which is empty for an unset property and null when
     * there is no output. An IOException while starting the process or reading from it also gives
     * null, and isRom treats null and empty alike.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("RomUtil", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}
