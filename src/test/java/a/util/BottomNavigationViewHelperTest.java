/*
 * Inflates activity_bottom_navigation under AppTheme and checks
 * BottomNavigationViewHelper.disableShiftMode. Before the call, the four-item menu is shifting and
 * an unchecked item hides its label. After it, every item shows a label, and item 0 stays checked
 * both in the menu and in its item view.
 */
package a.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import a.law12348.R;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationViewHelperTest {

    /**
     * An item view has a small and a large label with design-library ids; either one being visible
     * counts as shown.
     */
    private static boolean labelShown(BottomNavigationItemView item) {
        return item.findViewById(android.support.design.R.id.smallLabel).getVisibility() == View.VISIBLE
                || item.findViewById(android.support.design.R.id.largeLabel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void disableShiftModeShowsEveryLabelAndKeepsTheCheckedItem() {
        // The layout is inflated under the app's theme, as its activity would inflate it.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(R.layout.activity_bottom_navigation, null);
        BottomNavigationView navigation = root.findViewById(R.id.navigation);
        // Child 0 of BottomNavigationView is its menu view, which holds one item view per menu
        // item.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        assertEquals(4, menuView.getChildCount());
        // Four items shift: the unchecked ones hide their labels.
        assertFalse(labelShown((BottomNavigationItemView) menuView.getChildAt(1)));

        BottomNavigationViewHelper.disableShiftMode(navigation);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            assertTrue("label of item " + i, labelShown((BottomNavigationItemView) menuView.getChildAt(i)));
        }
        assertTrue(navigation.getMenu().getItem(0).isChecked());
        assertTrue(((BottomNavigationItemView) menuView.getChildAt(0)).getItemData().isChecked());
    }
}
