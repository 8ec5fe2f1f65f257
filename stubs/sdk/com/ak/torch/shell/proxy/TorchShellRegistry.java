// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.shell.proxy;

import android.content.Context;

import com.ak.torch.common.executor.ExecutorCallback;
import com.ak.torch.common.executor.TaskExecutor;

/**
 * Connects the shell to its kernel. init() makes the proxy, gives TaskExecutor a callback that
 * is ready from then on, and drains the tasks that were waiting for the connection. Before
 * init, getProxy returns null.
 */
public class TorchShellRegistry {
    private static volatile TorchShellRegistry instance;

    public static TorchShellRegistry getInstance() {
        if (instance == null) {
            synchronized (TorchShellRegistry.class) {
                if (instance == null) {
                    instance = new TorchShellRegistry();
                }
            }
        }
        return instance;
    }

    private volatile TorchShellProxy proxy;

    private TorchShellRegistry() {
    }

    public void init() {
        synchronized (this) {
            if (proxy == null) {
                proxy = new TorchShellProxy();
            }
        }
        final TaskExecutor executor = TaskExecutor.getInstance();
        executor.setCallback(new ExecutorCallback() {
            @Override
            public boolean isReady() {
                return proxy != null;
            }

            @Override
            public void onPending() {
                executor.drainPending();
            }
        });
        executor.drainPending();
    }

    public TorchShellProxy getProxy(Context context) {
        return proxy;
    }
}
