// Stand-in for the native Mtc engine's profile module MtcProf (JNI layer of the vendor engine, not in
// any registry). The stand-in engine keeps its provisioning (MtcCallDb) in memory, so saving it is a no-op
// that succeeds.
package com.cyvabex.cloud.lemon;

public class MtcProf {

    public static int Mtc_ProfSaveProvision() {
        return MtcConstants.ZOK;
    }
}
