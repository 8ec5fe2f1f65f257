/*
 * Turns off the shifting behaviour of a bottom navigation bar by writing a private flag on its
 * menu view through reflection. It then clears shifting mode on each item view and re-applies each
 * item's checked state. If the field is missing or cannot be accessed, the method returns without
 * changing the bar.
 */
package a.util;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import java.lang.reflect.Field;

/**
 * 禁用 底部导航切换动画
 */

public class BottomNavigationViewHelper {
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView navigationView) {

        // The first child is expected to be the menu view; otherwise this cast throws.
        BottomNavigationMenuView mMenuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        //反射型为.class
        Class<? extends BottomNavigationMenuView> mMenuViewClass = mMenuView.getClass();
        //通过反射找到弹跳晏标志
        try {

            //暴力访问
            Field shiftMode = mMenuViewClass.getDeclaredField("mShiftingMode");
            shiftMode.setAccessible(true);

            shiftMode.setBoolean(mMenuView, false);

            shiftMode.setAccessible(false);

            for (int i = 0; i < mMenuView.getChildCount(); i++) {

                BottomNavigationItemView itemView = (BottomNavigationItemView) mMenuView.getChildAt(i);

                itemView.setShiftingMode(false);

                // Setting the checked state again refreshes each item after its mode changes.
                itemView.setChecked(itemView.getItemData().isChecked());

            }

        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }
}
