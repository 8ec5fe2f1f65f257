/*
 * Selects the headline tab and checks its WebView: the URL it loads, the lawApp JavaScript bridge,
 * geolocation granted only to the Configs.url origin, and links outside Configs.inputWebUrl handed
 * to an external activity.
 */
package a.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import a.law12348.AndroidToJs;
import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.util.Configs;

@RunWith(RobolectricTestRunner.class)
public class TT_FragmentTest {

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        // flIndex 1 shows up as activeIndex=1 in the loaded URL.
        Configs.flIndex = 1;
    }

    @Test
    public void theHeadlineTabLoadsTheFindPageWithTheBridgeAndGivesLocationOnlyToItsOwnHost() {
        Activity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        main.findViewById(R.id.navigation_tt).performClick();
        AppRun.settle(200);
        // The first WebView found inside the content area.
        WebView web = AppRun.find(main.findViewById(R.id.content), WebView.class);
        assertEquals(Configs.inputWebUrl + "find?activeIndex=1&souce=schedule&device=android", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("lawApp") instanceof AndroidToJs);

        final Map<String, Boolean> granted = new HashMap<>();
        // Records each origin's answer so both prompts can be checked afterwards.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted.put(origin, allow);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(Configs.url, callback);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://elsewhere.example", callback);
        assertEquals(true, granted.get(Configs.url));
        assertEquals(false, granted.get("http://elsewhere.example"));

        // A URL under Configs.inputWebUrl returns false, so the WebView loads it itself.
        assertEquals(false, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Configs.inputWebUrl + "find?activeIndex=2"));
        // Another host returns true, and an activity is started with that URL as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/a"));
        assertEquals("http://elsewhere.example/a", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
