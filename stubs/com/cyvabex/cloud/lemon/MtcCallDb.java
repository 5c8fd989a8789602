// Stand-in for the native Mtc engine's call provisioning database MtcCallDb (JNI layer of the vendor
// engine, not in any registry). Kept in memory: the codecs the stand-in engine supports, the enabled
// ones in priority order, the resolution control mode and the fixed video bitrate (0 = adaptive).
package com.cyvabex.cloud.lemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MtcCallDb {

    private static final List<String> SUPT_AUDIO = Arrays.asList("opus", "PCMU", "PCMA");
    private static final List<String> SUPT_VIDEO = Arrays.asList("H264", "VP8");
    private static final List<String> sAudio = new ArrayList<>(SUPT_AUDIO);
    private static final List<String> sVideo = new ArrayList<>(SUPT_VIDEO);
    private static int sResolutionControlMode;
    private static int sVideoArsFixBitrate;

    public static int Mtc_CallDbGetSuptAudioCodecCount() {
        return SUPT_AUDIO.size();
    }

    public static String Mtc_CallDbGetSuptAudioCodec(int index) {
        return get(SUPT_AUDIO, index);
    }

    public static int Mtc_CallDbGetSuptVideoCodecCount() {
        return SUPT_VIDEO.size();
    }

    public static String Mtc_CallDbGetSuptVideoCodec(int index) {
        return get(SUPT_VIDEO, index);
    }

    public static int Mtc_CallDbGetAudioCodecCount() {
        return sAudio.size();
    }

    public static String Mtc_CallDbGetAudioCodecByPriority(short priority) {
        return get(sAudio, priority);
    }

    public static int Mtc_CallDbGetVideoCodecCount() {
        return sVideo.size();
    }

    public static String Mtc_CallDbGetVideoCodecByPriority(short priority) {
        return get(sVideo, priority);
    }

    public static int Mtc_CallDbSetAudioCodecByPriority(String codec, short priority) {
        return setPriority(sAudio, codec, priority);
    }

    public static int Mtc_CallDbSetVideoCodecByPriority(String codec, short priority) {
        return setPriority(sVideo, codec, priority);
    }

    public static int Mtc_CallDbSetAudioCodecEnable(String codec, boolean enable) {
        return setEnable(SUPT_AUDIO, sAudio, codec, enable);
    }

    public static int Mtc_CallDbSetVideoCodecEnable(String codec, boolean enable) {
        return setEnable(SUPT_VIDEO, sVideo, codec, enable);
    }

    public static int Mtc_CallDbSetResolutionControlMode(int mode) {
        sResolutionControlMode = mode;
        return MtcConstants.ZOK;
    }

    public static int Mtc_CallDbGetResolutionControlMode() {
        return sResolutionControlMode;
    }

    public static int Mtc_CallDbSetVideoArsFixBitrate(int bitrate) {
        sVideoArsFixBitrate = bitrate;
        return MtcConstants.ZOK;
    }

    public static int Mtc_CallDbGetVideoArsFixBitrate() {
        return sVideoArsFixBitrate;
    }

    private static String get(List<String> codecs, int index) {
        return index >= 0 && index < codecs.size() ? codecs.get(index) : null;
    }

    private static int setPriority(List<String> enabled, String codec, int priority) {
        if (!enabled.remove(codec)) {
            return MtcConstants.ZFAILED;
        }
        enabled.add(Math.max(0, Math.min(priority, enabled.size())), codec);
        return MtcConstants.ZOK;
    }

    private static int setEnable(List<String> supported, List<String> enabled, String codec, boolean enable) {
        if (!supported.contains(codec)) {
            return MtcConstants.ZFAILED;
        }
        if (!enable) {
            enabled.remove(codec);
        } else if (!enabled.contains(codec)) {
            enabled.add(codec);
        }
        return MtcConstants.ZOK;
    }
}
