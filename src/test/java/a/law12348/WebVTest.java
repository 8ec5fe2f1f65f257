/*
 * Drives WebV, the app's H5 page host, and its JavaScript bridge under Robolectric against
 * StandInServer. Each test resets the app through AppRun.pointAtStandIn and clears the static H5
 * routing fields. It then opens a page from a real screen (Login_A) or through Tools.toH5 from a
 * TestH5 host, and follows the started intent into WebV. Assertions read the URL the WebView last
 * loaded, the object registered as the "lawApp" interface, and the intents, toasts and dialogs its
 * calls produce. Each started intent is taken once by AppRun.nextStarted, so a test must take them
 * in the order the code under test started them.
 */
package a.law12348;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import a.fragment.TestH5;
import a.fragment.activity.Login_A;
import a.util.Configs;
import a.util.Tools;

@RunWith(RobolectricTestRunner.class)
public class WebVTest {
    /**
     * Query the app appends to its own routes. Tests add "0" for a logged-out isLogin, so "find"
     * is expected to load as inputWebUrl + "find?" + Q + "0".
     */
    private static final String Q = "souce=schedule&device=android&isLogin=";

    /**
     * Configs fields are static and outlive a test, so values an earlier test left behind are
     * cleared here; externalPagesLoadTheirOwnAddress, for example, sets webUrl.
     */
    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        Configs.h5_who = "";
        Configs.webUrl = "";
    }

    /** Follows the next started activity, which must be WebV, and returns its WebView. */
    private static WebView openedPage() {
        // Takes the next started intent and checks it names WebV before launching it, so a wrong
        // screen fails here and not later as a missing webView.
        Intent next = AppRun.nextStarted();
        assertEquals(WebV.class.getName(), next.getComponent().getClassName());
        return (WebView) AppRun.launch(next).findViewById(R.id.webView);
    }

    private static String loaded(WebView w) {
        // The Robolectric shadow records the last loadUrl argument; nothing is fetched, so the
        // test compares addresses only.
        return shadowOf(w).getLastLoadedUrl();
    }

    /**
     * TestH5 gives Tools.toH5 a real Activity to start from. The result is the WebView of the WebV
     * it started.
     */
    private static WebView h5(String route, boolean needLogin) {
        Activity host = Robolectric.buildActivity(TestH5.class).setup().get();
        Tools.toH5(host, route, needLogin);
        return openedPage();
    }

    private static AndroidToJs bridge(WebView w) {
        // Returns the object the page registered under "lawApp", or null if none, in which case
        // the test's next bridge call fails.
        return (AndroidToJs) shadowOf(w).getJavascriptInterface("lawApp");
    }

    /**
     * Gives the class name for an explicit intent and the action for an implicit one (browser,
     * dialler), or null when nothing was started.
     */
    private static String started() {
        Intent next = AppRun.nextStarted();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /**
     * tv_right opens resetPassWord with the cancelHead extra set. The tv_register route
     * "register?userType=10" already holds a "?", so the app query is joined with "&". Login_A
     * finishes once the register page is opened.
     */
    @Test
    public void loginScreenLinksOpenTheirH5Pages() {
        Login_A login = Robolectric.buildActivity(Login_A.class).setup().get();
        login.findViewById(R.id.tv_right).performClick();
        Intent next = AppRun.nextStarted();
        assertTrue(next.getBooleanExtra("cancelHead", false));
        assertEquals(Configs.inputWebUrl + "resetPassWord?" + Q + "0",
                loaded((WebView) AppRun.launch(next).findViewById(R.id.webView)));
        // a route that already has a query gets "&"
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(Configs.inputWebUrl + "register?userType=10&" + Q + "0", loaded(openedPage()));
        assertTrue(login.isFinishing());
    }

    /**
     * A full address handed to toH5 loads unchanged, without Q. A WebV launched with no intent
     * loads Configs.webUrl instead.
     */
    @Test
    public void externalPagesLoadTheirOwnAddress() {
        String page = Configs.url + "/h5/#/notice?id=101";
        assertEquals(page, loaded(h5(page, false)));
        Configs.webUrl = Configs.url + "/h5/#/notice?id=701";
        WebView w = (WebView) Robolectric.buildActivity(WebV.class).setup().get().findViewById(R.id.webView);
        assertEquals(Configs.webUrl, loaded(w));
    }

    @Test
    public void openingAPageWritesItToTheDaysLogFile() throws Exception {
        // The day's log is named yyyy-MM-dd.txt under LogTxt.SDcatalogName, which pointAtStandIn
        // set to target/12348law. Deleting it first keeps lines from an earlier run that day from
        // matching.
        File log = new File(a.util.LogTxt.SDcatalogName, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
        log.delete();
        h5("find", false);
        h5("legalPoint", false);
        // Lines end in CRLF. The regex requires an HH:mm:ss.SSS time, two spaces, "WebV：" with a
        // full-width colon, then the loaded URL. The find line must also come before the
        // legalPoint line.
        String[] lines = new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8").split("\r\n");
        String first = null, second = null;
        for (String l : lines) {
            if (l.endsWith("webUrl=" + Configs.inputWebUrl + "find?" + Q + "0")) first = l;
            if (l.endsWith("webUrl=" + Configs.inputWebUrl + "legalPoint?" + Q + "0")) second = l;
        }
        assertTrue(first.matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}  WebV：webUrl=.*"));
        assertTrue(second.matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}  WebV：webUrl=.*"));
        assertTrue(java.util.Arrays.asList(lines).indexOf(first) < java.util.Arrays.asList(lines).indexOf(second));
    }

    /**
     * The same AndroidToJs object answers differently after AppRun.logIn, so the bridge reads the
     * session at call time. loginState goes from 0 to 1 and token from "" to Configs.token.
     * userData then equals Configs.userData and holds the account number.
     */
    @Test
    public void theBridgeAnswersThePage() throws Exception {
        AndroidToJs js = bridge(h5("find", false));
        assertEquals(0, js.loginState());
        assertEquals("", js.token());
        assertEquals(Configs.deviceId, js.deviceId());
        AppRun.logIn("13800138001", "123456");
        assertEquals(1, js.loginState());
        assertEquals(Configs.token, js.token());
        assertEquals(Configs.userData, js.userData());
        assertTrue(js.userData().contains("13800138001"));
    }

    /**
     * For each of the four listed classes, goAndroid starts an explicit intent carrying isH5 plus
     * p1 and p2. Map_A and Chat start nothing. An unknown class shows a toast that begins with its
     * name and leaves the page open. Login_A is started and the page finishes.
     */
    @Test
    public void goAndroidOpensAnyDeclaredScreenWithItsExtras() throws Exception {
        WebView w = h5("find", false);
        AndroidToJs js = bridge(w);
        Activity page = (Activity) w.getContext();
        String[] screens = {"a.fragment.TestH5", "a.fragment.activity.Feedback_A",
                "a.HBuilder.integrate.SDK_WebView", "a.Consulting.Consult_type"};
        for (String cls : screens) {
            js.goAndroid(cls, "p1-" + cls, "p2");
            Intent next = AppRun.nextStarted();
            assertEquals(cls, next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("isH5", false));
            assertEquals("p1-" + cls, next.getStringExtra("p1"));
            assertEquals("p2", next.getStringExtra("p2"));
            // declared, so the system can start it
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0);
        }
        js.goAndroid("a.fragment.Map_A", "", "");
        js.goAndroid("a.chat.ui.activity.Chat", "", "");
        assertNull(AppRun.nextStarted());
        js.goAndroid("a.NoSuch", "", "");
        assertEquals("a.NoSuch类名无效", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        js.goAndroid("a.fragment.activity.Login_A", "", "");
        assertEquals(Login_A.class.getName(), started());
        assertTrue(page.isFinishing());
    }

    /**
     * Starting ChatRoom waits on a request, so the test polls until an intent appears. Afterwards
     * chatRoomId and chatTo_imAcc hold the server's "room6002" for topic 6002, and h5_p1 holds the
     * topic id. The one-slot array carries the result out of the anonymous Callable, which can
     * only use effectively final locals.
     */
    @Test
    public void goAndroidWithChatRoomStartsTheTopicThenJoinsItsRoom() throws Exception {
        WebView w = h5("microClassDetail?id=6002", false);
        AppRun.logIn("13800138001", "123456");
        bridge(w).goAndroid("a.chat.ui.activity.ChatRoom", "6002", "");
        final String[] next = new String[1];
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return (next[0] = started()) != null; }
        }));
        assertEquals("a.chat.ui.activity.ChatRoom", next[0]);
        assertEquals("room6002", Configs.chatRoomId);
        assertEquals("room6002", Configs.chatTo_imAcc);
        assertEquals("6002", Configs.h5_p1);
    }

    /**
     * androidBrowser gives ACTION_VIEW with the URL as data, and androidCallTel gives ACTION_DIAL
     * with "tel:" plus the number. quitH5 finishes the page. A second page is opened because the
     * first is already finishing; androidLogin on it starts Login_A and finishes it.
     */
    @Test
    public void bridgeLeavesForLoginBrowserAndDialler() {
        WebView w = h5("find", false);
        AndroidToJs js = bridge(w);
        js.androidBrowser("https://example.org/a");
        Intent view = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());
        js.androidCallTel("12348");
        Intent dial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12348", dial.getDataString());
        js.quitH5();
        assertTrue(((Activity) w.getContext()).isFinishing());
        WebView w2 = h5("legalPoint", false);
        bridge(w2).androidLogin();
        assertEquals(Login_A.class.getName(), started());
        assertTrue(((Activity) w2.getContext()).isFinishing());
    }

    /**
     * Each androidShare call shows a new sheet, and getLatestDialog returns the newest one, so
     * callers open a fresh sheet before every tap.
     */
    private static GridView shareSheet(AndroidToJs js, String title, String url) {
        js.androidShare(title, url);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return (GridView) d.getWindow().findViewById(R.id.GridView_line);
    }

    /**
     * Robolectric's package manager starts with neither target app installed. The sheet holds 5
     * entries; tapping position 0 or 4 yields each one's not-installed toast.
     */
    @Test
    public void sharingNeedsTheTargetApp() {
        AndroidToJs js = bridge(h5("find", false));
        GridView grid = shareSheet(js, "普法", "popularizeLawDetail?id=7001");
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("您的手机未安装微信", ShadowToast.getTextOfLatestToast());
        grid = shareSheet(js, "普法", "popularizeLawDetail?id=7001");
        grid.performItemClick(null, 4, 4);
        assertEquals("您的手机未安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingGoesToWeChatAndQQ() throws Exception {
        // the phone has WeChat (signed as the WeChat package expects) and QQ
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The signature is read from the SDK's own WX_APP_SIGNATURE, so its signature check
        // accepts the installed com.tencent.mm package.
        sign.setAccessible(true);
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.signatures = new Signature[]{new Signature((String) sign.get(null))};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        AndroidToJs js = bridge(h5("find", false));
        GridView grid = shareSheet(js, "普法", "popularizeLawDetail?id=7001");
        // Position 1 sends scene 1, and a relative route is joined onto inputWebUrl. Position 2
        // sends scene 2, and a full address is kept as given. The title becomes the description.
        grid.performItemClick(null, 1, 1);
        Intent wx = AppRun.nextStarted();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals(1, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(Configs.inputWebUrl + "popularizeLawDetail?id=7001", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("普法", wx.getStringExtra("_wxobject_description"));
        grid = shareSheet(js, "案例", Configs.inputWebUrl + "detailInformation?id=8001");
        grid.performItemClick(null, 2, 2);
        wx = AppRun.nextStarted();
        assertEquals(2, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(Configs.inputWebUrl + "detailInformation?id=8001", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        grid = shareSheet(js, "普法", "popularizeLawDetail?id=7001");
        grid.performItemClick(null, 3, 3);
        // Position 3 answers through the main looper, so it is run briefly before the toast is
        // read.
        AppRun.settle(100);
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());
    }
}
