package com.pelmenix.webrtcsdk;

public final class R {
}
