/*
 * Robolectric tests that open Consult_type through AndroidToJs.goAndroid, the way an H5 page does,
 * and drive it against StandInServer. A consultation starts from a listed or quick question and
 * waits in a counting-down dialog. It is then accepted, cancelled or timed out. A lawyer id in the
 * first parameter goes straight to a one-to-one chat instead. Each test checks both the screen and
 * the consultation record in the server's store. Consult_type.chatID is a static holding the
 * started consultation's id, which the tests read to find the record, so setUp clears it along
 * with other shared state.
 */
package a.Consulting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.IMHub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import a.chat.ui.activity.Chat;
import a.law12348.AndroidToJs;
import a.law12348.AppRun;
import a.law12348.R;
import a.util.Configs;
import server.StandInServer;

/** Starting a consultation from Consult_type, opened as an H5 page opens it (D1, D2). */
@RunWith(RobolectricTestRunner.class)
public class Consult_typeTest {

    /**
     * Clears state that would otherwise carry over from an earlier test: the IM hub, the chat
     * type, the last consultation id and recorded toasts. It then grants the storage and audio
     * permissions up front and logs in as the ordinary user.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.pointAtStandIn();
        IMHub.reset();
        Configs.chatType = 0;
        Consult_type.chatID = null;
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AppRun.logIn("13800138001", "123456");
    }

    /** Opens the screen the way an H5 page does: lawApp.goAndroid(className, p1, p2). */
    private static Activity openFromH5(String p1) {
        // A bare Activity plays the H5 host; goAndroid starts the named class from it, and the
        // recorded start intent is then launched as a real activity.
        Activity h5 = Robolectric.buildActivity(Activity.class).setup().get();
        new AndroidToJs(h5, null).goAndroid("a.Consulting.Consult_type", p1, "");
        return AppRun.launch(AppRun.nextStarted());
    }

