package com.lorvivia.zjh.db.dao;

import android.os.Handler;

import java.util.List;

/**
 * 描述：针对于有数据变化订阅的Observer，采用Handler机制
 */
public abstract class DataObserver extends Handler {
    /**
     * which data operation for symbol.
     */
    public enum DataOperation{
        INSERT, DELETE, UPDATE, REFRESH
    }

    public static class ChangeEntry {
        /**
         * the changed row's id, and what was done to it.
         */
        public Long entryID;
        public DataOperation operation;
        /**
         * a anything object as extra data from your observable.
         */
        public Object payload;
    }

    /**
     * Runs on whatever thread calls it; the list is not copied, so it must not be changed after
     * this call, because it is read later on this handler's looper thread.
     */
    public void onChange(final List<ChangeEntry> changes) {
        post(new Runnable() {
            @Override
            public void run() {
                onChangeOnUiThread(changes);
            }
        });
    }

    /**
     * This method is called on the handler's thread when
     * data is changed on another thread.
     */
    public abstract void onChangeOnUiThread(List<ChangeEntry> changes);
}
