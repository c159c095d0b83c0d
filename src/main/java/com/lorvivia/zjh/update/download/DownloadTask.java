/*
 * Downloads one URL with OkHttp into the fixed apk path and reports size, progress, success or
 * failure to a DownloadListener2. execute enqueues the call, whose callback runs on OkHttp's
 * thread. save streams the body to disk, and every listener call goes through post to the main
 * looper. The cancelled flag is shared across threads: cancel sets it, the copy loop stops on it,
 * and post drops any callback that runs after it is set, including callbacks queued before the
 * cancel.
 */
package com.lorvivia.zjh.update.download;

import android.os.Handler;
import android.os.Looper;

import com.lorvivia.zjh.data.http.LocalServerInterceptor;
import com.lorvivia.zjh.utils.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version's apk to AppConstants.FilePaths.apkFile, which the progress dialog
 * then hands to the installer.
 */
public class DownloadTask {

    /**
     * One client is shared by every task.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();

    private final DownloadListener2 listener;
    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written on the caller's thread and read on OkHttp's thread and on the
     * main thread.
     */
    private volatile boolean cancelled;
    private Call call;

    public DownloadTask(DownloadListener2 listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    /**
     * Meant to be called once per task. A second call replaces call, so cancel would then reach
     * only the newest request.
     */
    public void execute() {
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(response.code(), response.message());
                        return;
                    }
                    save(response);
                } catch (IOException e) {
                    fail(-1, e.getMessage());
                } finally {
                    // Closed on every path, including a failed status and a failed write.
                    response.close();
                }
            }
        });
    }

    /** Stops the download; the listener hears nothing more. */
    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    private void save(Response response) throws IOException {
        // contentLength is -1 when the server sends no length, so onTotal can receive -1.
        final int total = (int) response.body().contentLength();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onTotal(total);
            }
        });
        File file = new File(AppConstants.FilePaths.apkFile);
        file.getParentFile().mkdirs();
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            int done = 0;
            // The flag is checked before each read, so a cancel stops the copy within one 8 KB
            // buffer. Progress is cumulative, for example 24576 after three full reads.
            while (!cancelled && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                final int progress = done;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress);
                    }
                });
            }
        } finally {
            out.close();
        }
        // Also reached when the loop ends because of a cancel, but post then drops the call.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    private void fail(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, message);
            }
        });
    }

    private void post(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so callbacks queued
                // before a cancel are dropped too.
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }
}
