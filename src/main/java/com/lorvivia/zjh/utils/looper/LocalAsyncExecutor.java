/*
 * Runs posted Runnables one after another on a single shared background looper thread, which the
 * holder class creates the first time getInstance is called.
 */
package com.lorvivia.zjh.utils.looper;

/**
 * 本地异步耗时执行
 */

public class LocalAsyncExecutor extends LooperThread {

    private LocalAsyncExecutor() {
        super("LocalAsyncTask");

    }

    public static LocalAsyncExecutor getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static LocalAsyncExecutor instance = new LocalAsyncExecutor();
    }


    public void post(Runnable runnable) {
        getInstance()
                .getHandler().post(runnable);
    }


}
