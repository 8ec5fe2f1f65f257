/*
 * Robolectric tests of the one-to-one consultation page Chat. On the user's side, a consultation
 * is started from Consult_type and accepted by a lawyer through the server; on the lawyer's side,
 * the page is opened with the extras the in-progress list passes. The other party is played by
 * posting to StandInServer and by sending messages through IMHub.sendAs. The tests check the shown
 * texts, dialogs, toasts, started intents and the consultation state kept in the server's store.
 * setUp clears the static Configs, Consult_type and MyHttp fields the page reads, grants storage
 * and audio permissions, takes a lawyer token and logs the user in; timed behaviour is driven by
 * advancing the main looper clock with pass.
 */
package a.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.IMHub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import a.Consulting.Consult_type;
import a.law12348.AndroidToJs;
import a.law12348.AppRun;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

/** The consultation chat, user side (D3-D5) and the lawyer side's template push (D6); the lawyer is played through the server and the IM hub. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Token of the lawyer account, taken in setUp, used to accept consultations on the lawyer's
     * behalf while the user stays logged in.
     */
    private String lawyerToken;
    /**
     * Controller of the page under test; tearDown destroys it when set, so tests that destroy it
     * themselves either set it to null or replace it.
     */
    private ActivityController<Chat> controller;
    private Chat chat;

    @Before
    public void setUp() throws Exception {
        AppRun.pointAtStandIn();
        IMHub.reset();
        // Resets the static page settings that consult and lawyerChat rely on; the voice test sets
        // chatType to 1 itself before consulting.
        Configs.chatType = 0;
        Configs.chatTarget = 1;
        Configs.chatIng = false;
        Consult_type.chatID = null;
        MyHttp.userConsultList_ing.clear();
        ShadowToast.reset();
        // Storage and recording permissions are granted up front, so the photo, file and voice
        // paths don't stop at a permission request; one test revokes storage to check that
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        lawyerToken = AppRun.token("13900139002", "law456");
        AppRun.logIn("13800138001", "123456");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /** Lets this many seconds pass on the main looper's clock, then lets requests finish. */
    private static void pass(int seconds) {
        // Advances the main looper's clock by whole seconds, running every timer due in that span,
        // then lets background requests finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppRun.settle(100);
    }

    private static void imLogin(String user, String pwd) {
        // The callbacks are empty, so the login's outcome is not checked here; the settle gives it
        // time to complete.
        EMClient.getInstance().login(user, pwd, new com.hyphenate.EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        AppRun.settle(50);
    }

    private static void awaitState(final String id, final String state) {
        // Fails the test if idleUntil gives up before the consultation's state in the server store
        // equals state.
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception { return state.equals(state(id)); }
        }));
    }

    /** From an H5 page the user opens Consult_type and taps "直接咨询"; 陈静 accepts; the chat opens. */
    private Chat consult() throws Exception {
        // A bare activity is the context given to AndroidToJs, which starts Consult_type as the H5
        // page would.
        Activity h5 = Robolectric.buildActivity(Activity.class).setup().get();
        new AndroidToJs(h5, null).goAndroid("a.Consulting.Consult_type", "", "");
        Activity page = AppRun.launch(AppRun.nextStarted());
        // The consult button creates the consultation; its id then appears in Consult_type.chatID.
        page.findViewById(R.id.btn_cansult).performClick();
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return Consult_type.chatID != null; }
        }));
        // The lawyer accepts through the server, using the token taken in setUp.
        StandInServer.post("onlineConsultation/acceptConsultation", lawyerToken, "{\"consultationId\":\"" + Consult_type.chatID + "\"}");
        Intent next = null;
        // Polls in one-second steps, up to 10 s of looper time, for the page to start Chat after
        // the acceptance.
        for (int i = 0; i < 10 && next == null; i++) {
            pass(1);
            next = AppRun.nextStarted();
        }
        assertEquals(Chat.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(Chat.class, next).setup();
        chat = controller.get();
        AppRun.settle(100);
        return chat;
    }

    private void lawyerSends(EMMessage m) {
        // Tags the message with the current consultation id before sending it as law2002; the page
        // shows only messages of its own consultation, as the history test checks.
        m.setAttribute("id", Consult_type.chatID);
        IMHub.sendAs("law2002", m);
        AppRun.settle(100);
    }

    private void lawyerSays(String text) {
        lawyerSends(EMMessage.createTxtSendMessage(text, "user1001"));
    }

    /** Taps a view of the page and lets what it posts run (the function panel's buttons take one tap at a time). */
    private void tap(int id) {
        chat.findViewById(id).performClick();
        AppRun.settle(50);
    }

    private void userTypes(String text) {
        ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
        chat.findViewById(R.id.emotion_send).performClick();
        AppRun.settle(100);
    }

    /** Switches to voice input and holds the record button for this long. */
    private void userHoldsToRecord(long millis) {
        chat.findViewById(R.id.emotion_voice).performClick();
        View hold = chat.findViewById(R.id.voice_text);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Under Robolectric, SystemClock.sleep advances the emulated clock instead of blocking, so
        // millis becomes the recording length the page measures, for example 2500 gives a 2500 ms
        // voice body.
        SystemClock.sleep(millis);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRun.settle(100);
    }

    private List<String> shown() {
        // Every text in the chat list, in view order.
        return AppRun.texts(chat.findViewById(R.id.chat_list));
    }

    /** The visible views with this id in the chat list, top to bottom. */
    private List<View> items(int id) {
        List<View> out = new ArrayList<>();
        collect(chat.findViewById(R.id.chat_list), id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // Hidden views and their whole subtrees are skipped, so the unused item views of a row are
        // not collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The next picker (an activity of another app) this page started for a result. */
    private ShadowActivity.IntentForResult picker() {
        ShadowActivity.IntentForResult r;
        // Skips started-for-result intents that name a component and returns the first implicit
        // one, a picker of another app; null once none remain.
        do r = shadowOf(chat).getNextStartedActivityForResult(); while (r != null && r.intent.getComponent() != null);
        return r;
    }

    private static Dialog dialog() {
        // The latest dialog shown, which may since have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> dialogTexts() {
        return AppRun.texts(dialog().getWindow().getDecorView());
    }

    /** Taps the right-hand button (确定, 去评价, 留下 ...) of the two-button notice. */
    private static void confirm() {
        dialog().getWindow().findViewById(R.id.tv_right).performClick();
        AppRun.settle(300);
    }

    private static String state(String id) throws Exception {
        // Reads the state straight from the consultations array in the server store; null when no
        // row has that id.
        JSONArray all = StandInServer.store().db.getJSONArray("consultations");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i).getString("state");
        return null;
    }

    /** What reached the lawyer's IM account from the user: texts, and "cmd:" actions. Logs the lawyer in on this device. */
    private static List<String> lawyerReceived() {
        // Requires that no account is logged in to IM, as after an ended consultation; it then
        // logs in as the lawyer on the same client to read what arrived.
        assertNull(EMClient.getInstance().getCurrentUser());
        imLogin("law2002", "im2002");
        List<String> out = new ArrayList<>();
        for (EMMessage m : EMClient.getInstance().chatManager().getConversation("user1001").loadMoreMsgFromDB("", 100)) {
            // Keeps only messages sent by the user: text bodies as they are, command messages as
            // "cmd:" plus the action; other types are skipped.
            if (!m.getFrom().equals("user1001")) continue;
            if (m.getType() == EMMessage.Type.TXT) out.add(((com.hyphenate.chat.EMTextMessageBody) m.getBody()).getMessage());
            if (m.getType() == EMMessage.Type.CMD) out.add("cmd:" + ((EMCmdMessageBody) m.getBody()).action());
        }
        return out;
    }

    @Test
    public void userAndLawyerTalkThenTheUserEndsTheConsultation() throws Exception {
        consult();
        // Once open, the page shows the lawyer's name and the end button.
        assertTrue(AppRun.texts(chat.getWindow().getDecorView()).containsAll(Arrays.asList("陈静", "结束咨询")));
        lawyerSays("您好，请问有什么法律问题？");
        userTypes("公司拖欠工资三个月");
        lawyerSays("可以申请劳动仲裁");
        userTypes("好的，谢谢");
        List<String> shown = shown();
        // Only the last four texts are compared, since the list may hold other items before the
        // conversation.
        assertEquals(Arrays.asList("您好，请问有什么法律问题？", "公司拖欠工资三个月", "可以申请劳动仲裁", "好的，谢谢"),
                shown.subList(shown.size() - 4, shown.size()));

        chat.findViewById(R.id.tv_right).performClick();
        assertTrue(dialogTexts().contains("您将结束本次咨询服务？"));
        // Confirming the end prompt moves the consultation to state "40"; a second dialog then
        // offers the evaluation, which opens WebV with h5_who naming this consultation.
        confirm();
        awaitState(Consult_type.chatID, "40");
        assertTrue(dialogTexts().contains("咨询已结束，您对本次服务是否满意？"));
        confirm();
        Intent evaluation = AppRun.nextStarted();
        assertEquals(WebV.class.getName(), evaluation.getComponent().getClassName());
        assertTrue(Configs.h5_who, Configs.h5_who.startsWith("myEvaluateMsg?") && Configs.h5_who.contains("serviceIdRef=" + Consult_type.chatID));
        // The lawyer got the user's two texts and an "end" command, and none of the lawyer's own
        // messages.
        assertEquals(Arrays.asList("公司拖欠工资三个月", "好的，谢谢", "cmd:end"), lawyerReceived());
    }

    @Test
    public void theLawyersEndClosesTheUsersSideAndTheEndedNoticeShowsOnceBack() throws Exception {
        consult();
        lawyerSays("问题已解答");
        // The lawyer ends the consultation with a CMD message whose action is "end"; the user's
        // page then clears chatIng and logs out of IM.
        EMMessage end = EMMessage.createSendMessage(EMMessage.Type.CMD);
        end.setTo("user1001");
        end.addBody(new EMCmdMessageBody("end"));
        lawyerSends(end);
        assertFalse(Configs.chatIng);
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(dialogTexts().contains("咨询已结束，您对本次服务是否满意？"));
        confirm();
        assertEquals(WebV.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // Bringing the page back shows the consultation-ended notice; after it is confirmed, a
        // further round trip must not show it again, so the latest dialog stays the same object.
        controller.pause().stop().restart().start().resume();
        AppRun.settle(100);
        assertTrue(dialogTexts().contains("当前咨询已结束，继续留下查看记录？"));
        confirm();
        Dialog shownOnce = dialog();
        controller.pause().stop().restart().start().resume();
        AppRun.settle(100);
        assertTrue(shownOnce == dialog());

        // Sending after the end is refused with a toast, and nothing is added to the list.
        userTypes("还在吗");
        assertEquals("当前咨询已经结束，只能查看聊天记录", ShadowToast.getTextOfLatestToast());
        assertFalse(shown().contains("还在吗"));
    }

    @Test
    public void emojiImageFileAndVoiceGoToTheLawyer() throws Exception {
        consult();
        // Opening the emoji panel and tapping the first cell puts that emoji in the input; sending
        // it shows the same character in the list.
        chat.findViewById(R.id.emotion_button).performClick();
        pass(1);
        GridView emojis = AppRun.find(chat.findViewById(R.id.viewpager), GridView.class);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        chat.findViewById(R.id.emotion_send).performClick();
        AppRun.settle(100);
        assertTrue(shown().contains("\uD83D\uDE00"));

        // An image row is inserted into the media store, so the picker result carries a content
        // URI the page can resolve.
        android.content.ContentValues inGallery = new android.content.ContentValues();
        inGallery.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        inGallery.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picked = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inGallery);
        chat.findViewById(R.id.emotion_add).performClick();
        pass(1);
        tap(R.id.chat_function_photo);
        ShadowActivity.IntentForResult pick = picker();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        File doc = new File(chat.getCacheDir(), "劳动合同.doc");
        // The file picker's result only passes back a file URI whose name the page shows.
        tap(R.id.chat_function_file);
        ShadowActivity.IntentForResult get = picker();
        assertEquals(Intent.ACTION_GET_CONTENT, get.intent.getAction());
        shadowOf(chat).receiveResult(get.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        AppRun.settle(100);
        assertTrue(shown().contains("文件：劳动合同.doc"));

        // A 2500 ms hold is shown as 3 seconds in the list, while the sent voice body records
        // length 2500.
        userHoldsToRecord(2500);
        assertTrue(shown().contains("3\""));

        // Logs the user out and the lawyer in to read the conversation with the user; the user's
        // four messages must be text, image, file and voice, in send order.
        EMClient.getInstance().logout(true, null);
        imLogin("law2002", "im2002");
        List<String> kinds = new ArrayList<>();
        for (EMMessage m : EMClient.getInstance().chatManager().getConversation("user1001").loadMoreMsgFromDB("", 100))
            if (m.getFrom().equals("user1001")) kinds.add(m.getType() + ":" + m.getBody());
        assertEquals(kinds.toString(), 4, kinds.size());
        assertTrue(kinds.get(0).startsWith("TXT"));
        assertTrue(kinds.get(1), kinds.get(1).startsWith("IMAGE") && kinds.get(1).contains("Pictures/photo"));
        assertTrue(kinds.get(2), kinds.get(2).startsWith("FILE") && kinds.get(2).contains("劳动合同.doc"));
        assertTrue(kinds.get(3), kinds.get(3).startsWith("VOICE") && kinds.get(3).contains("length:2500"));
    }

    @Test
    public void thePhotoPickerOpensOnceStoragePermissionIsGranted() throws Exception {
        consult();
        // With storage denied, the photo button asks for that one permission instead of opening
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.emotion_add).performClick();
        pass(1);
        tap(R.id.chat_function_photo);
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED; handing it to the page's callback
        // is what opens the picker.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertEquals(Intent.ACTION_PICK, picker().intent.getAction());
    }

    @Test
    public void theMessagesOfTheListOpenAsTheirKindAsks() throws Exception {
        consult();
        // Puts one message of each kind in the list, text, image and voice from the lawyer and a
        // file from the user, so each kind's click can be checked below.
        lawyerSays("请看合同第三条");
        lawyerSends(EMMessage.createImageSendMessage("/sdcard/law/scan.jpg", false, "user1001"));
        lawyerSends(EMMessage.createVoiceSendMessage("/sdcard/law/voice.amr", 3000, "user1001"));
        File doc = new File(chat.getCacheDir(), "合同.doc");
        assertTrue(doc.createNewFile());
        chat.findViewById(R.id.emotion_add).performClick();
        pass(1);
        tap(R.id.chat_function_file);
        shadowOf(chat).receiveResult(picker().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(doc)));
        chat.findViewById(R.id.emotion_add).performClick();
        pass(1);

        // Clicking a text copies it to the clipboard and shows a toast.
        items(R.id.chat_item_content_text).get(0).performClick();
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请看合同第三条", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制到剪切板", ShadowToast.getTextOfLatestToast());

        items(R.id.chat_item_content_image).get(0).performClick();
        assertEquals(FullImageActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // Registers the voice file with ShadowMediaPlayer, so the page's player can prepare it
        // with a 3000 ms duration and start the voice animation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/law/voice.amr"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        items(R.id.chat_item_layout_voice).get(0).performClick();
        ImageView voice = (ImageView) items(R.id.chat_item_voice).get(0);
        assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());

        // Clicking a file opens a viewer intent typed by the file's extension.
        items(R.id.chat_item_file).get(0).performClick();
        Intent open = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/msword", open.getType());

        items(R.id.chat_item_header).get(0).performClick();
        List<String> card = dialogTexts();
        assertTrue(card.toString(), card.contains("陈静"));
    }

    @Test
    public void reopeningTheChatShowsThisConsultationsHistoryOnly() throws Exception {
        // A message tagged with another consultation id, 9001, arrives before this consultation
        // starts; after recreate only this consultation's messages may be shown.
        EMMessage old = EMMessage.createTxtSendMessage("上次咨询的消息", "user1001");
        old.setAttribute("id", "9001");
        IMHub.sendAs("law2002", old);
        consult();
        lawyerSays("您好");
        userTypes("我想咨询离婚");
        controller.recreate();
        chat = controller.get();
        AppRun.settle(300);
        List<String> shown = shown();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("您好", "我想咨询离婚")));
        assertFalse(shown.contains("上次咨询的消息"));
    }

    @Test
    public void aVoiceConsultationCallsTheLawyerAndHangingUpEndsIt() throws Exception {
        // chatType 1 makes the page open a call dialog as soon as the consultation starts.
        Configs.chatType = 1;
        consult();
        AppRun.settle(200);
        Dialog call = dialog();
        assertTrue(call.isShowing());
        View window = call.getWindow().getDecorView();
        assertNotNull(window.findViewById(R.id.imgV_end));

        AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
        View speaker = window.findViewById(R.id.icon_change);
        // Each tap toggles between earpiece and speaker, starting with the speaker on; the toast
        // and AudioManager must agree after each of the three taps.
        speaker.performClick();
        assertEquals("已切换听筒", ShadowToast.getTextOfLatestToast());
        assertFalse(audio.isSpeakerphoneOn());
        speaker.performClick();
        assertEquals("已切换免提", ShadowToast.getTextOfLatestToast());
        assertTrue(audio.isSpeakerphoneOn());
        speaker.performClick();
        assertEquals("已切换听筒", ShadowToast.getTextOfLatestToast());
        assertFalse(audio.isSpeakerphoneOn());

        // Hanging up asks first; confirming closes the call dialog, ends the consultation with
        // state "40" and offers the evaluation.
        window.findViewById(R.id.imgV_end).performClick();
        assertTrue(dialogTexts().contains("您将结束当前视频咨询？"));
        confirm();
        assertFalse(call.isShowing());
        awaitState(Consult_type.chatID, "40");
        assertTrue(dialogTexts().contains("咨询已结束，您对本次服务是否满意？"));
    }

    @Test
    public void backAsksToEndAndALongSilenceEndsByItself() throws Exception {
        consult();
        // Back shows the end prompt; the left button cancels it, so the page stays open and the
        // state stays "20".
        chat.onBackPressed();
        assertTrue(dialogTexts().contains("您将结束本次咨询服务？"));
        dialog().getWindow().findViewById(R.id.tv_left).performClick();
        assertFalse(chat.isFinishing());
        assertEquals("20", state(Consult_type.chatID));

        // After 14 minutes without messages the page posts an automatic warning; 2 minutes later
        // it posts the end notice and the consultation reaches state "40".
        pass(14 * 60);
        assertTrue(shown().contains("自动发送：因双方长时间没有进行咨询互动，本次服务将在2分钟后自动结束"));
        pass(2 * 60);
        assertTrue(shown().contains("自动发送：因双方长时间没有进行咨询互动，本次咨询服务自动结束"));
        awaitState(Consult_type.chatID, "40");
        assertTrue(dialogTexts().contains("咨询已结束，您对本次服务是否满意？"));
    }

    @Test
    public void anEmptyMessageOrAVoiceClipUnderOneSecondIsNotSent() throws Exception {
        consult();
        // A blank text and a 600 ms recording both leave the list unchanged; the short recording
        // also shows a toast.
        int before = shown().size();
        userTypes("   ");
        assertEquals(before, shown().size());
        userHoldsToRecord(600);
        assertEquals("录制时间过短", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shown().size());
    }

    /** The lawyer's side of a consultation with 张三, opened as the in-progress list opens it (Law_Fragt_2_F.toChat). */
    private Chat lawyerChat() throws Exception {
        // The user, still logged in from setUp, starts a mode "20" consultation on the server; the
        // lawyer then logs in and accepts it, and the user's IM number from the reply becomes the
        // chat target.
        String id = new JSONObject(StandInServer.post("onlineConsultation/startConsultation", Configs.token, "{\"consultationMode\":\"20\"}"))
                .getJSONObject("data").getJSONObject("consultationInfo").getString("id");
        Consult_type.chatID = id;
        AppRun.logIn("13900139002", "law456");
        String reply = StandInServer.post("onlineConsultation/acceptConsultation", Configs.token, "{\"consultationId\":\"" + id + "\"}");
        JSONObject data = new JSONObject(reply).getJSONObject("data");
        Configs.chatTarget = 2;
        Configs.chatTo_imAcc = data.getJSONObject("consultationUser").getString("imNumber");
        final boolean[] in = {false};
        // Signs in to IM with the lawyer's own credentials held in Configs and waits until the
        // listener is called before opening the page.
        new MyHttp().signIn(Robolectric.buildActivity(Activity.class).setup().get(), Configs.chatSelf_imAcc, Configs.chatSelf_imPwd,
                new MyHttp.Listener() {
                    public void onDo(String s) { in[0] = true; }
                });
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return in[0]; }
        }));
        // Extras match those the in-progress list passes, naming the user and the consultation.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Chat.class);
        i.putExtra("ispopCallConnect", true);
        i.putExtra("isStartChat", false);
        i.putExtra("chatTarget_userId", "1001");
        i.putExtra("chatTarget_userName", "张三");
        i.putExtra("chatTarget_imAcc", Configs.chatTo_imAcc);
        i.putExtra("consultId", id);
        controller = Robolectric.buildActivity(Chat.class, i).setup();
        chat = controller.get();
        AppRun.settle(100);
        return chat;
    }

    @Test
    public void aWeChatUsersMessageMakesTheLawyersRepliesGoOutAsTemplatePushes() throws Exception {
        lawyerChat();
        // The user's message carries szToName "weixin"; the lawyer's reply must then be stored by
        // the server as a message for account 1001 with the same content.
        EMMessage fromWeChat = EMMessage.createTxtSendMessage("我在微信上咨询", "law2002");
        fromWeChat.setAttribute("id", Consult_type.chatID);
        fromWeChat.setAttribute("userId", "1001");
        fromWeChat.setAttribute("szToName", "weixin");
        IMHub.sendAs("user1001", fromWeChat);
        AppRun.settle(100);
        assertTrue(shown().contains("我在微信上咨询"));
        userTypes("请提供合同照片");
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray all = StandInServer.store().db.getJSONArray("messages");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject m = all.getJSONObject(i);
                    if (m.optString("accountId").equals("1001") && m.optString("content").equals("请提供合同照片")) return true;
                }
                return false;
            }
        }));
    }

    @Test
    public void onTheLawyersSideAnotherUsersMessagePopsUpOnTop() throws Exception {
        lawyerChat();
        // A message from another user, under another consultation id, must pop up as a dialog with
        // the sender's name and text and not be added to this chat.
        EMMessage other = EMMessage.createTxtSendMessage("律师您好，我也有问题", "law2002");
        other.setAttribute("szFromName", "李四");
        other.setAttribute("id", "9999");
        IMHub.sendAs("user1002", other);
        AppRun.settle(100);
        assertTrue(dialogTexts().containsAll(Arrays.asList("李四", "律师您好，我也有问题")));
        assertFalse(shown().contains("律师您好，我也有问题"));
    }

    @Test
    public void endingAPageOpenedWithoutItsConsultationIdDoesNotCrash() throws Exception {
        consult();
        // A copy of the page's intent without consultId; ending from that page must still clear
        // chatIng without throwing.
        Intent noId = new Intent(controller.getIntent());
        noId.removeExtra("consultId");
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Chat.class, noId).setup();
        chat = controller.get();
        AppRun.settle(100);
        chat.findViewById(R.id.tv_right).performClick();
        confirm();
        AppRun.settle(300);
        assertFalse(Configs.chatIng);
    }

    @Test
    public void leavingWhileAMessageIsStillBeingSentDoesNotCrash() throws Exception {
        // The page is destroyed right after send is tapped, before settle lets the send finish;
        // the test passes if nothing throws.
        consult();
        ((EditText) chat.findViewById(R.id.edit_text)).setText("我先走了");
        chat.findViewById(R.id.emotion_send).performClick();
        controller.pause().stop().destroy();
        controller = null;
        AppRun.settle(100);
    }

    @Test
    public void aSecondPageOfTheSameConsultationTakesOverFromTheFirst() throws Exception {
        consult();
        ActivityController<Chat> first = controller;
        // The second page is opened with the same intent before the first is destroyed at minute
        // 0.
        controller = Robolectric.buildActivity(Chat.class, first.getIntent()).setup();
        chat = controller.get();
        first.pause().stop().destroy();
        // The lawyer's message at 13 minutes restarts the silence count, so 3 more minutes, 16 in
        // all, must not end the consultation; if the destroyed first page's timer still ran, it
        // would end the consultation at 16 minutes and the state would not be "20".
        pass(13 * 60);
        lawyerSays("还在吗");
        pass(3 * 60);
        assertEquals("20", state(Consult_type.chatID));
        chat.findViewById(R.id.tv_right).performClick();
        assertTrue(dialogTexts().contains("您将结束本次咨询服务？"));
    }
}
