// Stand-in for the Baidu map SDK (not served): nothing is rendered here, so the map engine needs no
// set-up; the start-up call is kept so the app's Application can make it as it would on a device.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
