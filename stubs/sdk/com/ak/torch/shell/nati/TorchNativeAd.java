// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.shell.nati;

/**
 * A native ad (the stand-in never has one).
 */
public interface TorchNativeAd {
}
