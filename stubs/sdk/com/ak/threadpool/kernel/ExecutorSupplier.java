// Stand-in for the ak thread-pool library (not served): a small working thread-pool library.
package com.ak.threadpool.kernel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Named executors. Adding a config under a name already in use shuts the old executor down
 * (its queued tasks still run) and replaces it.
 */
public class ExecutorSupplier {
    private final Map<String, ExecutorService> executors = new ConcurrentHashMap<String, ExecutorService>();

    public void addExecutor(ExecutorConfig config) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(config.getCorePoolSize(), config.getMaxPoolSize(),
                ExecutorConfig.KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, config.getWorkQueue(), config.getThreadFactory());
        if (config.isCoreThreadTimeOut()) {
            executor.allowCoreThreadTimeOut(true);
        }
        ExecutorService old = executors.put(config.getName(), executor);
        if (old != null) {
            old.shutdown();
        }
    }

    /**
     * @return the executor added under this name, or null
     */
    public ExecutorService getExecutor(String name) {
        return executors.get(name);
    }
}
