/*
 * Plays a sound from the app's assets through a lazily created singleton. Each playAsset call uses
 * its own MediaPlayer, which is released when playback completes or when loading fails.
 */
package com.lorvivia.zjh.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.lorvivia.zjh.ZJHApplication;

import java.io.IOException;

public class SoundPlayUtils {
    /**
     * volatile lets the double-checked lock in getInstance publish the instance to other threads.
     */
    private static volatile SoundPlayUtils instance = null;

    /**
     * The context is ignored, so only the first getInstance call's argument matters and nothing is
     * retained.
     */
    public SoundPlayUtils(final Context context) {

    }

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
     * A new player is used on each call, so overlapping sounds play at the same time; assets are
     * opened through the application instance, not a caller's context.
     */
    public void playAsset(String assetName) {
        MediaPlayer player = new MediaPlayer();
        AssetManager assetManager = ZJHApplication.getInstance().getResources().getAssets();
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = assetManager.openFd(assetName);
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor
                    .getStartOffset(), fileDescriptor.getLength());
            // Releasing on completion frees the player once playback ends.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
            player.setVolume(1.0f, 1.0f);
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        } finally {
            // The asset descriptor can be closed once setDataSource has returned, so closing it
            // here after start does not stop playback.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

}
