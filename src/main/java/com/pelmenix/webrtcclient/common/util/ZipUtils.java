package com.pelmenix.webrtcclient.common.util;

import android.support.v4.app.FragmentActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs a file or a folder (the app's logs) into one zip file. */
public class ZipUtils {

    /**
     * Writes the file or folder at sourcePath into the zip file at targetPath (replaced if it exists);
     * the entries keep their paths below the folder. The activity is the screen that asked for it.
     */
    public static void zipFile(FragmentActivity activity, String sourcePath, String targetPath) throws IOException {
        File source = new File(sourcePath);
        if (!source.exists()) {
            throw new IOException("nothing to zip at " + sourcePath);
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target));
        try {
            add(zip, source, source.getName(), target);
        } finally {
            zip.close();
        }
    }

    private static void add(ZipOutputStream zip, File file, String entryName, File target) throws IOException {
        if (file.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            zip.putNextEntry(new ZipEntry(entryName + "/"));
            zip.closeEntry();
            if (children != null) {
                for (File child : children) {
                    add(zip, child, entryName + "/" + child.getName(), target);
                }
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(entryName));
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                zip.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        zip.closeEntry();
    }
}
