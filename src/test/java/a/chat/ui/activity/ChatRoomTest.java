/*
 * Robolectric tests of the group chat room. A user signs in and taps a micro-class on the home
 * tab; the web page's lawApp interface then starts ChatRoom, while other members or the teacher
 * send group messages through IMHub. The helpers read back what the room shows: mainList lays out
 * the RecyclerView and tells own messages from others by where the header sits, rows flattens a
 * questions list, and dialogWith finds the dialog that holds a view. The room's controller is kept
 * in the static shown, so leave can finish and destroy it before the next account joins. setUp
 * chooses the city the home tab filters by, and tearDown sets a fixed city again.
 */
package a.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.IMHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import a.law12348.AndroidToJs;
import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyHttp;

/** The classroom: joined from the micro-class H5 page, the teacher's side played through the IM replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * The room's IM group id, the teacher's IM account and a second member's IM account, used as
     * senders and to check the logged-in user.
     */
    private static final String ROOM = "room6001", TEACHER = "law2001", LISI = "user1002";
    /**
     * Controller of the room opened by the latest join; leave tears down only this one, so each
     * join must be followed by a leave before the next.
     */
    private static ActivityController<ChatRoom> shown;

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        // Clears IM state and the cached micro-class list, so each test has the home tab load its
        // classes again.
        IMHub.reset();
        MyHttp.home_MicroClassList.clear();
        Configs.cityName = "深圳市"; // picked on the city page: the home tab shows micro-classes for Shenzhen only
    }

    @After
    public void tearDown() {
        // The city is a static field that outlives the test, so it is set back to a fixed value
        // afterwards.
        Configs.cityName = "广州市";
    }

    private static Activity home() {
        return Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
    }

    /** Signs in as a user would have, then opens the micro-class page from home and lets it call lawApp.goAndroid. */
    private static Activity join(Activity home, String phone, String password) throws Exception {
        AppRun.logIn(phone, password);
        // Discards the next started intent, so the intent read after tapping is the micro-class
        // page itself.
        AppRun.nextStarted();
        tapMicroClass(home);
        Intent page = AppRun.nextStarted();
        assertEquals(WebV.class.getName(), page.getComponent().getClassName());
        Activity web = AppRun.launch(page);
        // Fetches the "lawApp" interface registered on the page's WebView through its shadow and
        // calls goAndroid as the page's script would, with ChatRoom's class name and the class id
        // 6001.
        AndroidToJs lawApp = (AndroidToJs) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("lawApp");
        lawApp.goAndroid("a.chat.ui.activity.ChatRoom", "6001", "");
        // A one-element array lets the polling callback keep the intent it found, since the
        // anonymous class can only write into a final array.
        final Intent[] next = new Intent[1];
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return (next[0] = AppRun.nextStarted()) != null; }
        }));
        assertEquals(ChatRoom.class.getName(), next[0].getComponent().getClassName());
        shown = Robolectric.buildActivity(ChatRoom.class, next[0]).setup();
        return shown.get();
    }

    /** Leaves the room as the system does after finish(): the room is destroyed. */
    private static void leave() {
        shown.get().finish();
        shown.pause().stop().destroy();
    }

    /** Taps the first micro-class on the home tab. */
    private static void tapMicroClass(final Activity home) {
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return findText(home.getWindow().getDecorView(), "婚姻家庭法微课堂") != null; }
        }));
        View item = findText(home.getWindow().getDecorView(), "婚姻家庭法微课堂");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
    }

    private static TextView findText(View v, String text) {
        // Depth-first search returning the first TextView whose whole text equals text exactly;
        // null when there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A text another account sends to the room from its own device, with the attributes the app adds. */
    private static void sendAs(String from, String name, String text) {
        // Group text to the room, carrying the sender's display name and the room id as
        // attributes; settle lets the room receive it before the caller goes on.
        EMMessage m = EMMessage.createTxtSendMessage(text, ROOM);
        m.setChatType(EMMessage.ChatType.GroupChat);
        m.setAttribute("szFromName", name);
        m.setAttribute("id", ROOM);
        IMHub.sendAs(from, m);
        AppRun.settle(100);
    }

    /** The main list as the user sees it: "me:" on the right, "other:" on the left. */
    private static List<String> mainList(Activity room) {
        RecyclerView list = AppRun.find(room.findViewById(R.id.chat_list), RecyclerView.class);
        // Measures and lays out the list at 480 by 4000 pixels so the RecyclerView binds its rows
        // into child views; rows that do not fit in that height are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View header = row.findViewById(R.id.chat_item_header);
            TextView content = (TextView) row.findViewById(R.id.chat_item_content_text);
            ViewGroup line = (ViewGroup) header.getParent();
            // An own message puts the header after the content in its row, so a header at a higher
            // child index than the content reads as "me".
            boolean mine = line.indexOfChild(header) > line.indexOfChild(content);
            // A row whose text view is hidden is counted as a voice message.
            String shown = content.getVisibility() == View.VISIBLE ? content.getText().toString() : "voice";
            out.add((mine ? "me:" : "other:") + shown);
        }
        return out;
    }

    /** Waits (for the history loaded in the background, at most 10 s) until the main list shows these rows. */
    private static void assertMainList(final Activity room, final List<String> expected) {
        // The result of idleUntil is ignored on purpose: if the list never matches, the
        // assertEquals below reports both lists.
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return mainList(room).equals(expected); }
        });
        assertEquals(expected, mainList(room));
    }

    /** The shown dialog whose content holds this view id. */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, and the first whose window holds the id is
            // returned.
            if (d.isShowing() && d.getWindow().findViewById(id) != null) return d;
        }
        return null;
    }

    /** The rows of a questions list (top right or bottom sheet), each row's texts joined. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built straight from the adapter, so every item is read even when
            // the list has not been laid out.
            out.add(String.join(" ", AppRun.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private static ListView rightTop() {
        // Requires the top-right questions dialog to be showing, since dialogWith returns null
        // otherwise.
        return (ListView) dialogWith(R.id.listView).getWindow().findViewById(R.id.listView);
    }

    private static void type(Activity room, String text) {
        ((EditText) room.findViewById(R.id.edit_text)).setText(text);
        // The send button reads the input set just before it; settle lets the send complete.
        room.findViewById(R.id.emotion_send).performClick();
        AppRun.settle(100);
    }

    /** Switches to voice, holds "按住 说话" for two seconds and lets go. */
    private static void holdToTalk(Activity room) {
        room.findViewById(R.id.emotion_voice).performClick();
        View talk = room.findViewById(R.id.voice_text);
        // Touch events go straight to the voice button, with the looper clock advanced 2 s between
        // down and up, so the recording lasts two seconds on that clock.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRun.settle(100);
    }

    @Test
    public void aMemberJoinsTheClassFromTheMicroClassPage() throws Exception {
        Activity home = home();
        Activity room = join(home, "13800138001", "123456");
        // Joining as a member logs the IM client in as that member; the room title and teacher
        // account come from the class, and the questions dialog is already open.
        assertEquals("user1001", EMClient.getInstance().getCurrentUser());
        assertEquals("婚姻家庭法微课堂", ((TextView) room.findViewById(R.id.tv_middle)).getText().toString());
        assertEquals(TEACHER, Configs.chatRoomTeacherImAccount);
        assertNotNull(dialogWith(R.id.listView));
    }

    @Test
    public void twoMembersAndTheTeacherExchangeMessages() throws Exception {
        Activity home = home();
        Activity zhang = join(home, "13800138001", "123456");
        sendAs(TEACHER, "王明", "今天讲婚姻法");
        sendAs(LISI, "李四", "离婚后孩子归谁？");
        type(zhang, "彩礼要退吗？");
        // Only the teacher's message reaches the main list; the other member's question and this
        // member's own question go to the questions list in arrival order.
        assertMainList(zhang, Arrays.asList("other:今天讲婚姻法"));
        List<String> questions = rows(rightTop());
        int n = questions.size();
        assertEquals(questions.toString(), 2, n);
        assertTrue(questions.get(n - 2), questions.get(n - 2).contains("离婚后孩子归谁？"));
        assertTrue(questions.get(n - 1), questions.get(n - 1).contains("彩礼要退吗？"));

        // a tap opens the bottom sheet with the same questions; a long press there quotes one
        rightTop().performItemClick(null, 0, 0);
        Dialog sheet = dialogWith(R.id.ll_close);
        assertNotNull(sheet);
        ListView bottom = (ListView) sheet.getWindow().findViewById(R.id.listView);
        assertEquals(n, bottom.getAdapter().getCount());
        assertTrue(rows(bottom).get(n - 2), rows(bottom).get(n - 2).contains("李四"));
        // A long press on the other member's row quotes it into the input as name and text inside
        // the corner brackets.
        bottom.getOnItemLongClickListener().onItemLongClick(bottom, null, n - 2, 0);
        assertTrue(((EditText) zhang.findViewById(R.id.edit_text)).getText().toString().startsWith("「 李四：离婚后孩子归谁？」"));
        leave();

        // the teacher joins: the history shows each message once, the teacher's own on the right
        Activity wang = join(home, "13900139001", "law123");
        assertEquals(TEACHER, EMClient.getInstance().getCurrentUser());
        // The teacher's earlier message, sent through IMHub under the teacher's account, comes
        // back in the history once and on the right side.
        assertMainList(wang, Arrays.asList("me:今天讲婚姻法"));
        List<String> seen = rows(rightTop());
        assertEquals(seen.toString(), 2, seen.size());
        assertTrue(seen.toString(), seen.get(seen.size() - 1).contains("彩礼要退吗？"));
        // Lets 1.5 s pass, so the teacher's next send is not refused by the send interval checked
        // in the last test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        type(wang, "彩礼视情况返还");
        assertMainList(wang, Arrays.asList("me:今天讲婚姻法", "me:彩礼视情况返还"));
        holdToTalk(wang);
        assertMainList(wang, Arrays.asList("me:今天讲婚姻法", "me:彩礼视情况返还", "me:voice"));
        leave();

        // the other member joins later and finds the teacher's messages on the left
        Activity li = join(home, "13800138002", "abc123");
        // A member joining later loads the same history, with all three teacher messages on the
        // left.
        assertMainList(li, Arrays.asList("other:今天讲婚姻法", "other:彩礼视情况返还", "other:voice"));
    }

    @Test
    public void aSecondSendWithinOneAndAHalfSecondsAndAMembersVoiceAreRefused() throws Exception {
        Activity zhang = join(home(), "13800138001", "123456");
        int before = rows(rightTop()).size();
        // Both sends happen at the same clock time, so only the first reaches the questions list.
        type(zhang, "第一个问题");
        type(zhang, "第二个问题");
        assertEquals(before + 1, rows(rightTop()).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s a third send is accepted and lands right after the first, at index before +
        // 1.
        type(zhang, "第三个问题");
        assertEquals(before + 2, rows(rightTop()).size());
        assertTrue(rows(rightTop()).get(before + 1), rows(rightTop()).get(before + 1).contains("第三个问题"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // A member's voice is refused with a toast, and neither list gains a row.
        holdToTalk(zhang);
        assertEquals("不能发语音信息", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, rows(rightTop()).size());
        assertEquals(0, mainList(zhang).size());
    }
}
