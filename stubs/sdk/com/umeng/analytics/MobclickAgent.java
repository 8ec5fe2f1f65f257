// Stand-in for Umeng analytics (com.umeng.umsdk:common). The served 9.8.9 AAR's MobclickAgent fails to
// load under Robolectric (VerifyError: expecting a stackmap frame), and analytics is an outside
// service: this keeps the last location the app reports, nothing more.
package com.umeng.analytics;

public class MobclickAgent {
    private static double latitude;
    private static double longitude;

    public static void setLocation(double latitude, double longitude) {
        MobclickAgent.latitude = latitude;
        MobclickAgent.longitude = longitude;
    }
}
