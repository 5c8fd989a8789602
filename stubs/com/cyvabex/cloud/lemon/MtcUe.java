// Stand-in for the native Mtc engine's user-entity module MtcUe (JNI layer of the vendor engine, not in
// any registry): the uid of the account that MtcCli logged in (the login name; none when logged out), and
// the display name the app set; at login the engine's server keeps it as that account's name, which the
// far end of the account's calls gets (MtcCall.Mtc_CallGetPeerDisplayName).
package com.cyvabex.cloud.lemon;

import java.util.HashMap;
import java.util.Map;

public class MtcUe implements MtcUeConstants {

    static String sUid;
    static String sDisplayName;
    static final Map<String, String> sDisplayNames = new HashMap<>();

    public static String Mtc_UeGetUid() {
        return sUid;
    }

    public static int Mtc_UeSetDisplayName(String displayName) {
        sDisplayName = displayName;
        return MtcConstants.ZOK;
    }
}