    /** Lets seconds pass on the main looper's clock one by one, letting the polls finish. */
    private static void pass(int seconds) {
        // Steps one second at a time with a settle after each, so each second's tick and the
        // server replies it triggers are handled before the next tick comes due.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppRun.settle(30);
        }
    }

    /**
     * Scans the consultations array of the server's store for the record with the given id;
     * returns null when no record has it.
     */
    private static JSONObject consultation(String id) throws Exception {
        JSONArray all = StandInServer.store().db.getJSONArray("consultations");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
        return null;
    }

    /**
     * Fails the test unless the stored record's state reaches the expected value before
     * AppRun.idleUntil gives up.
     */
    private static void awaitState(final String id, final String state) {
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception { return state.equals(consultation(id).getString("state")); }
        }));
    }

    /**
     * The sought text is the assertion message, so a failure names the text that never appeared.
     */
    private static void awaitText(final View root, final String text) {
        assertTrue(text, AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return AppRun.texts(root).contains(text); }
        }));
    }

    /** Waits until a consultation was started and the waiting dialog shows; returns the dialog. */
    private static Dialog waiting() {
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            // Both must hold: the id shows a consultation was started, and the latest dialog is
            // then the one taken as the waiting dialog.
            public Boolean call() { return Consult_type.chatID != null && ShadowDialog.getLatestDialog() != null; }
        }));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void aQuestionFromTheCategoryListWaitsForALawyerThenOpensTheChat() throws Exception {
        // An empty first parameter opens the category screen rather than a chat.
        Activity page = openFromH5("");
        View root = page.getWindow().getDecorView();
        awaitText(root, "离婚财产怎么分");
        // tv_change swaps the hot questions: the second set shows and an entry of the first set is
        // gone.
        page.findViewById(R.id.tv_change).performClick();
        awaitText(root, "借款不还怎么办");
        assertFalse(AppRun.texts(root).contains("离婚财产怎么分"));

        GridView categories = (GridView) page.findViewById(R.id.gridView);
        // Category 0 fills the question list, and question 4 of that list starts the consultation
        // whose type 5x001x005 is checked below.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        AppRun.settle(100);
        ListView questions = (ListView) page.findViewById(R.id.listView);
        assertTrue(AppRun.texts(questions).contains("劳动争议"));
        questions.performItemClick(questions.getChildAt(4), 4, 4);
        Dialog waiting = waiting();
        // After five one-second ticks the dialog must show the waiting message with the number 5,
        // and the record stays in state 10 while no lawyer has accepted.
        pass(5);
        assertTrue(AppRun.texts(waiting.getWindow().getDecorView()).contains("正在为您安排空闲的服务人员\r\n请耐心等待5秒"));
        JSONObject asked = consultation(Consult_type.chatID);
        assertEquals("5x001x005", asked.getString("type"));
        assertEquals("10", asked.getString("state"));

        // A lawyer account accepts through the server API; the screen has to notice this itself,
        // so the loop below checks once a second for up to six seconds and stops at the first
        // started intent.
        StandInServer.post("onlineConsultation/acceptConsultation", AppRun.token("13900139002", "law456"),
                "{\"consultationId\":\"" + Consult_type.chatID + "\"}");
        Intent chat = null;
        for (int i = 0; i < 6 && chat == null; i++) {
            pass(1);
            chat = AppRun.nextStarted();
        }
        // The chat opens with the accepting lawyer's name and IM account, the user's IM session is
        // logged in, the record moves to state 20 and the category screen finishes.
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals("陈静", chat.getStringExtra("chatTarget_userName"));
        assertEquals("law2002", chat.getStringExtra("chatTarget_imAcc"));
        assertEquals(Consult_type.chatID, chat.getStringExtra("consultId"));
        assertEquals("user1001", EMClient.getInstance().getCurrentUser());
        assertEquals("20", consultation(Consult_type.chatID).getString("state"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aQuickQuestionCanBeCancelledAndAnUnansweredOneCountsDownThenTimesOut() throws Exception {
        Activity page = openFromH5("");
        awaitText(page.getWindow().getDecorView(), "公司拖欠工资");
        // gridView_key holds the quick questions; item 1 starts a consultation of the same type as
        // the listed question.
        GridView quick = (GridView) page.findViewById(R.id.gridView_key);
        quick.performItemClick(quick.getChildAt(1), 1, 1);
        Dialog waiting = waiting();
        String first = Consult_type.chatID;
        assertEquals("5x001x005", consultation(first).getString("type"));
        // The dialog's cancel button leads to state 60 in the store, closes the dialog and shows
        // the cancel toast.
        waiting.getWindow().findViewById(R.id.btn_cancel).performClick();
        awaitState(first, "60");
        assertFalse(waiting.isShowing());
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return "咨询请求已取消".equals(ShadowToast.getTextOfLatestToast()); }
        }));

        // btn_cansult starts a second consultation; waiting for a new chatID keeps waiting() from
        // picking up the first, now hidden, dialog.
        page.findViewById(R.id.btn_cansult).performClick();
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return !first.equals(Consult_type.chatID); }
        }));
        waiting = waiting();
        pass(5);   // the cancelled request's tick must not run on beside the new one
        assertTrue(AppRun.texts(waiting.getWindow().getDecorView()).contains("正在为您安排空闲的服务人员\r\n请耐心等待5秒"));
        // 176 more seconds make 181 since this request began waiting; by then the dialog has
        // closed, the latest dialog is the timeout notice, and the record is in state 60 as on
        // cancel.
        pass(176);
        assertFalse(waiting.isShowing());
        List<String> notice = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(notice.toString(), notice.contains("呼叫超时，请稍后再试"));
        awaitState(Consult_type.chatID, "60");
    }

    @Test
    public void anH5LawyerPageOpensAOneToOneChatWithThatLawyer() throws Exception {
        // A non-empty first parameter is handled as naming a lawyer, so no category screen is
        // shown and a chat with that lawyer starts directly.
        openFromH5("5001");
        final Intent[] chat = new Intent[1];
        // nextStarted consumes the intent, so it is kept in the array from inside the callable to
        // be checked afterwards.
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return (chat[0] = AppRun.nextStarted()) != null; }
        }));
        assertEquals(Chat.class.getName(), chat[0].getComponent().getClassName());
        assertTrue(chat[0].getBooleanExtra("is1VS1", false));
        assertEquals("王明", chat[0].getStringExtra("chatTarget_userName"));
        assertEquals("law2001", chat[0].getStringExtra("chatTarget_imAcc"));
        // The consultId extra points at a record already in state 20 with lawyer user 2001.
        JSONObject record = consultation(chat[0].getStringExtra("consultId"));
        assertEquals("2001", record.getString("lawyerUserId"));
        assertEquals("20", record.getString("state"));
        assertEquals("user1001", EMClient.getInstance().getCurrentUser());

        Activity talk = AppRun.launch(chat[0]);
        // Tapping tv_right on the chat and then the right button of the dialog it opens moves the
        // record to state 40.
        talk.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_right).performClick();
        awaitState(record.getString("id"), "40");
    }
}
