// Stand-in for the native Mtc engine's call extension module MtcCallExt (JNI layer of the vendor engine,
// not in any registry): the server-side id of a call session kept by the stand-in MtcCall.
package com.cyvabex.cloud.lemon;

public class MtcCallExt {

    public static String Mtc_CallGetServerCallId(int callId) {
        MtcCall.Session session = MtcCall.session(callId);
        return session == null ? "" : session.serverCallId;
    }
}
