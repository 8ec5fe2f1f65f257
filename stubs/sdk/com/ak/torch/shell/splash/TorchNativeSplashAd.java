// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.shell.splash;

/**
 * A native splash ad (the stand-in never has one).
 */
public interface TorchNativeSplashAd {
}
