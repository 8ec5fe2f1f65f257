/*
 * Tests what Start_A opens and loads at launch. On a first run it opens the guide Switch_A, and
 * once the faff2rfadfaa preference holds 1 it opens BottomNavigationActivity. It also covers login
 * from a saved token and the fragments of the four bottom tabs. startApp builds Start_A and polls
 * until an activity start appears, because that start may follow server replies; the tests then
 * launch that intent themselves. MyHttp.userData is static, so setUp clears it and each login
 * check starts logged out.
 */
package a.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import a.fragment.DiscoverFragment;
import a.fragment.HomeFragment;
import a.fragment.PersonalFragment;
import a.fragment.TT_Fragment;
import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Start_ATest {

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        MyHttp.userData = null;
    }

    private static void savePref(String key, Object value) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("dataGroup", Context.MODE_PRIVATE).edit();
        // Chooses putInt or putString by the value's type, so any value that is not an Integer
        // must be a String.
        if (value instanceof Integer) e.putInt(key, (Integer) value); else e.putString(key, (String) value);
        e.commit();
    }

    /** Launches Start_A and waits for the screen it opens next. */
    private static Intent startApp() {
        Robolectric.buildActivity(Start_A.class).setup();
        // One-element array lets the anonymous Callable hand back the intent it found.
        final Intent[] next = new Intent[1];
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return (next[0] = AppRun.nextStarted()) != null; }
        }));
        return next[0];
    }

    private static Fragment shownFragment(Activity activity) {
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            // Returns the first visible fragment, or null when none is visible.
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheHomeTab() {
        Intent next = startApp();
        assertEquals(Switch_A.class.getName(), next.getComponent().getClassName());
        Activity guide = AppRun.launch(next);
        // Leaving the guide from page 2 opens the tab screen and finishes the guide.
        AppRun.swipeAndTap(AppRun.find(guide.getWindow().getDecorView(), ViewPager.class), 2);
        next = AppRun.nextStarted();
        assertEquals(BottomNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(shownFragment(AppRun.launch(next)) instanceof HomeFragment);
    }

    @Test
    public void laterLaunchOpensHomeWithTheServersCounts() throws Exception {
        savePref("faff2rfadfaa", 1);
        Intent next = startApp();
        assertEquals(BottomNavigationActivity.class.getName(), next.getComponent().getClassName());
        // The count comes from the server's data, so the test holds for however many orgs it
        // stores.
        int orgs = StandInServer.store().db.getJSONArray("orgs").length();
        assertEquals(orgs, HomeFragment.nums_gov);
        final Activity home = AppRun.launch(next);
        // The displayed count is half the org total, using integer division: 7 orgs would show 3.
        final String shown = "法律服务机构  " + orgs / 2 + "  家";
        // The counter's first step comes 100 ms on: let the app's clock run that far.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return AppRun.texts(home.getWindow().getDecorView()).contains(shown); }
        }));
    }

    @Test
    public void theFourTabsEachShowTheirFragment() {
        Activity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        // Home is tapped last, because it is the start tab, so every tap moves away from the tab
        // shown before it.
        int[] items = {R.id.navigation_discover, R.id.navigation_tt, R.id.navigation_personal, R.id.navigation_home};
        Class<?>[] shown = {DiscoverFragment.class, TT_Fragment.class, PersonalFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // Lets the fragment transaction settle before the visible fragment is looked up.
            AppRun.settle(100);
            assertTrue(shown[i].getSimpleName(), shown[i].isInstance(shownFragment(main)));
        }
    }

    @Test
    public void aSavedTokenLogsTheUserInAtStart() throws Exception {
        // Token issued by the server for this account, saved where the app keeps it.
        savePref("sfdasfassssaa", AppRun.token("13800138002", "abc123"));
        startApp();
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return MyHttp.userData != null; }
        }));
        // Account 1002 is the one behind 13800138002.
        assertEquals("1002", MyHttp.userData.getAccountId());
    }

    @Test
    public void aRefusedTokenLeavesTheUserLoggedOut() {
        savePref("sfdasfassssaa", "expired-token");
        startApp();
        // A fixed settle instead of a wait, since success here means nothing happens.
        AppRun.settle(500);
        assertNull(MyHttp.userData);
        // Configs.token stays empty after the refused token.
        assertEquals("", Configs.token);
    }
}
