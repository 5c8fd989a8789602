/*
 * Samples one process's CPU figure by running top once and scanning its output. measureCpu stores
 * the process name, and readTopOutput keeps the first output line that contains that name.
 * measureCpu then takes the first space-separated token with a percent sign as the usage string
 * that getCpuUsage returns.
 */
package com.pelmenix.webrtcclient.conference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuUsageReader {

    private String topLine = null;
    private float peakCpu = 0;
    private float sysCpu = 0;
    private float userCpu = 0;
    private String processName;
    private String cpuUsage;

    private void readTopOutput() {
        topLine = "";
        // 获取top的输出
        BufferedReader reader = null;
        try {
            // top -n 1 runs a single iteration, and its output is read line by line until a match
            // or the end of the stream. I/O errors are swallowed, which leaves topLine empty.
            Process process = Runtime.getRuntime().exec("top -n 1 -d 1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = new String();
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }

                int index = line.indexOf(processName);
                if (index < 0) {
                    continue;
                }

                topLine = line;
                break;
            }
        } catch (IOException e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public String getCpuUsage() {
        return this.cpuUsage;
    }

    public void measureCpu(String name) {
        this.processName = name;
        this.readTopOutput();
        if (topLine == null) {
            return;
        }

        // Splitting on single spaces yields empty tokens between runs of spaces; they have no
        // percent sign and are skipped. With no matching line, cpuUsage keeps its earlier value,
        // which is null at first.
        String[] infos = topLine.split(" ");
        if (infos == null || infos.length <= 0) {
            return;
        }

        for (String v : infos) {
            // The percent sign must follow at least one character, so "12%" matches but a bare "%"
            // does not.
            if (v.indexOf("%") > 0) {
                cpuUsage = v;
                break;
            }
        }
    }

}
