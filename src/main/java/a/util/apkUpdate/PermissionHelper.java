/*
 * Checks and requests Android runtime permissions on behalf of the Activity passed to the
 * constructor. Below API 23 (M) both methods return early: the check reports everything granted
 * and the request does nothing, so callers can check first and request only when the check returns
 * false.
 */
package a.util.apkUpdate;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {
    Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 是否已经获取全部权限的权限
     */
    public boolean checkPermissionAllGranted(String[] myPermission) {
        // 6.0以下开放全部权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first permission that is not granted; an empty array passes the loop and
        // yields true.
        for (String one : myPermission) {
            if (ActivityCompat.checkSelfPermission(activity, one) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请一个或集合的权限
     */

    public void requestPermissionAllGranted(String[] myPermission, int requestCode) {
        // 6.0以下开放全部权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ActivityCompat.requestPermissions(activity,
                myPermission,
                requestCode);
    }
}
