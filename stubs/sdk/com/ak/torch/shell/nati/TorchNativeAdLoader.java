// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.shell.nati;

/**
 * Loader for native ads, as returned by TorchAd.getNativeAdLoader.
 */
public interface TorchNativeAdLoader {
}
