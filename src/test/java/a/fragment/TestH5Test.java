/*
 * Drives the TestH5 screen's two grids and its typed-route dialog, and checks the address each one
 * opens in WebV: the web base, then the route, then a fixed query whose isLogin value is 1 for the
 * grid routes and 0 for the typed ones in these tests. Every check goes through openedUrl, which
 * takes the next started intent, launches it and reads its WebView's last loaded URL. Each tap
 * must therefore be followed by one openedUrl call before the next tap.
 */
package a.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import a.fragment.activity.Login_A;
import a.law12348.AppRun;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;

@RunWith(RobolectricTestRunner.class)
public class TestH5Test {
    /**
     * Query tail that every expected URL ends with; each test appends 1 or 0 as the isLogin value.
     */
    private static final String Q = "souce=schedule&device=android&isLogin=";
    private TestH5 screen;

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        // The field is static, so it is reset before the screen is built; otherwise a value from
        // an earlier test would carry over.
        Configs.h5_who = "";
        screen = Robolectric.buildActivity(TestH5.class).setup().get();
    }

    private static String openedUrl() {
        Intent next = AppRun.nextStarted();
        assertEquals(WebV.class.getName(), next.getComponent().getClassName());
        return shadowOf((WebView) AppRun.launch(next).findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Clicks with a null view and passes the position as both position and id, so the grid's item
     * listener gets only the index.
     */
    private void tap(int grid, int position) {
        GridView g = (GridView) screen.findViewById(grid);
        g.performItemClick(null, position, position);
    }

    private void typeRoute(String route) {
        screen.findViewById(R.id.btn_input).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        AppRun.find(d.getWindow().getDecorView(), EditText.class).setText(route);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the dialog button run before openedUrl
        // looks for the next intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridsOpenTheirRoutes() throws Exception {
        AppRun.logIn("13800138002", "abc123");
        tap(R.id.gridView_1, 0);
        assertEquals(Configs.inputWebUrl + "find?" + Q + "1", openedUrl());
        tap(R.id.gridView_1, 1);
        assertEquals(Configs.inputWebUrl + "focusDetail?id=85ed4f125ad14fabafaef66f21ddf9bc&" + Q + "1", openedUrl());
        tap(R.id.gridView_2, 3);
        assertEquals(Configs.inputWebUrl + "myCollect?" + Q + "1", openedUrl());
    }

    @Test
    public void gridRoutesNeedALogin() {
        // While logged out, item 4 of the second grid starts Login_A instead of WebV.
        tap(R.id.gridView_2, 4);
        assertEquals(Login_A.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aTypedRouteGetsOneQueryMark() throws Exception {
        // A route that already has a query gets '&' before the tail, and one without a query gets
        // '?', as the two expected URLs show.
        typeRoute("hotNewsDetail?id=27");
        assertEquals(Configs.inputWebUrl + "hotNewsDetail?id=27&" + Q + "0", openedUrl());
        typeRoute("legalPoint");
        assertEquals(Configs.inputWebUrl + "legalPoint?" + Q + "0", openedUrl());
        // after a grid route with a query
        AppRun.logIn("13800138002", "abc123");
        tap(R.id.gridView_1, 2);
        // Consumes the grid's intent so that the next openedUrl sees the typed route. The grid
        // route's own query must not leave a second mark in editPage's URL.
        openedUrl();
        typeRoute("editPage");
        assertEquals(Configs.inputWebUrl + "editPage?" + Q + "0", openedUrl());
    }
}
