/*
 * Shared static pool: 5 threads start first, further tasks wait in a 10-slot queue, and only when
 * it is full does the pool grow toward 100 threads, whose extras idle out after 10000 seconds.
 */
package com.lorvivia.zjh.data;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);//设置线程池工作队列大小10
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Names carry a counter starting at 0, one per thread created.
            return new Thread(r, "myThreadPool thread:" + count.getAndIncrement());
        }
    };
    //线程池设置 时间单位 创建线程 自定义的工作队列（当创建的线程数大于核心线程数时）最后一个是用于设置创建线程的类，也可使用默认的.
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            5,//核心线程数
            100, //最大线程数
            10 * 1000, TimeUnit.SECONDS, workQueue, threadFactory);


    /**
     * 执行线程任务
     *
     * @param runnable
     */
    public static void execute(Runnable runnable) {
        // With 100 busy threads and a full queue, the default abort policy makes this throw
        // RejectedExecutionException.
        executor.execute(runnable);
    }
}
