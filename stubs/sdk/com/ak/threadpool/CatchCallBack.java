// Stand-in for the ak thread-pool library (not served): a small working thread-pool library.
package com.ak.threadpool;

/**
 * Receives a Throwable that escaped a task on a pool thread.
 */
public interface CatchCallBack {
    void onExceptionCatched(Throwable t);
}
