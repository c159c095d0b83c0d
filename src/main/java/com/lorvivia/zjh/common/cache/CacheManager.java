/*
 * get maps each folder path to one shared instance, so callers naming the same folder share one
 * lock. getString and putString synchronize on that instance, so within this process reads and
 * writes to a folder never interleave. Keys become file names through hashCode, and the folder is
 * created on the first write.
 */
package com.lorvivia.zjh.common.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A key/value text cache on disk: one file per key in a folder of the app's cache directory. One
 * instance per folder.
 */
public class CacheManager {

    private static final String DEFAULT_NAME = "CacheManager";
    /**
     * Guarded by the class lock of the synchronized get. Entries are never removed.
     */
    private static final Map<String, CacheManager> INSTANCES = new HashMap<>();

    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static CacheManager get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    public static synchronized CacheManager get(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        CacheManager manager = INSTANCES.get(dir.getPath());
        if (manager == null) {
            manager = new CacheManager(dir);
            INSTANCES.put(dir.getPath(), manager);
        }
        return manager;
    }

    private File file(String key) {
        // The file name is the decimal hashCode, so keys with equal hashes, such as "Aa" and "BB"
        // (both 2112), map to one file. A null key throws NullPointerException.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /** The text kept under key, or null. */
    public synchronized String getString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The file's length sizes the buffer. The loop repeats because one read may return
                // fewer bytes than asked, and it stops at end of stream if the file shrank.
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int count = in.read(bytes, read, bytes.length - read);
                    if (count < 0) {
                        break;
                    }
                    read += count;
                }
                return new String(bytes, 0, read, StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Keeps value under key; a null value removes the key. */
    public synchronized void putString(String key, String value) {
        File file = file(key);
        if (value == null) {
            // The result of delete is ignored, so removing a missing key does nothing.
            file.delete();
            return;
        }
        try {
            // The folder is created only on write; getString needs no folder, since a missing file
            // just returns null.
            dir.mkdirs();
            // FileOutputStream truncates an existing file, so the new text replaces the old text
            // completely.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A write failure is only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }
}
