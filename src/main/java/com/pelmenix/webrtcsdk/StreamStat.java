/*
 * Per-stream WebRTC statistics filled from StatsReport key/value lists. updateFromReceive or
 * updateFromSend refresh the counts, resolution, codec, delay and frame rate, and updateBitrate
 * sets the target bitrate separately.
 */
package com.pelmenix.webrtcsdk;

import android.text.TextUtils;

import org.webrtc.StatsReport;

/**
 * @description 流统计信息
 */
public class StreamStat {
    public int packetsTotal = 0;
    public int packetsLost = 0;
    public int bytesTotal = 0;
    public float configuredbitrate = 0;
    public int delay = 0;
    public String resolution = "";
    public int frameRate = 0;
    public String codec = "";
    public double lastTimestamp = 0;

    public String getStatValue(StatsReport report, String key) {

        String value = "";
        // Scans every entry, so the last match wins; an absent key yields an empty string.
        for (StatsReport.Value v : report.values) {
            if (v.name.equals(key)) {
                value = v.value;
            }
        }
        return value;
    }

    public void updateFromReceive(StatsReport report) {
        // These three keys must be present: an empty value makes Integer.valueOf or Long.parseLong
        // throw NumberFormatException.
        packetsTotal = Integer.valueOf(getStatValue(report, "packetsReceived"));
        packetsLost = Integer.valueOf(getStatValue(report, "packetsLost"));
        // Parsed as a long, then narrowed to int, so counts above 2147483647 wrap to negative.
        bytesTotal = (int) Long.parseLong(getStatValue(report, "bytesReceived"));

        // Optional keys overwrite only when present; otherwise the earlier values, or the field
        // defaults, stay.
        if (!TextUtils.isEmpty(getStatValue(report, "googFrameHeightReceived"))) {
            // Width and height are joined as, for example, "1280x720".
            resolution = getStatValue(report, "googFrameWidthReceived") + "x" + getStatValue(report, "googFrameHeightReceived");
        }

        if (!TextUtils.isEmpty(getStatValue(report, "googCodecName"))) {
            codec = getStatValue(report, "googCodecName");
        }

        if (!TextUtils.isEmpty(getStatValue(report, "googDecodeMs"))) {
            // The decode time feeds delay in both directions.
            delay = Integer.valueOf(getStatValue(report, "googDecodeMs"));
        }

        if (!TextUtils.isEmpty(getStatValue(report, "googFrameRateReceived"))) {
            frameRate = Integer.valueOf(getStatValue(report, "googFrameRateReceived"));
        }
        lastTimestamp = report.timestamp;
    }

    public void updateFromSend(StatsReport report) {
        packetsTotal = Integer.valueOf(getStatValue(report, "packetsSent"));
        packetsLost = Integer.valueOf(getStatValue(report, "packetsLost"));
        bytesTotal = (int) Long.parseLong(getStatValue(report, "bytesSent"));

        // The send side tests the width and the receive side the height before joining both.
        if (!TextUtils.isEmpty(getStatValue(report, "googFrameWidthSent"))) {
            resolution = getStatValue(report, "googFrameWidthSent") + "x" + getStatValue(report, "googFrameHeightSent");
        }

        if (!TextUtils.isEmpty(getStatValue(report, "googCodecName"))) {
            codec = getStatValue(report, "googCodecName");
        }

        if (!TextUtils.isEmpty(getStatValue(report, "googDecodeMs"))) {
            delay = Integer.valueOf(getStatValue(report, "googDecodeMs"));
        }

        if (!TextUtils.isEmpty(getStatValue(report, "googFrameRateSent"))) {
            frameRate = Integer.valueOf(getStatValue(report, "googFrameRateSent"));
        }
        lastTimestamp = report.timestamp;
    }

    public void updateBitrate(StatsReport report) {
        // Target bitrate divided by 1000, so "512000" gives 512.0; a missing key throws
        // NumberFormatException.
        configuredbitrate = (Float.valueOf(getStatValue(report, "googTargetEncBitrate"))) / 1000;
    }

}
