// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.common.executor;

/**
 * Tells TaskExecutor whether the kernel is connected. Until isReady() is true, execute2 holds
 * tasks in its pending queue and calls onPending.
 */
public interface ExecutorCallback {
    boolean isReady();

    void onPending();
}
