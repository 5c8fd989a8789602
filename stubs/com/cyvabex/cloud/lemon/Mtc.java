// Stand-in for the native Mtc engine's SWIG class Mtc (JNI layer of the vendor engine, not in any
// registry): only carries the result codes.
package com.cyvabex.cloud.lemon;

public class Mtc implements MtcConstants {
}
