package com.lorvivia.zjh.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lorvivia.zjh.ZJHApplication;

import java.io.IOException;

/**
 * Holds a lazily created singleton; every playAsset call builds its own MediaPlayer.
 */
public class SoundPlayUtils {
    private static volatile SoundPlayUtils instance = null;

    static {
        new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    public SoundPlayUtils(final Context context) {

    }

    /**
     * Double-checked locking on a volatile field, so no thread sees a half-built instance. Once it
     * exists, the context passed on later calls is ignored.
     */
    public static SoundPlayUtils getInstance(Context context) {

        if (instance == null) {

            synchronized (SoundPlayUtils.class) {
                if (instance == null) {
                    instance = new SoundPlayUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * assetName is a path under assets. Any IOException from opening or preparing is printed and
     * nothing plays.
     */
    public void playAsset(String assetName) {
        MediaPlayer player = new MediaPlayer();
        AssetManager assetManager = ZJHApplication.getInstance().getResources().getAssets();
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = assetManager.openFd(assetName);
            // The offset and length are needed because openFd gives a descriptor into the APK
            // file, not a standalone file. Compressed assets make openFd throw.
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor
                    .getStartOffset(), fileDescriptor.getLength());
            player.prepare();
            player.start();
            player.setVolume(1.0f, 1.0f);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

}
