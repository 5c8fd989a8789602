// Stand-in for the native Mtc engine's group module MtcGroup (JNI layer of the vendor engine, not in any
// registry). There is no group server behind the stand-in engine: the request is taken (ZOK) and the
// engine reports it failed through the notification callback (see MtcCli).
package com.cyvabex.cloud.lemon;

public class MtcGroup implements MtcGroupConstants {

    public static int Mtc_GroupGetProperties(int cookie, String groupId) {
        MtcCli.notify("MtcGroupGetPropertiesDidFailNotification", cookie,
                MtcCli.json("RidType", 0, "Rid", groupId, "ReasonDetail", "no group server"));
        return Mtc.ZOK;
    }
}
