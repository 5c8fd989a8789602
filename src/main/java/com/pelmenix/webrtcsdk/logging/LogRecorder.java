package com.pelmenix.webrtcsdk.logging;

/**
 * @description 记录一条日志到 SDK 日志文件（LogFile）
 */
public class LogRecorder {

    public static void record(String message) {
        LogFile.log(message);
    }
}
