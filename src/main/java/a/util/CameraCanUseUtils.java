/*
 * Reports whether camera 0 can be opened and oriented; any exception yields false, and on success
 * the camera is released before returning.
 */
package a.util;

import android.hardware.Camera;

/**
 * 判断摄像头是否被占用
 */

public class CameraCanUseUtils {
    /**
     * 返回开启摄像头成功或失败
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            canUse = false;
        }
        if(canUse) {
            mCamera.release();
        }
        return canUse;
    }
}
