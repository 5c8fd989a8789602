// Stand-in for the native Mtc engine's user-entity module MtcUe (JNI layer of the vendor engine, not in
// any registry): the uid of the account that MtcCli logged in (the login name; none when logged out).
package com.cyvabex.cloud.lemon;

public class MtcUe implements MtcUeConstants {

    static String sUid;

    public static String Mtc_UeGetUid() {
        return sUid;
    }
}
