/*
 * Adds a fragment into a container view by its resource id through a new fragment transaction that
 * is committed right away.
 */
package a.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * fragment 管理类
 */
public class ActivityUtils {

    /**
     * fragmen进行提交事务
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int resId) {
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        transaction.add(resId, fragment);
        // commit() schedules the transaction rather than running it at once.
        transaction.commit();
    }
}
