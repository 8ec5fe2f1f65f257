/*
 * Tests the personal tab of BottomNavigationActivity under Robolectric. setUp clears the
 * "dataGroup" preferences so no login carries over between tests. Each test logs in through AppRun
 * when needed, opens the tab by clicking its navigation item, and waits on the idle loop for the
 * user's name, verification state and the three counters in gridView_user. Taps on the tab's lists
 * and grids are then checked against the activity they start and the URL left in Configs.webUrl.
 */
package a.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import a.fragment.activity.Login_A;
import a.fragment.activity.Set_A;
import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

/** G1: the 我的 tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        // commit() writes synchronously, so the cleared state is in place before the activity
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("dataGroup", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static ActivityController<BottomNavigationActivity> personalTab() {
        ActivityController<BottomNavigationActivity> c = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        c.get().findViewById(R.id.navigation_personal).performClick();
        // 100 ms of looper time lets the fragment switch finish before views are looked up.
        AppRun.settle(100);
        return c;
    }

    private static void awaitTexts(final Activity a, final String... shown) {
        // The assertion message is the screen's texts, so a failure shows what was shown instead.
        assertTrue(AppRun.texts(a.getWindow().getDecorView()).toString(), AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<String> t = AppRun.texts(a.getWindow().getDecorView());
                return t.containsAll(Arrays.asList(shown));
            }
        }));
    }

    /** A view of the personal tab (the hidden home tab has views of the same ids). */
    private static View view(Activity a, int id) {
        for (Fragment f : ((BottomNavigationActivity) a).getSupportFragmentManager().getFragments())
            if (f instanceof PersonalFragment) return f.getView().findViewById(id);
        throw new AssertionError("no personal tab");
    }

    private static void tap(Activity a, int listId, int position) {
        // The shadow performs the item click by position only.
        shadowOf((AdapterView<?>) view(a, listId)).performItemClick(position);
    }

    @Test
    public void theTabShowsTheUserAndTheServersCounts() throws Exception {
        AppRun.logIn("zhangsan", "123456");
        Activity a = personalTab().get();
        awaitTexts(a, "张三", "已实名", "群众");
        // zhangsan's three counters read 2, 1, 1.
        awaitCounts(a, 2, 1, 1);

        // The first user's token and cached data are cleared so the second login starts logged
        // out.
        Configs.token = "";
        MyHttp.userData = null;
        AppRun.logIn("lisi", "abc123");
        a = personalTab().get();
        awaitTexts(a, "李四", "未实名");
        awaitCounts(a, 0, 2, 0);
    }

    private static void awaitCounts(final Activity a, Integer... n) {
        final List<Integer> want = Arrays.asList(n);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return counts(a).equals(want); }
        }));
    }

    private static List<Integer> counts(Activity a) {
        AdapterView<?> grid = (AdapterView<?>) view(a, R.id.gridView_user);
        Integer[] n = new Integer[3];
        for (int i = 0; i < 3; i++)
            n[i] = Integer.valueOf(((android.widget.TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_num)).getText().toString());
        return Arrays.asList(n);
    }

    @Test
    public void itsEntriesOpenTheirPagesAndLegalAidFetchesABill() throws Exception {
        Activity a = personalTab().get();
        // Logged out, the first list row leads to login and the settings icon to Set_A.
        tap(a, R.id.listView, 0);
        assertEquals(Login_A.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        view(a, R.id.icon_set).performClick();
        assertEquals(Set_A.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        AppRun.logIn("zhangsan", "123456");
        a = personalTab().get();
        tap(a, R.id.gridView_user, 0);
        assertEquals(WebV.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // Logged in, the first counter opens WebV on the attention page, with isLogin=1 at the end
        // of the URL.
        assertTrue(Configs.webUrl, Configs.webUrl.startsWith(Configs.inputWebUrl + "myAttention?") && Configs.webUrl.endsWith("isLogin=1"));
        tap(a, R.id.gridView, 1);
        assertTrue(Configs.webUrl, Configs.webUrl.startsWith(Configs.inputWebUrl + "myEntrustList?"));
        // This start is consumed so the wait below sees only the one started by row 5.
        AppRun.nextStarted();

        tap(a, R.id.listView, 5);
        // Row 5 starts its page only after a request returns, so the test waits for an activity
        // start.
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return AppRun.nextStarted() != null; }
        }));
        // The bill number comes back from the server, so only its digits are matched.
        assertTrue(Configs.webUrl, Configs.webUrl.matches("https://fywe\\.gdsf\\.gov\\.cn/lawcases\\?ip=1\\.1\\.1\\.1&dicOrigin=19&billNumber=FY\\d+"));
    }

    @Test
    public void anExpiredTokenClearsTheLogin() throws Exception {
        AppRun.logIn("zhangsan", "123456");
        StandInServer.reset(); // the server forgets every token it issued
        ActivityController<BottomNavigationActivity> c = personalTab();
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            // The tab's request with the forgotten token leads the app to clear Configs.token to
            // an empty string.
            public Boolean call() { return "".equals(Configs.token); }
        }));
        // Pausing and resuming refreshes the tab so it shows the logged-out text.
        c.pause().resume();
        awaitTexts(c.get(), "未登录");
        tap(c.get(), R.id.gridView, 0);
        assertEquals(Login_A.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
