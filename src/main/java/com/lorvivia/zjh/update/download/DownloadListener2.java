package com.lorvivia.zjh.update.download;

/**
 * Progress of a DownloadTask, reported on the main thread, in bytes.
 */
public interface DownloadListener2 {

    void onTotal(int total);

    void onProgress(int progress);

    void onSuccess();

    /** code is the HTTP status, or -1 when no response came. */
    void onFailure(int code, String message);
}
