/*
 * Exercises Set_A's settings list by row position. Row 0 opens About_A, row 1 compares the
 * server's clientVersion with Configs.version and offers a download, and row 2 reports and clears
 * the cache. btn_quit either logs out or opens Login_A. setUp pins the local version to 1.0.1 and
 * empties the dataGroup preferences and the recorded dialogs, so getLatestAlertDialog returns null
 * until the screen shows one. Server-side values are changed by editing the version record of
 * StandInServer.store in place.
 */
package a.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import a.law12348.App;
import a.law12348.AppRun;
import a.law12348.R;
import a.util.Configs;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Set_ATest {

    @Before
    public void setUp() throws Exception {
        AppRun.pointAtStandIn();
        Configs.version = "1.0.1";
        // commit is synchronous, so the clear is written before the activity reads the
        // preferences.
        prefs().edit().clear().commit();
        // Both resets are needed because awaitAlert and the null check treat any recorded dialog
        // as the screen's own.
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dataGroup", Context.MODE_PRIVATE);
    }

    private static void serverVersion(String v) throws Exception {
        // Edits the server's stored version record directly; the next check request sees the new
        // value.
        StandInServer.store().db.getJSONObject("version").put("clientVersion", v);
    }

    private static Set_A open() {
        return Robolectric.buildActivity(Set_A.class).setup().get();
    }

    private static void tapRow(Set_A a, int position) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        shadowOf(list).performItemClick(position);
    }

    private static AlertDialog awaitAlert() {
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aboutOpensTheAboutPage() {
        tapRow(open(), 0);
        Intent next = AppRun.nextStarted();
        assertEquals(About_A.class.getName(), next.getComponent().getClassName());
        assertTrue(AppRun.texts(AppRun.launch(next).getWindow().getDecorView()).contains("关于"));
    }

    /** Logged out the apk comes from attachUrl, logged in from downloadApp with the token; both reach the installer. */
    @Test
    public void versionUpgradeDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        for (int round = 0; round < 2; round++) {
            // The second round logs in and saves the token under the same preference key, so its
            // download is made logged in.
            if (round == 1) {
                AppRun.logIn("lisi", "abc123");
                prefs().edit().putString("sfdasfassssaa", Configs.token).commit();
            }
            // Cleared each round so that awaitAlert waits for this round's dialog instead of
            // returning the last one.
            ShadowAlertDialog.reset();
            Set_A a = open();
            tapRow(a, 1);
            AlertDialog ask = awaitAlert();
            // With the local version at 1.0.1, the server offers 1.0.2 unless a test changes it.
            assertEquals("发现新版本 1.0.2", shadowOf(ask).getTitle().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final Intent[] install = new Intent[1];
            // The install intent appears only after the download, so the test polls for it. The
            // one-element array lets the anonymous class hand back the intent it found.
            assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
                public Boolean call() { return (install[0] = AppRun.nextStarted()) != null; }
            }));
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(App.fileDir, "update.apk");
            // Opening the file as a zip shows the bytes form a readable archive containing
            // README.txt.
            try (ZipFile zip = new ZipFile(apk)) {
                assertTrue(zip.getEntry("README.txt") != null);
            }
            // Deleting the file makes the second round prove its own download, and the delete
            // succeeding confirms the file existed.
            assertTrue(apk.delete());
        }
    }

    @Test
    public void equalVersionsSayLatestAndANewerMajorVersionIsOffered() throws Exception {
        // Equal versions give a toast and no dialog; 2.0.0 then shows that a higher major number
        // is also offered.
        serverVersion("1.0.1");
        Set_A a = open();
        tapRow(a, 1);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()); }
        }));
        // Null because of the reset in setUp, so no dialog was shown for equal versions.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        serverVersion("2.0.0");
        tapRow(a, 1);
        assertEquals("发现新版本 2.0.0", shadowOf(awaitAlert()).getTitle().toString());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 2048 bytes, which the row shows as 2K.
            out.write(new byte[2048]);
        }
        Set_A a = open();
        ListView list = (ListView) a.findViewById(R.id.listView);
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("2K"));
        tapRow(a, 2);
        AlertDialog ask = awaitAlert();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("当前缓存2K，确定清除？"));
        // tv_right confirms the clear, and the success toast is already there on the next line.
        ask.getWindow().findViewById(R.id.tv_right).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(junk.exists());
        AppRun.settle(50);
        // After a short settle the row is refreshed and reads 0K.
        assertTrue(AppRun.texts(list).contains("0K"));
        tapRow(a, 2);
        // With nothing cached, a second tap shows a toast instead of asking.
        assertEquals("当前无缓存！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsTheTokenAndLoginOpensTheLoginScreen() throws Exception {
        AppRun.logIn("zhangsan", "123456");
        prefs().edit().putString("sfdasfassssaa", Configs.token).commit();
        Set_A a = open();
        Button quit = (Button) a.findViewById(R.id.btn_quit);
        assertEquals("退出登录", quit.getText().toString());
        quit.performClick();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", Configs.token);
        // Logout stores an empty string under the token key, so getString returns "" rather than
        // the null default.
        assertEquals("", prefs().getString("sfdasfassssaa", null));
        assertTrue(a.isFinishing());

        // Reopened while logged out, the same button reads 登录 and leads to Login_A.
        a = open();
        quit = (Button) a.findViewById(R.id.btn_quit);
        assertEquals("登录", quit.getText().toString());
        quit.performClick();
        assertEquals(Login_A.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
