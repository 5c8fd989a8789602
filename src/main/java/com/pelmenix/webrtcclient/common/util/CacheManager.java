/*
 * Each value is wrapped in an Entry with an absolute expiry time. put writes it both to the map
 * and to one file per key. get looks in the map first, loads the file on a miss, and removes an
 * expired entry from both places. All public methods synchronize on the one shared instance, so
 * map and file change together.
 */
package com.pelmenix.webrtcclient.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small cache of serializable values that expire: kept in memory and in the app's cache folder,
 * so a value outlives the process until its time is up.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    /**
     * Created lazily by getInstance and shared from then on.
     */
    private static CacheManager instance;

    private final File dir;
    /**
     * Holds entries put or loaded in this process, expired ones included until a get finds them.
     */
    private final Map<String, Entry> memory = new HashMap<String, Entry>();

    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Wall-clock milliseconds, compared against System.currentTimeMillis() in get.
         */
        final long expiresAt;
        final Serializable value;

        Entry(long expiresAt, Serializable value) {
            this.expiresAt = expiresAt;
            this.value = value;
        }
    }

    private CacheManager(Context context) {
        // The folder is taken from the application context's cache dir, whichever context is
        // passed in.
        dir = new File(context.getApplicationContext().getCacheDir(), "cache_manager");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /** Keeps the value for the given number of seconds. */
    public synchronized void put(String key, Serializable value, int seconds) {
        // Multiplying by 1000L keeps the product in long: 30 days is 2,592,000 s, and
        // 2,592,000,000 ms would overflow an int. Zero or negative seconds give an entry that is
        // already expired, or will be within a millisecond.
        Entry entry = new Entry(System.currentTimeMillis() + seconds * 1000L, value);
        // The map is updated before the disk write, so the value is readable in this process even
        // if the write fails.
        memory.put(key, entry);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeObject(entry);
        } catch (Exception e) {
            Log.w(TAG, "not written to disk: " + key, e);
            // A failed write, for example a value holding a non-serializable object, leaves a
            // partial file; deleting it keeps a later process from reading a broken entry.
            fileOf(key).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The value, or null when there is none or its time is up. */
    public synchronized Object get(String key) {
        Entry entry = memory.get(key);
        if (entry == null) {
            // After a restart the map is empty, so the file is read and the entry cached again.
            entry = readFromDisk(key);
            if (entry != null) {
                memory.put(key, entry);
            }
        }
        if (entry == null) {
            return null;
        }
        // Expiry is only checked here on read, so stale files stay on disk until their key is
        // asked for.
        if (System.currentTimeMillis() > entry.expiresAt) {
            memory.remove(key);
            fileOf(key).delete();
            return null;
        }
        return entry.value;
    }

    private Entry readFromDisk(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A file holding some other object type throws ClassCastException, which the catch
            // below handles like any unreadable file.
            return (Entry) in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "unreadable cache file: " + key, e);
            // The unreadable file is removed so the next get doesn't retry it.
            file.delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private File fileOf(String key) {
        // The file name is the key's hash code in decimal, so any string key gives a valid file
        // name.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
