/*
 * Moves a result onto a given Handler: callback posts a Runnable, and callbackOnHandler runs later
 * on that Handler's thread.
 */
package com.lorvivia.zjh.data;

import android.os.Handler;

public abstract class HandlerResultCallback implements ResultCallback {

    private Handler mHandler;

    public HandlerResultCallback(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void callback(final CallbackInfo<?> info) {
        // With a null handler the result is silently dropped and callbackOnHandler never runs.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbackOnHandler(info);
                }
            });
        }
    }

    /**
     * Called on the handler's thread.
     */
    public abstract void callbackOnHandler(final CallbackInfo<?> info);

}
