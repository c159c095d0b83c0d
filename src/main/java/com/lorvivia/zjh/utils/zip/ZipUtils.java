/*
 * Extracts a zip archive on the caller's thread and reports to an UnzipListener. onStart comes
 * first, then onProgress after each entry, then onFinish exactly once, even on error.
 */
package com.lorvivia.zjh.utils.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压 (the offline H5 packages).
 */
public class ZipUtils {

    /**
     * Unzips zipPath into destDir (created when missing) on the calling thread, keeping the
     * archive's folders.
     */
    public static void unzip(String zipPath, String destDir, UnzipListener listener) {
        listener.onStart();
        boolean ok = true;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            File dest = new File(destDir);
            // The canonical form resolves ".." and links, so each entry's path can be compared
            // against the destination's canonical path.
            String destPath = dest.getCanonicalPath();
            int total = zipFile.size();
            int done = 0;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                String targetPath = target.getCanonicalPath();
                // An entry such as "../x" resolves outside destDir, and the whole unzip then stops
                // with onFinish(false). Files written before it stay on disk.
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    throw new IOException("entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Directory entries are created explicitly, so empty folders in the archive
                    // still appear.
                    mkdirs(target);
                } else {
                    // Files may come before their folder entry, so the parent folder is created
                    // first.
                    mkdirs(target.getParentFile());
                    copy(zipFile.getInputStream(entry), target);
                }
                done++;
                // Integer division: with 3 entries the reports are 33, 66 and 100. An empty
                // archive never enters the loop, so total 0 is never divided by.
                listener.onProgress(done * 100 / total);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable archive or a failed write lands here, and the archive is still closed
            // before onFinish.
            ok = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        // onFinish is reached after close on both the success and the failure path.
        listener.onFinish(ok);
    }

    private static void mkdirs(File dir) throws IOException {
        // An existing directory is accepted, and a failed mkdirs becomes an IOException that
        // aborts the unzip.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Both streams are closed even when the copy fails partway, leaving the target file
            // truncated.
            in.close();
            out.close();
        }
    }
}
