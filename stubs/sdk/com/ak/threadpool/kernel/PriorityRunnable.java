// Stand-in for the ak thread-pool library (not served): a small working thread-pool library.
package com.ak.threadpool.kernel;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A named task with a priority. In a priority queue a higher priority leaves first; equal
 * priorities leave in the order the tasks were made.
 */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String name;
    private final int priority;
    private final long sequence = SEQUENCE.getAndIncrement();

    public PriorityRunnable(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return name + "(" + priority + ")";
    }

    @Override
    public abstract void run();

    @Override
    public int compareTo(PriorityRunnable other) {
        if (priority != other.priority) {
            return priority > other.priority ? -1 : 1;
        }
        return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
    }
}
