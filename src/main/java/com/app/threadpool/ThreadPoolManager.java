/*
 * Builds one fixed-size pool of daemon threads on the first getInstance call and hands the same
 * ExecutorService to every caller.
 */
package com.app.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池: 网络重连、消息入库等后台任务共用.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;

    private final ExecutorService executor;

    private ThreadPoolManager() {
        // At least two threads even on a one-core device; on eight cores the pool holds eight.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        // Core size equals max size and the queue is unbounded, so extra tasks wait in the queue
        // rather than starting new threads or being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Names run "app-pool-1", "app-pool-2" and so on, and the counter keeps climbing
                // as idle threads are reclaimed and re-created.
                Thread thread = new Thread(r, "app-pool-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive when only they remain.
                thread.setDaemon(true);
                return thread;
            }
        });
        // 空闲时核心线程也回收
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
