// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.shell.proxy;

import android.content.Context;

import com.ak.threadpool.DefaultExecutorManager;
import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.splash.TorchNativeSplashAd;

/**
 * The connected kernel. Every ad request is answered with "no ad" (CODE_NO_AD, MESSAGE_NO_AD)
 * through onAdLoadFailed on the main thread; invoke commands are accepted and do nothing.
 */
public class TorchShellProxy {
    public static final int CODE_NO_AD = 20001;
    public static final String MESSAGE_NO_AD = "暂无广告";

    TorchShellProxy() {
    }

    public void loadNativeSplashAd(Context context, String adSpace, int loadType,
                                   final TorchAdLoaderListener<TorchNativeSplashAd> listener) {
        DefaultExecutorManager.getInstance().forMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(CODE_NO_AD, MESSAGE_NO_AD);
                }
            }
        });
    }

    public Object invoke(int command, Object... args) {
        return null;
    }
}
