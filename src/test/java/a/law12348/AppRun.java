package a.law12348;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import a.util.Configs;
import a.util.LogTxt;
import a.util.MyHttp;
import server.StandInServer;

/** Starts the stand-in server, points the app's settings at it, and drives screens as the system would. */
public final class AppRun {
    private AppRun() {}

    /**
     * Starts the server (once per JVM) with its seed data, points Configs and the log folder at this
     * machine, and starts the app anew, logged out.
     */
    public static void pointAtStandIn() {
        Configs.url = StandInServer.start();
        StandInServer.reset();
        Configs.token = "";
        MyHttp.userData = null;
        Configs.inputWebUrl = Configs.url + "/h5/#/";
        Configs.socketUrl = StandInServer.socketUrl();
        LogTxt.SDcatalogName = new File("target/12348law").getAbsolutePath();
        try {
            // Robolectric gives each test a new data folder, while FileProvider keeps the roots it
            // found first in a static cache.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            // Each test starts the app anew: screens an earlier test left open must not stay
            // subscribed to the default event bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds or 10 s pass. */
    public static boolean idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return true;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** Lets requests in flight finish for a while, running the main looper. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    /** The server's password login, as another device would do it; gives the reply's data.userToken. */
    public static String token(String account, String password) throws Exception {
        String reply = StandInServer.post("user/loginSystemPermissionByNew", null,
                "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}");
        return new JSONObject(reply).getJSONObject("data").getString("userToken");
    }

    /** The app's session for the account: its token in Configs.token, then its details through getUserMsg. */
    public static void logIn(String account, String password) throws Exception {
        MyHttp.userData = null;
        Configs.token = token(account, password);
        new MyHttp().getUserMsg(null, new MyHttp.Listener() {
            public void onDo(String s) {}
        });
        if (!idleUntil(new Callable<Boolean>() {
            public Boolean call() { return MyHttp.userData != null; }
        })) throw new AssertionError("no user details for " + account);
    }

    /** The next activity started (from any context), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of the given type under root (depth first), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Swipes a pager on by one page and taps the page it shows. */
    public static void swipeAndTap(ViewPager pager, int swipes) {
        for (int i = 0; i < swipes; i++) pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        settle(300);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The texts the user sees on a screen, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
