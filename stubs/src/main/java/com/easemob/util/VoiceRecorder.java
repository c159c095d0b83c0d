// Stand-in for the Easemob chat SDK's voice recorder: records the microphone to an AMR file with
// Android's MediaRecorder and, while recording, posts the sound level (0..13) to the given Handler
// as Message.what every 100 ms.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    /** stopRecoding's answer when the recorder wrote nothing, as without the microphone permission. */
    private static final int NO_PERMISSION = -1011;
    private static final int LEVELS = 14;
    private static final int LEVEL_INTERVAL_MS = 100;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private File file;

    private final Runnable levelPoster = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            int level = recorder.getMaxAmplitude() * (LEVELS - 1) / 32767;
            handler.sendEmptyMessage(Math.min(LEVELS - 1, Math.max(0, level)));
            handler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording into baseDir (the chat voice folder when null); returns the file's path. */
    public String startRecording(String baseDir, String toUser, Context context) {
        discardRecording();
        File folder = baseDir == null ? PathUtil.getInstance().getVoicePath() : new File(baseDir);
        file = new File(folder, newFileName(toUser));
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            release();
            throw new IllegalStateException("can't prepare the recorder", e);
        }
        recorder.start();
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.post(levelPoster);
        return file.getAbsolutePath();
    }

    /**
     * Stops and keeps the recording; returns its length in seconds (0 when under a second, and then
     * nothing is kept), or -1011 when the recorder wrote nothing.
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        boolean stopped = stopRecorder();
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (!stopped || !file.isFile() || file.length() == 0) {
            file.delete();
            return NO_PERMISSION;
        }
        if (seconds <= 0) {
            file.delete();
        }
        return seconds;
    }

    /** Stops and throws the recording away. */
    public void discardRecording() {
        if (recorder != null) {
            stopRecorder();
            if (file != null) {
                file.delete();
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** The name of the file being (or last) recorded, else a new one for a clip to that user. */
    public String getVoiceFileName(String toUser) {
        return file == null ? newFileName(toUser) : file.getName();
    }

    private String newFileName(String toUser) {
        return toUser + System.currentTimeMillis() + ".amr";
    }

    private boolean stopRecorder() {
        boolean stopped = true;
        recording = false;
        handler.removeCallbacks(levelPoster);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start, before any sound was taken, fails: nothing was recorded
            stopped = false;
        }
        release();
        return stopped;
    }

    private void release() {
        recorder.release();
        recorder = null;
    }
}
