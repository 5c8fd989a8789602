// Stand-in for the native Mtc engine's conference module MtcConf (JNI layer of the vendor engine, not in
// any registry). The stand-in engine holds no conferences, so a conference has no properties.
package com.cyvabex.cloud.lemon;

public class MtcConf implements MtcConfConstants {

    public static String Mtc_ConfGetProp(int confId, String name) {
        return "";
    }
}
