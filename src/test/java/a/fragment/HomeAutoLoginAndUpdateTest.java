package a.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

/** F6 (the home tab's auto-login from the saved token) and A5 (its automatic version check). */
@RunWith(RobolectricTestRunner.class)
public class HomeAutoLoginAndUpdateTest {

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        // Fixed so the server's 1.0.2 counts as newer and 1.0.1 as equal.
        Configs.version = "1.0.1";
        ShadowAlertDialog.reset();
        // commit() writes synchronously, so the preferences are empty before any activity reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("dataGroup", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static void after(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theHomeTabLogsInWithTheSavedToken() throws Exception {
        String[][] users = {{"wangming", "law123", "王明"}, {"zhangsan", "123456", "张三"}};
        // Expected visibility of the imgV_gzt view for each user above: shown for wangming, hidden
        // for zhangsan.
        int[] gzt = {View.VISIBLE, View.GONE};
        for (int i = 0; i < users.length; i++) {
            // Reset on each pass, so the second pass waits for its own login instead of seeing the
            // first user's data.
            Configs.token = "";
            MyHttp.userData = null;
            RuntimeEnvironment.getApplication().getSharedPreferences("dataGroup", Context.MODE_PRIVATE).edit()
                    .putString("sfdasfassssaa", AppRun.token(users[i][0], users[i][1])).commit();
            Activity a = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
            // The auto-login runs after a delay, so the clock is moved on before polling.
            after(3);
            assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
                public Boolean call() { return MyHttp.userData != null; }
            }));
            assertEquals(users[i][2], MyHttp.userData.getName());
            AppRun.settle(100);
            // The user's name is the failure message, so a failure shows which pass broke.
            assertEquals(users[i][2], gzt[i], a.findViewById(R.id.imgV_gzt).getVisibility());
        }
    }

    @Test
    public void nineSecondsAfterStartANewerVersionIsOfferedAndAnEqualOneIsNot() throws Exception {
        Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        after(9);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
        }));
        // The store's version starts at 1.0.2, above the app's 1.0.1, so a dialog must be offered.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0.2", shadowOf(ask).getTitle().toString());

        ShadowAlertDialog.reset();
        // The server now reports the app's own version, so the second activity must not ask.
        StandInServer.store().db.getJSONObject("version").put("clientVersion", "1.0.1");
        Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        after(9);
        // Gives the version request time to finish, so a missing dialog is not just a late one.
        AppRun.settle(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
