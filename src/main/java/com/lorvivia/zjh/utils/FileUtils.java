/*
 * Static helpers for local files: recursive deletion, existence checks, content URIs for sharing,
 * caching a bitmap under a name derived from its URL, and grouping the files of each subdirectory
 * of a folder by that subdirectory's name. The methods share no state except the default image
 * cache folder used by saveBitmap, and each reports failure by returning early, returning null or
 * false, or printing a stack trace instead of throwing.
 */
package com.lorvivia.zjh.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {

    // image cache folder
    private static final String imageCacheDir = AppConstants.FilePaths.tempImageCacheDir;

    /**
     * Delete the file or directory
     */
    public static void delete(File f) {
        // A missing path is a no-op, so deleting the same target twice is harmless.
        if (!f.exists()) {
            return;
        }
        try {
            if (f.isFile()) {
                f.delete();
                return;
            } else if (f.isDirectory()) {
                // Children are deleted depth-first before the directory itself, since a directory
                // can only be removed once it is empty; the result of each delete call is ignored.
                File[] fs = f.listFiles();
                for (int i = 0; i < fs.length; i++) {
                    delete(fs[i]);
                }
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String hashName(String url) {
        // The name is the decimal form of String.hashCode, possibly with a leading minus sign, so
        // equal URLs always map to the same file name and saveBitmap can detect an image already
        // cached.
        String id = String.valueOf(url.hashCode());
        return id;
    }

    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        // From API 24 (N) a content URI from the FileProvider is returned, whose authority is the
        // package name plus ".fileprovider" and must match the authority the provider is
        // registered under; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static boolean fileExists(String fileName) {
        boolean exsit;
        try {
            File file = new File(fileName);
            exsit = file.exists();
        } catch (Exception e) {
            // Any failure while building or probing the path counts as absent.
            return false;
        }

        if (!exsit) {
            return false;
        }

        return true;
    }

    public static void saveBitmap(final String url, Bitmap bitmap, String storageDir) {
        FileOutputStream fos = null;
        String fileName = hashName(url);

        try {
            String imageDir = "";
            // A null or empty storageDir falls back to the shared image cache folder.
            if (TextUtils.isEmpty(storageDir)) {
                imageDir = imageCacheDir;
            } else {
                imageDir = storageDir;
            }
            File dir = new File(imageDir);
            if (!dir.exists()) {
                boolean mkdirSuccess = dir.mkdirs();
                // A failed mkdirs is only logged; opening the stream below then fails and the
                // catch prints the trace.
                if (!mkdirSuccess) {
                    ZjhLogger.error("FileUtils", "mkdirs failure!!");
                }
            }
            File file = new File(imageDir, fileName);
            // An existing file is kept unchanged, so the first bitmap saved for a URL wins and
            // later calls with the same URL write nothing.
            if (file.exists()) {
                return;
            }
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; the stream is closed in finally whether or
            // not compress succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Map<String, List<File>> listDirectoryFiles(String directory) {
        File diskDir = new File(directory);
        Map<String, List<File>> dirToFileList = new HashMap<String, List<File>>(); // the return result
        // Returns null, not an empty map, when the path is missing or not a directory, so callers
        // must check for null.
        if (!diskDir.exists() || diskDir.isFile() || !diskDir.isDirectory()) { // validate disk dir
            return null;
        }

        File[] fs = diskDir.listFiles();
        if (fs == null) {
            return null;
        }

        for (File f : fs) { // each child under the disk dir
            List<File> fileList = new ArrayList<File>();
            String childDirName = f.getName() ;
            // Plain files directly under the folder are skipped, as is any directory whose length
            // is zero. Example: a folder holding subfolder a with files x and y plus a top-level
            // file z gives {a=[x, y]}.
            if (f.isDirectory() && f.length() > 0) { // only non-empty child directories
                File[] childFiles = f.listFiles();
                for (File childF : childFiles) { // each file in the child directory
                    fileList.add(childF);
                }
                dirToFileList.put(childDirName, fileList);
            }
        }
        return dirToFileList;
    }

}
