/*
 * Starts a named HandlerThread and binds a Handler to its looper during construction; Runnables
 * posted to it run on that thread, and plain Messages reach the listener through the callback.
 */
package com.lorvivia.zjh.utils.looper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class LooperThread {

    protected HandlerThread thread;

    protected Handler handler;

    protected MessageListener listener;

    protected LooperThread(String name) {
        thread = new HandlerThread(name);
        startThread();
        createHandler();
    }

    /**
     * Must run before createHandler(): HandlerThread.getLooper() returns null for a thread that has
     * not been started.
     */
    private void startThread() {
        thread.start();
    }

    private void createHandler() {
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // listener must be set before any plain Message is sent.
                listener.onMessage();
                // False lets Handler.handleMessage run afterwards.
                return false;
            }
        });
    }

    public Handler getHandler() {
        return handler;
    }

    public interface MessageListener {
        void onMessage();
    }

}
