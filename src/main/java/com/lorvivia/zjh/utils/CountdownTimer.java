/*
 * Runs a main-thread countdown by reposting one Runnable, which measures the time left against an
 * end point fixed in start(). start() drops any pending tick before posting a new one. cancel()
 * removes the pending tick and sets a flag that the tick checks first.
 */
package com.lorvivia.zjh.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer (onTick every interval on the main thread, then
 * onFinish), whose length can be changed between runs with setMillisInFuture.
 */
public abstract class CountdownTimer {

    private long millisInFuture;
    private final long countdownInterval;
    private long stopTimeInFuture;
    private boolean cancelled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // elapsedRealtime doesn't move when the wall clock is changed.
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            onTick(millisLeft);
            // The delay is capped by the time left so that onFinish isn't late. For example, 10000
            // ms with a 3000 ms interval ticks at 10000, 7000, 4000 and 1000 left, then finishes
            // 1000 ms later.
            handler.postDelayed(this, Math.min(countdownInterval, millisLeft));
        }
    };

    public CountdownTimer(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    /** The length of the next start(). */
    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public final synchronized CountdownTimer start() {
        handler.removeCallbacks(tick);
        cancelled = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
