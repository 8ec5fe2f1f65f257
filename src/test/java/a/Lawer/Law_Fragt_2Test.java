/*
 * Robolectric tests of the lawyer workbench's consultation lists. A lawyer signs in, opens the
 * workbench with helpers statically imported from Law_BottomNav_ATest and goes online; users then
 * post consultations, and these reach the waiting list as socket pushes. The tests tap rows and
 * tabs, then check the started intents, the consultation state in the server's rows, unread counts
 * and the static list views and adapters held by Law_Fragt_2_F. Because that state is static,
 * setUp resets it before each test. listShowing and lists find the list bound to a given adapter,
 * fromUser builds a user's text tagged with a consultation id, and openSocket reads the private
 * static socket client by reflection.
 */
package a.Lawer;

import static a.Lawer.Law_BottomNav_ATest.consult;
import static a.Lawer.Law_BottomNav_ATest.goOnlineAndOpenTheList;
import static a.Lawer.Law_BottomNav_ATest.openWorkbench;
import static a.Lawer.Law_BottomNav_ATest.row;
import static a.Lawer.Law_BottomNav_ATest.rows;
import static a.Lawer.Law_BottomNav_ATest.tap;
import static a.Lawer.Law_BottomNav_ATest.tapRow;
import static a.Lawer.Law_BottomNav_ATest.waitFor;
import static a.Lawer.Law_BottomNav_ATest.waitForStarted;
import static a.Lawer.Law_BottomNav_ATest.passes;
import static a.Lawer.Law_BottomNav_ATest.waitForWaitingRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.IMHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import a.chat.ui.activity.Chat;
import a.law12348.AppRun;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Law_Fragt_2Test {

    @Before
    public void setUp() throws Exception {
        // Delegates to the shared reset in Law_BottomNav_ATest so each test starts from the same
        // state; the static fields read here would otherwise keep whatever the previous test left
        // in them.
        Law_BottomNav_ATest.reset();
    }

    /**
     * Walks the whole window and returns the ListView whose adapter is this exact instance,
     * compared by identity; throws AssertionError instead of returning null, so a missing list
     * fails the test at once.
     */
    private static ListView listShowing(Activity a, final Law_fragt_2_listAdapter adapter) {
        for (ListView lv : lists(a.getWindow().getDecorView(), new java.util.ArrayList<ListView>())) if (lv.getAdapter() == adapter) return lv;
        throw new AssertionError("no list");
    }

    /**
     * Depth-first, pre-order collection of every ListView under v, v included; the same list is
     * passed down the recursion and returned, so callers start it empty.
     */
    private static java.util.List<ListView> lists(View v, java.util.List<ListView> out) {
        if (v instanceof ListView) out.add((ListView) v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) lists(((android.view.ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Text addressed to the lawyer's IM account with the consultation id in the "id" attribute;
     * the tests send it with IMHub.sendAs under a user's account, so the app receives it as that
     * user's message for that consultation.
     */
    private static EMMessage fromUser(String text, String consultId) {
        EMMessage m = EMMessage.createTxtSendMessage(text, "law2001");
        m.setAttribute("id", consultId);
        return m;
    }

    @Test
    public void twoWaitingUsersArriveByPushAndTheLawyerAcceptsOneAndChats() throws Exception {
        AppRun.logIn("wangming", "law123");
        Activity a = openWorkbench();
        goOnlineAndOpenTheList(a);
        // Waiting for one row before the second consult checks that each push adds its own row,
        // rather than both arriving in one refresh.
        String id = consult("zhangsan", "123456");
        waitForWaitingRows(1);
        consult("lisi", "abc123");
        waitForWaitingRows(2);
        assertTrue(rows(Law_Fragt_2_F.dzxlistView).toString().contains("张三"));
        assertTrue(rows(Law_Fragt_2_F.dzxlistView).toString().contains("李四"));
        assertEquals("您有用户等待咨询", ShadowToast.getTextOfLatestToast());

        // Tapping a waiting row accepts it: Chat starts with the user's IM account as its target,
        // and the server moves the consultation to state "20".
        tapRow(Law_Fragt_2_F.dzxlistView, "张三");
        Intent next = waitForStarted();
        assertEquals(Chat.class.getName(), next.getComponent().getClassName());
        assertEquals("user1001", next.getStringExtra("chatTarget_imAcc"));
        assertEquals("20", row("consultations", "id", id).optString("state"));

        final Activity chat = AppRun.launch(next);
        passes(2000);
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return AppRun.texts(chat.getWindow().getDecorView()).toString().contains("请问有什么法律问题咨询"); } });
        // Exactly one message in the conversation means the greeting shown on the page was sent
        // once and not repeated when the page opened.
        assertEquals(1, com.hyphenate.chat.EMClient.getInstance().chatManager().getConversation("user1001").getAllMessages().size());
        // A user reply tagged with this consultation id must show up in the chat page that is
        // already open.
        IMHub.sendAs("user1001", fromUser("我想咨询劳动合同的问题", id));
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return AppRun.texts(chat.getWindow().getDecorView()).contains("我想咨询劳动合同的问题"); } });
    }

    @Test
    public void theInProgressTabCountsUnreadAndTheHistoryTabOpensItsPage() throws Exception {
        AppRun.logIn("wangming", "law123");
        final Activity a = openWorkbench();
        goOnlineAndOpenTheList(a);
        final String id = consult("zhangsan", "123456");
        waitForWaitingRows(1);
        tapRow(Law_Fragt_2_F.dzxlistView, "张三");
        Intent opened = waitForStarted();
        // Chat is built and destroyed twice with the same intent, so no chat page is open when the
        // user's next message arrives and it can only be counted as unread.
        ActivityController<Chat> chat = Robolectric.buildActivity(Chat.class, opened).setup();
        AppRun.settle(300);
        chat.pause().stop().destroy();
        Robolectric.buildActivity(Chat.class, opened).setup().pause().stop().destroy(); // opened and left once more

        IMHub.sendAs("user1001", fromUser("律师还在吗", id));
        // Waits until the first in-progress entry reports exactly one unread message.
        waitFor(new Callable<Boolean>() { public Boolean call() { return MyHttp.userConsultList_ing.get(0).getUnReadNums() == 1; } });
        tap(a, "咨询中");
        AppRun.settle(200);
        ListView ing = listShowing(a, Law_Fragt_2_F.adapter_1);
        // The row is built straight from the adapter with no recycled view, so the badge reflects
        // only this item's count.
        assertEquals(View.VISIBLE, ing.getAdapter().getView(0, null, ing).findViewById(R.id.tv_unReadNums).getVisibility());
        // v_isHaveMsg is the workbench-level marker: visible while one unread is counted, and gone
        // once the row has been opened, as checked below.
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_isHaveMsg).getVisibility());
        tapRow(ing, "张三");
        Intent next = waitForStarted();
        assertEquals(Chat.class.getName(), next.getComponent().getClassName());
        assertEquals("user1001", next.getStringExtra("chatTarget_imAcc"));
        assertTrue(Configs.chatTo_headUrl, Configs.chatTo_headUrl.endsWith("/files/head_1001.png"));
        // Opening the row clears that entry's unread count back to 0.
        assertEquals(0, MyHttp.userConsultList_ing.get(0).getUnReadNums());
        assertEquals(View.GONE, a.findViewById(R.id.v_isHaveMsg).getVisibility());

        // The user ends the consultation with state "40"; the history tab must then list it as its
        // first item.
        StandInServer.post("onlineConsultation/endConsultation", AppRun.token("zhangsan", "123456"),
                "{\"id\":\"" + id + "\",\"consultationState\":\"40\"}");
        tap(a, "咨询历史");
        waitFor(new Callable<Boolean>() { public Boolean call() {
            // Matches on the consult id of item 0, not just on count, so an older history entry
            // cannot satisfy the wait.
            return Law_Fragt_2_F.adapter_2.getCount() > 0 && id.equals(((Law_chat_item) Law_Fragt_2_F.adapter_2.getItem(0)).getConsultId()); } });
        ListView his = listShowing(a, Law_Fragt_2_F.adapter_2);
        assertTrue(rows(his).get(0).contains("张三"));
        // performItemClick with the adapter-built view at position 0 fires the list's item
        // listener; the history entry opens WebV with a URL that carries the consult time and this
        // id.
        his.performItemClick(his.getAdapter().getView(0, null, his), 0, 0);
        assertEquals(WebV.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(Configs.webUrl, Configs.webUrl.startsWith(Configs.inputWebUrl + "consultation?consultTime="));
        assertTrue(Configs.webUrl, Configs.webUrl.contains("&id=" + id + "&"));
    }

    @Test
    public void goingOfflineStopsThePushes() throws Exception {
        AppRun.logIn("wangming", "law123");
        final Activity a = openWorkbench();
        goOnlineAndOpenTheList(a);
        String id = consult("zhangsan", "123456");
        waitForWaitingRows(1);

        // The first tab holds the online/offline choices; check_2 takes the lawyer offline,
        // confirmed through Law_Fragt_1.isLawOnline before going on.
        a.findViewById(R.id.law_nav_1).performClick();
        a.findViewById(R.id.check_2).performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() { return !Law_Fragt_1.isLawOnline; } });
        a.findViewById(R.id.law_nav_2).performClick();
        consult("lisi", "abc123");
        // While the lawyer is offline, the second user's consultation must not reach the list
        // within the 1500 settle.
        AppRun.settle(1500);
        assertFalse(rows(Law_Fragt_2_F.dzxlistView).toString().contains("李四"));

        // Back online, the next change is pushed again.
        a.findViewById(R.id.law_nav_1).performClick();
        a.findViewById(R.id.check_1).performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() { return Law_Fragt_1.isLawOnline; } });
        a.findViewById(R.id.law_nav_2).performClick();
        passes(600);
        // Ending the first consultation with state "60" changes the waiting set on the server; the
        // push that follows must add the second user and drop the first.
        StandInServer.post("onlineConsultation/endConsultation", AppRun.token("zhangsan", "123456"),
                "{\"id\":\"" + id + "\",\"consultationState\":\"60\"}");
        waitFor(new Callable<Boolean>() { public Boolean call() { return rows(Law_Fragt_2_F.dzxlistView).toString().contains("李四"); } });
        assertFalse(rows(Law_Fragt_2_F.dzxlistView).toString().contains("张三"));
    }

    /**
     * Reads the private static field client through reflection, waiting until it is set and
     * reports isOpen; the tests use the returned client to feed raw messages or to wait for a
     * connection.
     */
    private static Law_Fragt_2.JWebSocketClient openSocket() throws Exception {
        final java.lang.reflect.Field f = Law_Fragt_2.class.getDeclaredField("client");
        f.setAccessible(true);
        waitFor(new Callable<Boolean>() { public Boolean call() throws Exception {
            return f.get(null) != null && ((Law_Fragt_2.JWebSocketClient) f.get(null)).isOpen(); } });
        return (Law_Fragt_2.JWebSocketClient) f.get(null);
    }

    @Test
    public void aPushThatIsNoListStillLetsTheNextOneShow() throws Exception {
        AppRun.logIn("wangming", "law123");
        goOnlineAndOpenTheList(openWorkbench());
        // Feeds a message that is not a consultation list; the next real push must still add its
        // row, so a malformed message must not stop later pushes from showing.
        openSocket().onMessage("连接成功");
        consult("zhangsan", "123456");
        waitForWaitingRows(1);
    }

    @Test
    public void aWorkbenchOpenedAgainAfterTheFirstIsDestroyedGetsThePushes() throws Exception {
        AppRun.logIn("wangming", "law123");
        // Built through its own controller so this workbench can be destroyed while the lawyer
        // stays online on the server.
        ActivityController<Law_BottomNav_A> first = Robolectric.buildActivity(Law_BottomNav_A.class).setup();
        goOnlineAndOpenTheList(first.get());
        openSocket();
        first.pause().stop().destroy();
        // The lawyer is still online on the server; the new workbench reads that back.
        openWorkbench().findViewById(R.id.law_nav_2).performClick();
        // Waits again for the static client to be set and open after the second workbench's list
        // tab has been opened.
        openSocket();
        passes(600);
        consult("zhangsan", "123456");
        waitForWaitingRows(1);
        assertTrue(rows(Law_Fragt_2_F.dzxlistView).toString().contains("张三"));
    }

    @Test
    public void anEndedChatInARecycledRowLosesTheInProgressColour() {
        // Two items of chat type 1, the first still running and the second ended.
        Law_fragt_2_listAdapter adapter = new Law_fragt_2_listAdapter(RuntimeEnvironment.getApplication());
        java.util.List<Law_chat_item> list = new java.util.ArrayList<>();
        for (boolean end : new boolean[]{false, true}) {
            Law_chat_item item = new Law_chat_item();
            item.setChatType(1);
            item.setChatEnd(end);
            list.add(item);
        }
        adapter.noticeChanged(list);
        // Row 0 is rendered fresh, so the icon shows the in-progress colour.
        View row = adapter.getView(0, null, null);
        TextView icon = row.findViewById(R.id.icon_status);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.main_red), icon.getCurrentTextColor());
        // Passing row as convertView reuses it, and icon still points at the same TextView, so its
        // colour must now be the ended item's; a row that kept the old colour would fail here.
        adapter.getView(1, row, null);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.font_hint), icon.getCurrentTextColor());
    }
}
