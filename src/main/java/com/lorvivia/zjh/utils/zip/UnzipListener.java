package com.lorvivia.zjh.utils.zip;

/**
 * Progress of ZipUtils.unzip, reported on the thread that unzips.
 */
public interface UnzipListener {

    void onStart();

    /** Percent of the entries written, 0 to 100. */
    void onProgress(int percent);

    /** ok is false when the archive could not be read or written out completely. */
    void onFinish(boolean ok);
}
