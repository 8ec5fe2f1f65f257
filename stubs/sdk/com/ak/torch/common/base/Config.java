// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.common.base;

import android.content.Context;

/**
 * Settings the shell stores at init.
 */
public class Config {
    public static boolean DEBUG;
    public static boolean ADTEST;
    public static Context CONTEXT;
}
