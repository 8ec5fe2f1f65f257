// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.shell.base;

/**
 * Result of an ad request, delivered on the main thread.
 */
public interface TorchAdLoaderListener<T> {
    void onAdLoadFailed(int code, String message);
}
