/*
 * Gives process-wide access to one Handler bound to the main Looper and to an Executor that runs
 * each task by posting it to that Handler. It also hands out the shared background pool owned by
 * ThreadPoolManager. The singleton is created lazily under the class lock. The several getter
 * names return the same objects.
 */
package com.app.thread;

import android.os.Handler;
import android.os.Looper;

import com.app.threadpool.ThreadPoolManager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 主线程 Handler 与执行器: 主线程执行器把任务投递到主线程, 后台执行器交给线程池.
 */
public class MainHandlerHelper {
    private static MainHandlerHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * execute never runs the command inline, even when it is called on the main thread; the
     * command is queued behind messages that were already posted.
     */
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    protected MainHandlerHelper() {
    }

    public static synchronized MainHandlerHelper getInstance() {
        if (instance == null) {
            instance = new MainHandlerHelper();
        }
        return instance;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 主线程执行器
     */
    public Executor getExecutor() {
        return mainExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public Executor mainExecutor() {
        return mainExecutor;
    }

    public Executor mainThread() {
        return mainExecutor;
    }

    /**
     * 后台执行器
     */
    public ExecutorService getBackgroundExecutor() {
        // Not owned here: this is ThreadPoolManager's singleton pool, so shutting it down affects
        // every other user of that pool.
        return ThreadPoolManager.getInstance().getExecutor();
    }

    public ExecutorService backgroundExecutor() {
        return getBackgroundExecutor();
    }

    public ExecutorService backgroundThread() {
        return getBackgroundExecutor();
    }

    public ExecutorService getWorkExecutor() {
        return getBackgroundExecutor();
    }
}
