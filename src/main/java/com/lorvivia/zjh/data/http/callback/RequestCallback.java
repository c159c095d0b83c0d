/*
 * Saves a download to a file. parseNetworkResponse runs on OkHttp's thread, streams the body into
 * destDir/fileName in 8192-byte reads, and posts progress to the main thread, where inProgress
 * passes it to onProgress. The returned file then reaches onResponse through HttpClientManager.
 */
package com.lorvivia.zjh.data.http.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Download callback: writes the reply's body to destDir/fileName, reports the share written to
 * onProgress (0..1) and hands the file to onResponse.
 */
public abstract class RequestCallback extends BaseCallback<File> {

    private final String destDir;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    public void onProgress(float progress) {
    }

    @Override
    public void inProgress(float progress) {
        onProgress(progress);
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        // A non-2xx status is thrown as an IOException, so HttpClientManager reports it through
        // onError and no file is written.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        // contentLength is -1 when the server sends no length; total is then not above 0, and no
        // progress is posted at all.
        final long total = body.contentLength();
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        byte[] buffer = new byte[8192];
        long written = 0;
        // Starts at -1 so the first read always counts as a new percent, even when it is under 1%.
        int percent = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                written += count;
                // Reported once per whole percent.
                if (total > 0 && written * 100 / total != percent) {
                    // For example, with total 200000 and written 8192: 8192 * 100 / 200000 = 4, so
                    // percent becomes 4 and progress 0.04096 is posted; later reads post again
                    // only when that integer share changes.
                    percent = (int) (written * 100 / total);
                    final float progress = written * 1.0f / total;
                    // progress is held in a final local, so each posted runnable reports the value
                    // from its own read.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress);
                        }
                    });
                }
            }
        } finally {
            // Both streams are closed even if a read or write fails, and the file may then be left
            // partly written.
            out.close();
            in.close();
        }
        return file;
    }
}
