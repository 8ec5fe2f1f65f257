// Stand-in for the ak thread-pool library (not served): a small working thread-pool library.
package com.ak.threadpool.kernel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

/**
 * Description of one named executor; ExecutorSupplier.addExecutor builds a ThreadPoolExecutor
 * from it. Idle threads are kept for KEEP_ALIVE_SECONDS.
 */
public class ExecutorConfig {
    public static final long KEEP_ALIVE_SECONDS = 30;

    private String name;
    private int corePoolSize = 1;
    private int maxPoolSize = 1;
    private boolean coreThreadTimeOut;
    private ThreadFactory threadFactory = Executors.defaultThreadFactory();
    private BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    /**
     * Lets core threads end after KEEP_ALIVE_SECONDS idle, too.
     */
    public void allowCoreThreadTimeOut() {
        this.coreThreadTimeOut = true;
    }

    public boolean isCoreThreadTimeOut() {
        return coreThreadTimeOut;
    }

    public void setThreadFactory(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    public ThreadFactory getThreadFactory() {
        return threadFactory;
    }

    /**
     * A PriorityBlockingQueue needs Comparable tasks, i.e. PriorityRunnable passed to execute.
     */
    public void setWorkQueue(BlockingQueue<Runnable> workQueue) {
        this.workQueue = workQueue;
    }

    public BlockingQueue<Runnable> getWorkQueue() {
        return workQueue;
    }
}
