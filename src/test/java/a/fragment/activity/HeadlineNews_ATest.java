package a.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Configs.flIndex = 4;
        Activity page = Robolectric.buildActivity(HeadlineNews_A.class).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(Configs.inputWebUrl + "find?activeIndex=4&souce=schedule&device=android", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("lawApp") instanceof AndroidToJs);
    }
}
