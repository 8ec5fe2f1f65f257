// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.shell.loader;

import android.content.Context;

import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;

/**
 * Holds the request (context, listener, slots); nothing in the app loads through it.
 */
public class TorchNativeAdLoaderImpl implements TorchNativeAdLoader {
    private final Context context;
    private final TorchAdLoaderListener<TorchNativeAd> listener;
    private final TorchAdSpace[] adSpaces;

    public TorchNativeAdLoaderImpl(Context context, TorchAdLoaderListener<TorchNativeAd> listener, TorchAdSpace... adSpaces) {
        this.context = context;
        this.listener = listener;
        this.adSpaces = adSpaces;
    }
}
