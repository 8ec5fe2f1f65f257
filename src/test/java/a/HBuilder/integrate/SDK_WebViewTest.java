/*
 * Robolectric tests for the embedded H5 container. SDK_WebView builds its URL from the bundled
 * index.html and the route in Configs.h5_who. Its Back key first walks the WebView's history and
 * only then closes the screen. SDK_Runtime's menu key starts a camera capture and takes its result
 * without closing.
 */
package a.HBuilder.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Scanner;

import a.law12348.AppRun;
import a.util.Configs;

@RunWith(RobolectricTestRunner.class)
public class SDK_WebViewTest {
    /**
     * Base of every loaded URL: the bundled page, with the route after the hash.
     */
    private static final String PAGE = "file:///android_asset/apps/H5E7CA666/www/index.html#";

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
    }

    /**
     * Sends both halves of a key press, since the activity acts on Back when the key is released
     * after a tracked press.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theOfflinePageOpensOnTheRouteAndBackStepsThroughItsHistory() throws Exception {
        Configs.h5_who = "find";
        Activity a = Robolectric.buildActivity(SDK_WebView.class).setup().get();
        WebView w = AppRun.find(a.getWindow().getDecorView(), WebView.class);
        // A route without a query gets the schedule source parameter after a '?'.
        assertEquals(PAGE + "find?souce=schedule", shadowOf(w).getLastLoadedUrl());
        // Also checks that the asset behind the URL exists and holds HTML.
        InputStream in = a.getAssets().open("apps/H5E7CA666/www/index.html");
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html"));

        // the page loads, then the user follows a link inside it
        shadowOf(w).pushEntryToHistory(PAGE + "find?souce=schedule");
        shadowOf(w).pushEntryToHistory(PAGE + "legalPoint?souce=schedule");
        // Back reaches the page's key listener first (Robolectric's WebView does not dispatch to
        // it): it steps back while the page has history ...
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(w, "mListenerInfo"), "mOnKeyListener");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(keys.onKey(w, KeyEvent.KEYCODE_BACK, down));
        // The listener consumed the key and called goBack once, which moved the shadow back to the
        // first history entry.
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertEquals(PAGE + "find?souce=schedule", shadowOf(w).getLastLoadedUrl());
        assertFalse(a.isFinishing());
        // ... and then leaves it to the screen, which closes
        assertFalse(keys.onKey(w, KeyEvent.KEYCODE_BACK, down));
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRouteWithAQueryGetsAnAmpersand() {
        Configs.h5_who = "activitiveDetail?id=5001";
        Activity a = Robolectric.buildActivity(SDK_WebView.class).setup().get();
        WebView w = AppRun.find(a.getWindow().getDecorView(), WebView.class);
        // The route already carries a query, so the parameter is joined to it with '&'.
        assertEquals(PAGE + "activitiveDetail?id=5001&souce=schedule", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void theRuntimesMenuKeyTakesAPhoto() {
        SDK_Runtime a = Robolectric.buildActivity(SDK_Runtime.class).setup().get();
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Request code 110 and the fixed file URI are what the runtime hands to the camera.
        assertEquals(110, shot.requestCode);
        assertEquals(Uri.parse("file:///sdcard/t/1.png"), shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result comes back with an empty Intent, and the runtime must take it without
        // finishing.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertFalse(a.isFinishing());
    }
}
