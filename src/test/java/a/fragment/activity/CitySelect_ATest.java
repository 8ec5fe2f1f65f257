/*
 * Checks CitySelect_A reached in two ways. In the first, the city is picked from the home screen's
 * location label and handed back as an activity result. In the second, it is located from a
 * position set in the 'location' system property. The first test delivers the result by hand: it
 * pauses and stops the home activity while the picker runs, then calls receiveResult before
 * resuming it. Configs.cityName is static, so setUp resets it, and tearDown clears the property.
 */
package a.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.util.Configs;

@RunWith(RobolectricTestRunner.class)
public class CitySelect_ATest {

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        // Static value shared with the home screen, so each test starts with the same city label.
        Configs.cityName = "广州市";
    }

    @After
    public void tearDown() {
        System.clearProperty("location");
    }

    @Test
    public void aCityFromTheGridComesBackToTheHomeLabelAndShowsItsStrips() {
        ActivityController<BottomNavigationActivity> home = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        Activity main = home.get();
        AppRun.settle(500);
        // The ll_fwmj strip is hidden before a city is chosen; the test ends by showing that it
        // becomes visible.
        assertEquals(View.GONE, main.findViewById(R.id.ll_fwmj).getVisibility());
        main.findViewById(R.id.ll_location).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CitySelect_A.class.getName(), started.intent.getComponent().getClassName());

        // Home is paused and stopped so that restart, start and resume after the result run its
        // return path, as when coming back from another screen.
        home.pause().stop();
        Activity city = AppRun.launch(started.intent);
        AdapterView<?> grid = city.findViewById(R.id.gridView);
        // Grid item 1. Choosing it finishes the picker with result code 1, and home then shows 深圳
        // without the 市 suffix.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(city.isFinishing());
        assertEquals(1, shadowOf(city).getResultCode());

        shadowOf(main).receiveResult(started.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        home.restart().start().resume();
        AppRun.settle(300);
        assertEquals("深圳", ((TextView) main.findViewById(R.id.tv_cityName)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_fwmj).getVisibility());
    }

    @Test
    public void locateTakesTheCityOfThePosition() {
        // Position given as latitude,longitude; the test expects it to resolve to 深圳市.
        System.setProperty("location", "22.5431,114.0579");
        Activity city = Robolectric.buildActivity(CitySelect_A.class, new Intent()).setup().get();
        assertEquals("广州市", ((TextView) city.findViewById(R.id.tv_cityName)).getText().toString());
        city.findViewById(R.id.ll_DW).performClick();
        assertEquals("开始定位中", ShadowToast.getTextOfLatestToast());
        // Locating completes on the main looper within two seconds of app time, and idleFor
        // advances that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("深圳市", Configs.cityName);
        assertEquals("深圳市", ((TextView) city.findViewById(R.id.tv_cityName)).getText().toString());
        assertEquals("Shenzhen", ((TextView) city.findViewById(R.id.tv_cityName_py)).getText().toString());
        city.findViewById(R.id.icon_close).performClick();
        assertTrue(city.isFinishing());
        assertEquals(1, shadowOf(city).getResultCode());
        // The result extra drops the 市 suffix that Configs.cityName keeps.
        assertEquals("深圳", shadowOf(city).getResultIntent().getStringExtra("CITYNAME"));
    }
}
