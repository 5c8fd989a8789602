// Stand-in for the native Mtc engine's SWIG constants interface MtcImConstants (JNI layer of the
// vendor engine, not in any registry). The tree's JCNotify only implements it as a marker; it defines
// its own constants, so this one is empty.
package com.cyvabex.cloud.lemon;

public interface MtcImConstants {
}
