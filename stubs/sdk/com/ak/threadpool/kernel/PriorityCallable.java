// Stand-in for the ak thread-pool library (not served): a small working thread-pool library.
package com.ak.threadpool.kernel;

import java.util.concurrent.Callable;

/**
 * A named Callable with a priority, for submit. (submit wraps it in a FutureTask, so it belongs
 * on an executor with a FIFO queue.)
 */
public abstract class PriorityCallable<T> implements Callable<T> {
    private final String name;
    private final int priority;

    public PriorityCallable(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return name + "(" + priority + ")";
    }
}
