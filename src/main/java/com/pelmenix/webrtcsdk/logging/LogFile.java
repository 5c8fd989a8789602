/*
 * Appends timestamped lines to logs/webrtc.log under the app's files directory once init has set
 * the path. Before init, log drops messages and getLogPath returns null. Every method synchronizes
 * on the class, which also guards the shared, non-thread-safe SimpleDateFormat. Each log call
 * opens the file in append mode, writes one line and closes it.
 */
package com.pelmenix.webrtcsdk.logging;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description SDK 日志文件：应用 files 目录下的 logs/webrtc.log，每条日志追加一行
 */
public class LogFile {
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static File logFile;

    public static synchronized void init(Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        // The mkdirs result is ignored; if the folder cannot be made, each log call's IOException
        // is only printed.
        dir.mkdirs();
        logFile = new File(dir, "webrtc.log");
    }

    public static synchronized void log(String message) {
        if (logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(TIME_FORMAT.format(new Date()) + " " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized String getLogPath() {
        return logFile != null ? logFile.getAbsolutePath() : null;
    }
}
