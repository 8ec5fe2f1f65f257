// Stand-in for the ak thread-pool library (not served): a small working thread-pool library.
package com.ak.threadpool;

import android.os.Handler;
import android.os.Looper;

import com.ak.threadpool.kernel.ExecutorSupplier;

/**
 * Process-wide entry: one supplier of named executors, an optional catch callback, and
 * forMain, which posts to the main looper.
 */
public class DefaultExecutorManager {
    private static volatile DefaultExecutorManager instance;

    public static DefaultExecutorManager getInstance() {
        if (instance == null) {
            synchronized (DefaultExecutorManager.class) {
                if (instance == null) {
                    instance = new DefaultExecutorManager();
                }
            }
        }
        return instance;
    }

    private final ExecutorSupplier supplier = new ExecutorSupplier();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile CatchCallBack catchCallBack;

    private DefaultExecutorManager() {
    }

    public ExecutorSupplier getSupplier() {
        return supplier;
    }

    /**
     * Null until an app sets one; pool threads then print uncaught errors themselves.
     */
    public CatchCallBack getCatchCallBack() {
        return catchCallBack;
    }

    public void setCatchCallBack(CatchCallBack catchCallBack) {
        this.catchCallBack = catchCallBack;
    }

    /**
     * Runs the task on the main thread, always through the queue (also when called from it).
     */
    public void forMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
