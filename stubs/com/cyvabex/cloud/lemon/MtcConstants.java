// Stand-in for the native Mtc engine's SWIG constants interface MtcConstants (JNI layer of the vendor
// engine, not in any registry): the result codes its calls answer.
package com.cyvabex.cloud.lemon;

public interface MtcConstants {
    int ZOK = 0;
    int ZFAILED = 1;
}
