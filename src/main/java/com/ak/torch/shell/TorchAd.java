/*
 * Static entry point of the ad SDK. initSdk stores the debug flags and context in Config and
 * initialises the shell registry. Later calls load ads or send settings through a proxy obtained
 * from that registry for the given context. Splash loading and channel setting are queued on the
 * TaskExecutor background pool at priority 99, so they run only once the executor's callback is
 * ready or its pending queue is drained. When a splash proxy cannot be reached, the listener is
 * told through forFail.
 */
package com.ak.torch.shell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.threadpool.DefaultExecutorManager;
import com.ak.threadpool.kernel.PriorityRunnable;
import com.ak.torch.common.base.Config;
import com.ak.torch.common.executor.TaskExecutor;
import com.ak.torch.shell.proxy.TorchShellProxy;
import com.ak.torch.shell.proxy.TorchShellRegistry;
import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.base.ShellLog;
import com.ak.torch.shell.loader.TorchNativeAdLoaderImpl;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;
import com.ak.torch.shell.splash.TorchNativeSplashAd;
import com.lucan.ajtools.library.annotation.AJDelete;
import com.lucan.ajtools.library.tag.Indate;

/**
 * 接入SDK核心类
 */
@AJDelete
public final class TorchAd {

    private TorchAd() {

    }

    public static final int TYPE_ERROR = -1;
    //内部使用
    public static final int TYPE_INNER = 1;
    //加载所有
    public static final int LOAD_TYPE_ALL = 0;
    //加载离线资源
    public static final int LOAD_TYPE_OFFLINE = 1;

    /**
     * 初始化支撑核心服务
     *
     * @param context 上下文
     */
    @AJDelete(indate = Indate.INNER)
    public static void initSdk(@NonNull Context context, boolean isDebug, boolean adTest) {
        initSdkReal(context, isDebug, adTest);
    }

    /**
     * 真正的初始化支撑服务
     *
     * @param context 上下文
     * @param adTest  是否是测试
     */
    private static void initSdkReal(@NonNull Context context, boolean debug, boolean adTest) {
        // A null context is logged and the method returns before any Config field is written or
        // the registry is initialised.
        if (context == null) {
            ShellLog.error("初始化失败，context为空");
            return;
        }
        // These are assigned before the registry init runs, so anything it reads from Config
        // already holds the new values.
        Config.DEBUG = debug;
        Config.ADTEST = adTest;
        Config.CONTEXT = context;
        TorchShellRegistry.getInstance().init();
    }

    /**
     * 获取内部加载器
     *
     * @param act      上下文
     * @param listener 广告加载监听
     * @param adSpaces 广告位
     * @return 加载器
     */
    @Nullable
    public static TorchNativeAdLoader getNativeAdLoader(Context act, TorchAdLoaderListener<TorchNativeAd> listener, TorchAdSpace... adSpaces) {
        // Builds a new loader on each call, directly on the caller's thread, unlike the splash and
        // channel paths, which are queued on the executor.
        return new TorchNativeAdLoaderImpl(act, listener, adSpaces);

    }

    /**
     * 获取开屏广告
     *
     * @param act      上下文
     * @param listener 广告加载监听
     * @param adSpace  广告位
     */
    public static void getNativeSplashAd(final Context act, final String adSpace, final int loadType, final TorchAdLoaderListener<TorchNativeSplashAd> listener) {
        // Runs on a background pool thread. A null proxy and any throwable from the lookup or load
        // both end in the same failure, code 0, passed to forFail.
        TaskExecutor.getInstance().execute2(new PriorityRunnable("native_splash", 99) {
            @Override
            public void run() {
                try {
                    TorchShellProxy shellProxy = TorchShellRegistry.getInstance().getProxy(act);
                    if (shellProxy != null) {
                        shellProxy.loadNativeSplashAd(act, adSpace, loadType, listener);
                    } else {
                        forFail(listener, 0, "未与内核建立连接");
                    }
                } catch (Throwable e) {
                    forFail(listener, 0, "未与内核建立连接");
                }
            }
        });
    }

    /**
     * 设置渠道号
     *
     * @param context 上下文
     * @param channel 渠道号
     */
    public static void setChannel(final Context context, final String channel) {
        // Fire and forget, with no listener. If the proxy is null or the call throws, the channel
        // is dropped without any report.
        TaskExecutor.getInstance().execute2(new PriorityRunnable("setChannel", 99) {
            @Override
            public void run() {
                try {
                    TorchShellProxy shellProxy = TorchShellRegistry.getInstance().getProxy(context);
                    if (shellProxy != null) {
                        // The channel reaches the proxy through its generic invoke entry, keyed by
                        // the operation code shown, together with the context.
                        shellProxy.invoke(71012, context, channel);
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        });
    }

    /**
     * 主线程回调
     *
     * @param listener 广告加载监听
     * @param code     失败码
     * @param message  错误消息
     */
    private static void forFail(final TorchAdLoaderListener<TorchNativeSplashAd> listener, final int code, final String message) {
        // The listener is not called on the pool thread; the call is handed to the manager's
        // forMain, and a null listener makes it a no-op.
        DefaultExecutorManager.getInstance().forMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(code, message);
                }
            }
        });

    }
}
