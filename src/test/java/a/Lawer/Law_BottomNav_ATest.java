/*
 * Robolectric tests for the lawyer workbench Law_BottomNav_A against StandInServer. They cover how
 * a lawyer reaches it from the home and personal tabs or from an opened push, and when leaving it
 * is refused. They also cover how a duty lawyer receives one-to-one users over IM and what the
 * workbench and business tabs show and open. The screens keep much of their state in static fields
 * (the socket client, the consultation lists, the online and duty flags), so reset() clears them
 * before each test. The package-level static helpers find views by their visible text, wait on
 * conditions through AppRun.idleUntil, and read records straight from the server's store.
 */
package a.Lawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.IMHub;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import a.chat.ui.activity.Chat;
import a.fragment.activity.Start_A;
import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Law_BottomNav_ATest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** Resets what the workbench tests depend on: the server, IM, the session and the workbench's statics. */
    static void reset() throws Exception {
        AppRun.pointAtStandIn();
        // client is a private static, so it is reached by reflection; a socket left from an
        // earlier test is closed, waiting for the close, before the field is nulled.
        Field f = Law_Fragt_2.class.getDeclaredField("client");
        f.setAccessible(true);
        WebSocketClient old = (WebSocketClient) f.get(null);
        if (old != null) old.closeBlocking();
        f.set(null, null);
        IMHub.reset();
        // Empties the waiting and in-progress lists, clears the flags the workbench sets, and
        // restores the push and chat-target defaults.
        MyHttp.userConsultList.clear();
        MyHttp.userConsultList_ing.clear();
        Law_Fragt_2_F.who = 0;
        Law_Fragt_2_F.isParse_jd_ing = false;
        Law_Fragt_1.iszhibanLaw = false;
        Law_Fragt_1.isLawOnline = false;
        Configs.isFromPush = false;
        Configs.chatTarget = 1;
    }

    /** A user starts a text consultation through the server's API; gives its id. */
    static String consult(String account, String password) throws Exception {
        // Posts a text consultation (mode 20, type 5) with the user's token and takes the new id
        // from data.consultationInfo.
        String reply = StandInServer.post("onlineConsultation/startConsultation", AppRun.token(account, password),
                "{\"consultationMode\":\"20\",\"consultationType\":\"5\"}");
        return new JSONObject(reply).getJSONObject("data").getJSONObject("consultationInfo").getString("id");
    }

    /** The stored record of the server whose key has the value. */
    static JSONObject row(String table, String key, String value) throws Exception {
        // optString gives an empty string for a missing key, so records lacking the key never
        // match a non-empty value; a miss fails the test instead of returning null.
        org.json.JSONArray all = StandInServer.store().db.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) if (value.equals(all.getJSONObject(i).optString(key))) return all.getJSONObject(i);
        throw new AssertionError(table + " has no " + value);
    }

    static void waitFor(Callable<Boolean> c) {
        assertTrue(AppRun.idleUntil(c));
    }

    static Intent waitForStarted() {
        final Intent[] next = new Intent[1];
        // Permission requests start the system's (component-less) dialog; they are skipped.
        waitFor(new Callable<Boolean>() { public Boolean call() {
            // Each nextStarted call takes one recorded intent, so component-less ones are drained
            // until one with a component is found or none is left.
            do next[0] = AppRun.nextStarted(); while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null; } });
        return next[0];
    }

    static Activity openWorkbench() {
        // setup() takes the activity through create, start and resume; the settle gives its
        // startup requests time to return.
        Activity a = Robolectric.buildActivity(Law_BottomNav_A.class).setup().get();
        AppRun.settle(300);
        return a;
    }

    /** The first shown view whose text is the given one. */
    static View withText(View root, String text) {
        // A hidden view hides its whole subtree, so invisible branches are skipped; matching is
        // exact on the trimmed text, depth-first in child order.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void tap(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        // The text is the failure message, so a missing view names what was sought.
        assertNotNull(text, v);
        v.performClick();
    }

    /** Each row's texts of a list, as the user sees them. */
    static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        // Each row's view is built fresh from the adapter with no convertView, so rows outside the
        // visible area count too; a row is its texts joined by List.toString.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(AppRun.texts(lv.getAdapter().getView(i, null, lv)).toString());
        return out;
    }

    static void tapRow(AdapterView<?> lv, String text) {
        List<String> rows = rows((ListView) lv);
        for (int i = 0; i < rows.size(); i++) {
            // Clicks the first row whose texts contain the given text, with the row index as both
            // position and id.
            if (rows.get(i).contains(text)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** Taps the right ("确定"-side) or left button of the app's latest two-button dialog. */
    static void answerDialog(boolean ok) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // tv_right is the confirming side and tv_left the declining one; the settle lets the
        // click's work finish.
        d.getWindow().findViewById(ok ? R.id.tv_right : R.id.tv_left).performClick();
        AppRun.settle(100);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the latest one is no longer showing, so a dismissed
        // dialog's text is never returned.
        return d == null || !d.isShowing() ? null : AppRun.texts(d.getWindow().getDecorView()).toString();
    }

    /** The lawyer goes online from the workbench tab and opens the "最近咨询" tab. */
    static void goOnlineAndOpenTheList(Activity a) {
        // check_1 toggles online state; waiting on isLawOnline makes sure that change has landed
        // before the list tab law_nav_2 is opened.
        a.findViewById(R.id.check_1).performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() { return Law_Fragt_1.isLawOnline; } });
        a.findViewById(R.id.law_nav_2).performClick();
        AppRun.settle(200);
    }

    /** Lets the given time pass on the main looper's clock (delayed posts come due). */
    static void passes(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Waits until the waiting list shows n rows, then lets its 500 ms parse window pass. */
    static void waitForWaitingRows(int n) {
        waitFor(waitingRows(n));
        // 600 ms clears the 500 ms window with 100 ms to spare.
        passes(600);
    }

    static Callable<Boolean> waitingRows(final int n) {
        return new Callable<Boolean>() {
            // dzxlistView stays null until the list tab is built; the count must equal n exactly,
            // so extra rows keep the wait going as well.
            public Boolean call() { return Law_Fragt_2_F.dzxlistView != null && Law_Fragt_2_F.dzxlistView.getAdapter().getCount() == n; }
        };
    }

    // ------------------------------------------------------------------ A4: the entry points

    @Test
    public void aLawyerReachesTheWorkbenchFromHomeAndFromPersonal() throws Exception {
        // wangming is a lawyer but not a duty lawyer, so the home screen shows the workbench
        // button and the duty flag stays false.
        AppRun.logIn("wangming", "law123");
        Activity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        View gzt = main.findViewById(R.id.imgV_gzt);
        assertEquals(View.VISIBLE, gzt.getVisibility());
        gzt.performClick();
        assertEquals(Law_BottomNav_A.class.getName(), waitForStarted().getComponent().getClassName());
        assertFalse(Law_Fragt_1.iszhibanLaw);

        // The personal tab's lawyer button leads to the same workbench.
        main.findViewById(R.id.navigation_personal).performClick();
        AppRun.settle(200);
        main.findViewById(R.id.btn_lawer).performClick();
        assertEquals(Law_BottomNav_A.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void anOpenedPushStartsTheAppAndTheWorkbenchWithAnUnreadEntry() throws Exception {
        AppRun.logIn("wangming", "law123");
        Context app = RuntimeEnvironment.getApplication();
        // Stores the lawyer's IM account and password in the dataGroup preferences; the IM login
        // checked later uses this account.
        app.getSharedPreferences("dataGroup", 0).edit().putInt("faff2rfadfaa", 1)
                .putString("IMACC", "law2001").putString("IMPWD", "im2001").commit();
        MiPushMessage msg = new MiPushMessage();
        msg.setTitle("张三");
        // The content names the sending IM user in f and, inside e, a push account whose part
        // after the comma (10009) becomes the consultation id checked below; the title becomes the
        // item's name.
        msg.setContent("{\"f\":\"user1001\",\"e\":\"{\\\"em_push_account\\\":\\\"1001,10009\\\"}\"}");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("__m_ts", "1700000000000");
        msg.setExtra(extra);
        // EXTRA_CLICKED marks the push as opened by the user, which is what starts the app here.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, msg).putExtra(PushMessageReceiver.EXTRA_CLICKED, true));

        // Robolectric only records started intents, so each screen in the chain, start screen to
        // home to workbench, is launched by hand before the next intent is read.
        Intent next = waitForStarted();
        assertEquals(Start_A.class.getName(), next.getComponent().getClassName());
        AppRun.launch(next);
        next = waitForStarted();
        assertEquals(BottomNavigationActivity.class.getName(), next.getComponent().getClassName());
        AppRun.launch(next);
        next = waitForStarted();
        assertEquals(Law_BottomNav_A.class.getName(), next.getComponent().getClassName());
        Activity a = AppRun.launch(next);
        waitFor(new Callable<Boolean>() { public Boolean call() { return "law2001".equals(EMClient.getInstance().getCurrentUser()); } });
        // The push leaves exactly one in-progress item with one unread message and the unread
        // marker shown, and the from-push flag is cleared once handled.
        assertEquals(1, MyHttp.userConsultList_ing.size());
        Law_chat_item item = MyHttp.userConsultList_ing.get(0);
        assertEquals("张三", item.getName());
        assertEquals("user1001", item.getImUserId());
        assertEquals("10009", item.getConsultId());
        assertEquals(1, item.getUnReadNums());
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_isHaveMsg).getVisibility());
        assertFalse(Configs.isFromPush);
    }

    // ------------------------------------------------------------------ A4: the exit rules

    @Test
    public void exitIsRefusedWhileAConsultationIsInProgress() throws Exception {
        AppRun.logIn("wangming", "law123");
        Activity a = openWorkbench();
        // The user consults, the lawyer picks the row from the waiting list, and the chat this
        // opens puts the consultation in progress.
        goOnlineAndOpenTheList(a);
        consult("zhangsan", "123456");
        waitForWaitingRows(1);
        tapRow(Law_Fragt_2_F.dzxlistView, "张三");
        waitForStarted();

        // icon_quit is refused with a toast while the in-progress list has an entry.
        a.findViewById(R.id.icon_quit).performClick();
        assertEquals("您还有咨询中未结束，不能退出工作台", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Emptying the list by hand removes that block, so Back now asks for confirmation.
        MyHttp.userConsultList_ing.clear();
        a.onBackPressed();
        assertTrue(dialogText().contains("确定要退出工作台？退出后将不能接收咨询"));
        // The left button keeps the workbench open; the right one closes it, clears the workbench
        // page flag and logs out of IM.
        answerDialog(false);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        answerDialog(true);
        assertTrue(a.isFinishing());
        assertFalse(Configs.isGztPage);
        assertEquals(null, EMClient.getInstance().getCurrentUser());
    }

    // ------------------------------------------------------------------ D8: the duty lawyer

    @Test
    public void aDutyLawyerGetsOneToOneUsersThroughIm() throws Exception {
        // chenjing is a duty lawyer: the flag is set as soon as the workbench is requested, and
        // the workbench hides ll_kefu and opens a duty Chat at once.
        AppRun.logIn("chenjing", "law456");
        Activity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        main.findViewById(R.id.imgV_gzt).performClick();
        Intent next = waitForStarted();
        assertTrue(Law_Fragt_1.iszhibanLaw);
        Activity a = AppRun.launch(next);
        assertEquals(View.GONE, a.findViewById(R.id.ll_kefu).getVisibility());
        next = waitForStarted();
        assertEquals(Chat.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isZbls", false));
        Activity chat = AppRun.launch(next);
        // The duty Chat finishes straight after launch, leaving IM logged in as law2002.
        assertTrue(chat.isFinishing());
        assertEquals("law2002", EMClient.getInstance().getCurrentUser());
        // No log line may contain the IM password held in Configs.chatSelf_imPwd.
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs())
            assertFalse(l.msg, l.msg.contains(Configs.chatSelf_imPwd));

        // An IM message from a user carrying the consultation attributes must on its own add an
        // in-progress item with one unread message.
        com.hyphenate.chat.EMMessage m = com.hyphenate.chat.EMMessage.createTxtSendMessage("陈律师您好", "law2002");
        m.setAttribute("id", "10020");
        m.setAttribute("userId", "1001");
        m.setAttribute("szFromName", "张三");
        m.setAttribute("szType", 1);
        IMHub.sendAs("user1001", m);
        waitFor(new Callable<Boolean>() { public Boolean call() { return MyHttp.userConsultList_ing.size() == 1; } });
        Law_chat_item item = MyHttp.userConsultList_ing.get(0);
        assertEquals("张三", item.getName());
        assertEquals("user1001", item.getImUserId());
        assertEquals(1, item.getUnReadNums());
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_isHaveMsg).getVisibility());
    }

    // ------------------------------------------------------------------ D9: the workbench tab

    @Test
    public void theWorkbenchTabShowsAndChangesTheStates() throws Exception {
        AppRun.logIn("wangming", "law123");
        final Activity a = openWorkbench();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            List<String> t = AppRun.texts(a.findViewById(R.id.ll_kefu).getRootView());
            return t.toString().contains("回复张三的委托申请") && t.contains("咨询离线") && t.contains("委托接受"); } });
        assertTrue(((TextView) a.findViewById(R.id.tv_notice)).getText().toString().contains("关于开展春季法律服务质量检查的通知"));

        // check_1 switches consulting online: the label changes and the server stores onlineState
        // 10.
        a.findViewById(R.id.check_1).performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() { return "咨询在线".equals(((TextView) a.findViewById(R.id.tv_1)).getText().toString()); } });
        assertEquals("10", row("users", "id", "2001").optString("onlineState"));

        // check_4 switches entrusts off: the label changes and the server stores receiveMatch 0.
        a.findViewById(R.id.check_4).performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() { return "委托停止".equals(((TextView) a.findViewById(R.id.tv_2)).getText().toString()); } });
        assertEquals("0", row("users", "id", "2001").optString("receiveMatch"));

        // The title row and the notice row both open WebV, which takes its address from
        // Configs.webUrl.
        a.findViewById(R.id.RL_title).performClick();
        assertTrue(waitForStarted().getComponent().getClassName().equals(WebV.class.getName()));
        assertTrue(Configs.webUrl.startsWith(Configs.inputWebUrl + "todoList?"));
        a.findViewById(R.id.LL_notice).performClick();
        waitForStarted();
        assertTrue(Configs.webUrl.startsWith(Configs.inputWebUrl + "lawyerNoticeList?"));

        // Opening the workbench again reads the entrust state (operatetype 10) and keeps it.
        final Activity again = openWorkbench();
        waitFor(new Callable<Boolean>() { public Boolean call() { return "委托停止".equals(((TextView) again.findViewById(R.id.tv_2)).getText().toString()); } });
        assertEquals("0", row("users", "id", "2001").optString("receiveMatch"));
    }

    @Test
    public void leavingTheWorkbenchBeforeTheOnlineStateArrivesDoesNotCrash() throws Exception {
        AppRun.logIn("wangming", "law123");
        // The activity is destroyed right after the online toggle, before its reply arrives; the
        // late reply must not throw, and the server still records onlineState 10.
        org.robolectric.android.controller.ActivityController<Law_BottomNav_A> c = Robolectric.buildActivity(Law_BottomNav_A.class).setup();
        AppRun.settle(300);
        c.get().findViewById(R.id.check_1).performClick();
        c.pause().stop().destroy();
        waitFor(new Callable<Boolean>() { public Boolean call() throws Exception { return "10".equals(row("users", "id", "2001").optString("onlineState")); } });
        // The extra settle lets late callbacks run against the destroyed activity.
        AppRun.settle(300);
    }

    // ------------------------------------------------------------------ D10: the business grid

    @Test
    public void theBusinessGridOpensItsPagesAndTheLawyersHomePage() throws Exception {
        AppRun.logIn("wangming", "law123");
        Activity a = openWorkbench();
        // law_nav_3 is the business tab; each cell must open WebV on the page named beside it.
        a.findViewById(R.id.law_nav_3).performClick();
        AppRun.settle(200);
        String[][] items = {{"公告", "lawyerNoticeList"}, {"咨询台账", "zixuntaizhang"}, {"委托事务", "lawyerEntrustList"}, {"服务评价", "fuwupingjia"}};
        for (String[] item : items) {
            View cell = withText(a.getWindow().getDecorView(), item[0]);
            clickCell(cell);
            assertEquals(WebV.class.getName(), waitForStarted().getComponent().getClassName());
            assertTrue(Configs.webUrl, Configs.webUrl.startsWith(Configs.inputWebUrl + item[1] + "?"));
        }
        clickCell(withText(a.getWindow().getDecorView(), "我的主页"));
        waitForStarted();
        // My home page uses the lawyerId from the lawyers table for user 2001, not the user id,
        // followed by a number parameter.
        assertTrue(Configs.webUrl, Configs.webUrl.startsWith(Configs.inputWebUrl + "checkInLaw?lawyerid=" + row("lawyers", "userId", "2001").optString("lawyerId") + "&number="));
    }

    @Test
    public void aNonLawyerOpeningMyHomePageGetsTheCertificationPage() throws Exception {
        // zhangsan is not a lawyer, so my home page first asks for certification, and confirming
        // opens the certification page.
        AppRun.logIn("zhangsan", "123456");
        Activity a = openWorkbench();
        a.findViewById(R.id.law_nav_3).performClick();
        AppRun.settle(200);
        clickCell(withText(a.getWindow().getDecorView(), "我的主页"));
        waitFor(new Callable<Boolean>() { public Boolean call() { String t = dialogText(); return t != null && t.contains("请先认证成为执业律师"); } });
        answerDialog(true);
        assertEquals(WebV.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(Configs.webUrl, Configs.webUrl.startsWith(Configs.inputWebUrl + "userDataHome/certificateRole?"));
    }

    /** Taps the grid cell that holds the view. */
    static void clickCell(View v) {
        // Climbs from the view to the child directly under an AdapterView, so v must lie inside
        // one; that child's adapter position serves as both position and id.
        View cell = v;
        while (!(cell.getParent() instanceof AdapterView)) cell = (View) cell.getParent();
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        int pos = grid.getPositionForView(cell);
        grid.performItemClick(cell, pos, pos);
    }
}
