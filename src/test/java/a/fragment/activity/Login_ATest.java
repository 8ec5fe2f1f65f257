/*
 * Covers the ways into Login_A: password login by ID-card number or by user name, SMS-code login
 * with its resend countdown, QQ login for a bound and an unbound account, and the register and
 * reset-password links. It also covers refusals of empty, wrong and expired input. Each successful
 * path is checked by assertLoggedInAs, which waits until the screen finishes and MyHttp.userData
 * is set. It then compares the name and checks that Configs.token matches the token saved in the
 * dataGroup preferences. StandInServer supplies the SMS codes the tests type. The qq.openid
 * property is cleared before and after each test so that one test's QQ account cannot reach
 * another.
 */
package a.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import a.law12348.App;
import a.law12348.AppRun;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Login_ATest {

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        // With the property unset, the QQ login leads to the bind-phone dialog, which the
        // unbound-account test relies on.
        System.clearProperty("qq.openid");
    }

    @After
    public void tearDown() {
        System.clearProperty("qq.openid");
    }

    /**
     * Token persisted in the dataGroup preferences, or null when nothing was saved.
     */
    private static String savedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dataGroup", Context.MODE_PRIVATE)
                .getString("sfdasfassssaa", null);
    }

    private static Login_A open() {
        return Robolectric.buildActivity(Login_A.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void codeTab(Login_A a) {
        // Switches the form to SMS-code login; after this, btn_login checks et_code instead of
        // et_pwd.
        a.findViewById(R.id.in_item_2).performClick();
    }

    /** Waits until the screen is closed and the user's details have arrived. */
    private static void assertLoggedInAs(final Activity a, String name) {
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            // Waiting on both conditions covers whichever of the two happens last.
            public Boolean call() { return a.isFinishing() && MyHttp.userData != null; }
        }));
        assertEquals(name, MyHttp.userData.getName());
        // A non-empty token that equals the saved one shows it was both kept in memory and
        // persisted.
        assertFalse(Configs.token.isEmpty());
        assertEquals(Configs.token, savedToken());
    }

    private static void assertToast(final String text) {
        // Polls rather than reading once, because the toast follows a server reply; the expected
        // text doubles as the failure message.
        assertTrue(text, AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
        }));
    }

    private static String pushAlias() throws Exception {
        // Reads the private alias field of the agent's runtime class through reflection;
        // setAccessible lifts the access check.
        Field f = App.mPushAgent.getClass().getDeclaredField("alias");
        f.setAccessible(true);
        return (String) f.get(App.mPushAgent);
    }

    @Test
    public void passwordLoginByIdCardAndByUserNameFetchesTheUser() throws Exception {
        Login_A a = open();
        type(a, R.id.et_tel, "440104199001011234");
        type(a, R.id.et_pwd, "123456");
        a.findViewById(R.id.btn_login).performClick();
        assertLoggedInAs(a, "张三");
        assertEquals("已实名", MyHttp.userData.getUserIsCertification());
        // Gives the push alias time to be set after login before it is read.
        AppRun.settle(100);
        // The alias carries 张三's user id, 1001, which the QQ test's server reply also returns.
        assertEquals("gdfw:1001", pushAlias());

        // Cleared so that the second wait cannot pass on the first user's details.
        MyHttp.userData = null;
        a = open();
        type(a, R.id.et_tel, "lisi");
        type(a, R.id.et_pwd, "abc123");
        a.findViewById(R.id.btn_login).performClick();
        assertLoggedInAs(a, "李四");
        // Login also sets the chat account, here user1002 for 李四.
        assertEquals("user1002", Configs.chatSelf_imAcc);
    }

    @Test
    public void smsLoginCountsDownThenLogsIn() {
        Login_A a = open();
        codeTab(a);
        type(a, R.id.et_tel, "13900139001");
        Button getCode = (Button) a.findViewById(R.id.btn_getCode);
        getCode.performClick();
        assertToast("短信验证码已发出，请注意查收");
        // After one second of app time the button label reads 58秒后.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58秒后", getCode.getText().toString());
        getCode.performClick(); // refused while counting down: the code stays the same
        String code = StandInServer.lastSmsCode("13900139001");
        // Sixty more seconds run the countdown out and restore the label. The code read earlier
        // must still be the latest, which shows the tap during the countdown sent nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertEquals(code, StandInServer.lastSmsCode("13900139001"));

        type(a, R.id.et_code, code);
        a.findViewById(R.id.btn_login).performClick();
        assertLoggedInAs(a, "王明");
        assertTrue(MyHttp.userData.getShowLay_gzt());
    }

    @Test
    public void qqLoginOfABoundAccount() {
        // Set before the screen opens, so the QQ login reports qq-lisi, an account already bound
        // to 李四.
        System.setProperty("qq.openid", "qq-lisi");
        Login_A a = open();
        a.findViewById(R.id.imgV_qq).performClick();
        assertLoggedInAs(a, "李四");
    }

    @Test
    public void qqLoginOfAnUnboundAccountBindsAPhoneBySmsCode() throws Exception {
        Login_A a = open();
        a.findViewById(R.id.imgV_qq).performClick();
        // For an unbound account the login shows a dialog instead of finishing; the test waits for
        // it because it follows a server reply.
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
        }));
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("绑定手机号", ((TextView) dlg.getWindow().findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dlg.getWindow().findViewById(R.id.et_tel)).setText("13800138001");
        dlg.getWindow().findViewById(R.id.btn_getCode).performClick();
        assertToast("短信验证码已发出，请注意查收");
        ((EditText) dlg.getWindow().findViewById(R.id.et_code)).setText(StandInServer.lastSmsCode("13800138001"));
        // tv_right confirms the binding with 13800138001, which then logs in as 张三.
        dlg.getWindow().findViewById(R.id.tv_right).performClick();
        assertLoggedInAs(a, "张三");
        assertFalse(dlg.isShowing());
        // Posting the default QQ login straight to the server afterwards returns userId 1001,
        // which shows the binding was stored there.
        String again = StandInServer.post("user/loginByOpenOauth", null, "{\"oauthType\":\"2\",\"oauthUserId\":\"qq-user\",\"expireIn\":\"1\"}");
        assertEquals("1001", new JSONObject(again).getJSONObject("data").getString("userId"));
    }

    @Test
    public void registerAndForgotPasswordOpenTheirPages() {
        Login_A a = open();
        // On the main screen, tv_right opens the reset-password page and leaves Login_A open,
        // while tv_register below finishes it.
        a.findViewById(R.id.tv_right).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(WebV.class.getName(), next.getComponent().getClassName());
        // The address is checked through the static Configs.webUrl, which also serves as the
        // failure message.
        assertTrue(Configs.webUrl, Configs.webUrl.startsWith(Configs.inputWebUrl + "resetPassWord?"));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tv_register).performClick();
        assertEquals(WebV.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(Configs.webUrl, Configs.webUrl.startsWith(Configs.inputWebUrl + "register?userType=10&"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        Login_A a = open();
        type(a, R.id.et_tel, "13800138001");
        type(a, R.id.et_pwd, "abc123");
        a.findViewById(R.id.btn_login).performClick();
        assertToast("账号或密码错误");
        // Settling gives any late success time to happen before the test asserts that none did.
        AppRun.settle(200);
        assertFalse(a.isFinishing());
        assertNull(MyHttp.userData);
        assertEquals("", Configs.token);
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        Login_A a = open();
        a.findViewById(R.id.btn_login).performClick();
        // Empty-field checks run on the click itself, so the toast is read at once without
        // polling.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_tel, "zhangsan");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        codeTab(a);
        type(a, R.id.et_tel, "");
        Button getCode = (Button) a.findViewById(R.id.btn_getCode);
        getCode.performClick();
        // The get-code button and the login button word the phone refusal slightly differently,
        // and each text is checked exactly.
        assertEquals("请正确填写手机号码", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请正确填写手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_tel, "13800138001");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请正确填写验证码", ShadowToast.getTextOfLatestToast());

        // had any of these reached the server, its refusal would be the latest toast by now
        AppRun.settle(500);
        assertEquals("请正确填写验证码", ShadowToast.getTextOfLatestToast());
        // No code was recorded for the number, so the get-code tap sent no request.
        assertNull(StandInServer.lastSmsCode("13800138001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The refused tap did not start the countdown either: after a second the label is
        // unchanged.
        assertEquals("获取验证码", getCode.getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aWrongOrExpiredSmsCodeIsRefused() {
        Login_A a = open();
        codeTab(a);
        type(a, R.id.et_tel, "13800138002");
        a.findViewById(R.id.btn_getCode).performClick();
        assertToast("短信验证码已发出，请注意查收");
        String code = StandInServer.lastSmsCode("13800138002");
        // Choosing between two strings keeps the typed code wrong even if the issued one is
        // 000000.
        type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_login).performClick();
        assertToast("验证码错误");

        // Expires the correct code on the server, so the next refusal is about its age, not its
        // value.
        StandInServer.expireSmsCode("13800138002");
        type(a, R.id.et_code, code);
        a.findViewById(R.id.btn_login).performClick();
        assertToast("验证码已过期，请重新获取");
        assertFalse(a.isFinishing());
        assertNull(MyHttp.userData);
        assertNotNull(code);
    }
}
