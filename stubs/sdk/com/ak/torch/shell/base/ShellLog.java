// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.shell.base;

import android.util.Log;

public class ShellLog {
    private static final String TAG = "TorchShell";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
