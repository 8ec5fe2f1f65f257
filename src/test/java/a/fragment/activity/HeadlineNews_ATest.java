/*
 * Checks the WebView that HeadlineNews_A sets up. It loads the find page at Configs.flIndex with
 * the lawApp bridge attached, loads links on the web base in place, sends other links out as an
 * ACTION_VIEW intent, and grants geolocation to the base origin but not to an outside one.
 */
package a.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import a.law12348.AndroidToJs;
import a.law12348.AppRun;
import a.law12348.R;
import a.util.Configs;

@RunWith(RobolectricTestRunner.class)
public class HeadlineNews_ATest {

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
    }

    @Test
    public void loadsTheFindPageAtTheChosenIndexWithTheBridge() {
        // Static index read when the page is built, so it is set before buildActivity; the value 4
        // shows up as activeIndex=4 in the URL.
        Configs.flIndex = 4;
        Activity page = Robolectric.buildActivity(HeadlineNews_A.class).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(Configs.inputWebUrl + "find?activeIndex=4&souce=schedule&device=android", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("lawApp") instanceof AndroidToJs);
    }

    @Test
    public void otherSitesOpenOutsideTheBridgeAndGetNoLocation() {
        Activity page = Robolectric.buildActivity(HeadlineNews_A.class).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String own = Configs.inputWebUrl + "detailInformation?id=1", other = "https://news.example.org/a";
        // Both calls return true, because the client handles both kinds of URL itself: it loads
        // its own and sends the other one out.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        // Still the own URL, which shows the outside link was not loaded in this WebView.
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(other, out.getDataString());

        final List<Boolean> allowed = new ArrayList<>();
        // Records only the allow flag of each answer, in call order.
        GeolocationPermissions.Callback answer = (origin, allow, retain) -> allowed.add(allow);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://news.example.org", answer);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(Configs.inputWebUrl, answer);
        // The outside origin was asked first and refused; the web base was asked second and
        // allowed.
        assertEquals(Arrays.asList(false, true), allowed);
    }
}
