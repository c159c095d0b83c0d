/*
 * Captures microphone audio on a background thread and streams it into a WAV file at one fixed
 * path. init() builds the AudioRecord, startRecord() launches the writer thread, and stopRecord()
 * or reset() clear the volatile recording flag that ends its read loop. The thread first writes a
 * blank 44-byte header, then appends PCM chunks, forwards each one to the listener and posts the
 * elapsed time once per second. When the loop ends it fills in the header and posts the file's
 * path.
 */
package com.lorvivia.zjh.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM into a WAV file (the voice note of a work
 * order). Needs RECORD_AUDIO. onRecordTime and onRecordComplete come on the main thread, onAudioData
 * on the recording thread.
 */
public class AudioRecorder {

    /**
     * Two bytes per sample on one channel make 32000 bytes of audio per second. That figure is the
     * divisor for the elapsed time and the header's byte rate.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public interface OnRecordListener {
        void onRecordTime(long recordMillis);

        void onAudioData(byte[] data, int offset, int len);

        void onRecordComplete(String recordPath);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every recording truncates this same file, so an earlier take is lost unless it was copied
     * away first.
     */
    private final String path = AppConstants.FilePaths.tempCacheDir + "/work_order_record.wav";
    private int bufferSize;
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Volatile because the main thread clears it while the writer thread polls it in its loop.
     */
    private volatile boolean recording;
    private OnRecordListener listener;

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    public void init() {
        release();
        // The writer thread sizes its read buffer from this value, so each read returns at most
        // this many bytes.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
    }

    /** Drops any running recording and frees the microphone; call init() again before reuse. */
    public void release() {
        reset();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** Starts a new recording, replacing the last file. */
    public void startRecord() {
        if (recording || audioRecord == null) {
            return;
        }
        // Waits for an earlier writer thread to finish its header and completion post before a new
        // one opens the same file.
        joinRecordThread();
        // Set before the thread starts; otherwise its loop would read false and end at once with
        // an empty file.
        recording = true;
        audioRecord.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeRecording();
            }
        }, "AudioRecorder");
        recordThread.start();
    }

    /** Ends the recording; the listener then gets the file's path. */
    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        audioRecord.stop();
    }

    /** Drops the running recording without reporting it. */
    public void reset() {
        // The listener is hidden while the thread is stopped and joined, so the writer reads null
        // at its end and posts no onRecordComplete for the dropped take. The listener is put back
        // afterwards.
        OnRecordListener current = listener;
        listener = null;
        stopRecord();
        joinRecordThread();
        listener = current;
    }

    private void joinRecordThread() {
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
    }

    private void writeRecording() {
        File file = new File(path);
        file.getParentFile().mkdirs();
        byte[] buffer = new byte[bufferSize];
        long dataLength = 0;
        // Starts at -1 so that the first chunk, at second 0, already posts a time.
        long reportedSeconds = -1;
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Reserves 44 zero bytes for the header, which can only be filled in once the data
                // length is known.
                out.write(new byte[44]);
                while (recording) {
                    int count = audioRecord.read(buffer, 0, buffer.length);
                    // Zero or negative results carry no audio, so they are skipped and the flag is
                    // checked again.
                    if (count <= 0) {
                        continue;
                    }
                    out.write(buffer, 0, count);
                    dataLength += count;
                    OnRecordListener current = listener;
                    if (current != null) {
                        current.onAudioData(buffer, 0, count);
                    }
                    // Converts bytes to milliseconds. For example, 48000 bytes / 32000 per second
                    // gives 1500 ms, so second 1 is posted once and later chunks within that
                    // second post nothing.
                    final long millis = dataLength * 1000 / (SAMPLE_RATE * 2);
                    if (millis / 1000 != reportedSeconds) {
                        reportedSeconds = millis / 1000;
                        postTime(millis);
                    }
                }
            } finally {
                out.close();
            }
            writeWavHeader(file, dataLength);
        } catch (IOException e) {
            // On failure no completion is posted.
            e.printStackTrace();
            return;
        }
        // Read now: reset() has taken the listener away while it waits for this thread.
        final OnRecordListener current = listener;
        if (current != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    current.onRecordComplete(path);
                }
            });
        }
    }

    /**
     * The listener is read when the post runs on the main thread, not when it was queued.
     */
    private void postTime(final long millis) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordTime(millis);
                }
            }
        });
    }

    private static void writeWavHeader(File file, long dataLength) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        // RandomAccessFile writes big-endian, so each number is byte-reversed into the
        // little-endian order that WAV uses. This overwrites the placeholder at the start of the
        // file.
        RandomAccessFile wav = new RandomAccessFile(file, "rw");
        try {
            wav.writeBytes("RIFF");
            // The RIFF size counts everything after the first 8 bytes: the remaining 36 header
            // bytes plus the audio, for example 36 + 32000 for one second.
            wav.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
            wav.writeBytes("WAVEfmt ");
            wav.writeInt(Integer.reverseBytes(16));
            // Format 1 is uncompressed PCM, and the next value is one channel. Later, block align
            // 2 and 16 bits describe each sample.
            wav.writeShort(Short.reverseBytes((short) 1));
            wav.writeShort(Short.reverseBytes((short) 1));
            wav.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            wav.writeInt(Integer.reverseBytes(byteRate));
            wav.writeShort(Short.reverseBytes((short) 2));
            wav.writeShort(Short.reverseBytes((short) 16));
            wav.writeBytes("data");
            wav.writeInt(Integer.reverseBytes((int) dataLength));
        } finally {
            wav.close();
        }
    }
}
