/*
 * Drives the map screen Map_A end to end under Robolectric, with the server chosen by
 * AppRun.pointAtStandIn. Each test resets the static state shared through Configs and MyHttp, sets
 * the device position with the "location" system property, and opens the activity. It then waits
 * on the idle loop until the screen reports what it found nearby. Helpers read the screen by
 * gathering texts under decor views, treat the MapView's ImageView children as markers, and find
 * dialogs by scanning ShadowDialog's shown list from newest to oldest for one holding a given
 * view. Tests tap markers, rows and buttons, then check cards, toasts and started intents.
 */
package a.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

/** The map jobs, driven through the real Map_A against the stand-in server, with the device at a set location. */
@RunWith(RobolectricTestRunner.class)
public class Map_ATest {
    /**
     * Same point as the LatLng put into Configs.myLatLng below, written as "lat,lng" for the
     * location system property.
     */
    private static final String HOME = "23.160282,113.275189";
    /**
     * Titles the tests expect on cards and list rows around HOME.
     */
    private static final String LAW_FIRM = "广东正义律师事务所", NOTARY = "广州市南方公证处";

    /**
     * Set by open() or directly by a test; screen(), markers(), search() and results() all read
     * from it.
     */
    private Map_A map;

    @Before
    public void setUp() {
        // Each test must start with the server selected here, before any activity sends a request.
        AppRun.pointAtStandIn();
        // Read as the device position; homeMapEntry... sets it again before building its activity.
        System.setProperty("location", HOME);
        Configs.myLatLng = new LatLng(23.160282, 113.275189);
        // With h5_p1 and h5_p2 null, the map opens without an address from an H5 page; openFromH5
        // sets them.
        Configs.moveLatLng = null;
        Configs.h5_p1 = null;
        Configs.h5_p2 = null;
        // MyHttp's static lists outlive each activity in the same JVM, so they are cleared here,
        // or one test's results would still be present in the next.
        MyHttp.nearOrgList.clear();
        MyHttp.aroundList.clear();
        MyHttp.nearOrgCate_List.clear();
        MyHttp.searchResult_list.clear();
        MyHttp.hotKeyList.clear();
        MyHttp.cityCodeList.clear();
        MyHttp.orgCategoryList.clear();
        // Granting fine location lets the map locate without asking; the permission test denies it
        // again.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the map and waits until it shows the count of what it found. */
    private ActivityController<Map_A> open() {
        // setup() runs create, start and resume before the wait begins.
        ActivityController<Map_A> controller = Robolectric.buildActivity(Map_A.class).setup();
        map = controller.get();
        // The count text appears only after the first load, so the helpers that follow see loaded
        // markers.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return screen().toString().contains("附近找到"); }
        });
        return controller;
    }

    /** Opens the map, then brings it back to the front with an address and a name, as an H5 page passes them. */
    private void openFromH5(String address, String name) {
        ActivityController<Map_A> controller = open();
        // The address and name are set between pause and resume, so the load in open() runs
        // without them and only the resume can pick them up.
        controller.pause();
        Configs.h5_p1 = address;
        Configs.h5_p2 = name;
        controller.resume();
    }

    private static void waitFor(Callable<Boolean> condition) {
        // idleUntil returns false when the condition never holds; the assert turns that into a
        // failure instead of a test that passes quietly.
        assertTrue(AppRun.idleUntil(condition));
    }

    private List<String> screen() {
        return AppRun.texts(map.getWindow().getDecorView());
    }

    private List<View> markers() {
        // Only ImageView children of the MapView count as markers; around HOME the type-filter
        // test expects 4.
        MapView mapView = (MapView) map.findViewById(R.id.mmap);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < mapView.getChildCount(); i++)
            if (mapView.getChildAt(i) instanceof ImageView) out.add(mapView.getChildAt(i));
        return out;
    }

    /** The latest dialog still showing that holds the view (request progress dialogs come and go above). */
    private static Dialog shownDialog(int viewId) {
        // Scanning from the end finds the newest dialog first; isShowing skips dialogs already
        // dismissed but still listed, and the view id tells the card, the nearby pop-up and list
        // pop-ups apart.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).isShowing() && all.get(i).findViewById(viewId) != null) return all.get(i);
        return null;
    }

    private static List<String> texts(Dialog d) {
        return AppRun.texts(d.getWindow().getDecorView());
    }

    /** The organisation card shown now: its title, or null. */
    private static String card() {
        Dialog d = shownDialog(R.id.LL_toLawOrg);
        // A dialog that holds LL_toLawOrg and also ll_close counts as no card, so the nearby
        // pop-up never reads as one.
        return d == null || d.findViewById(R.id.ll_close) != null ? null : ((TextView) d.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps a marker and returns the card it opens, closing it again. */
    private String tap(View marker) {
        marker.performClick();
        // Gives the click 50 ms of looper time to show its card before card() looks.
        AppRun.settle(50);
        String shown = card();
        // Cancelling keeps the next tap from finding this card still on top.
        if (shown != null) shownDialog(R.id.LL_toLawOrg).cancel();
        return shown;
    }

    private List<String> tapEach(List<View> markers) {
        List<String> out = new ArrayList<>();
        for (View m : markers) out.add(tap(m));
        return out;
    }

    /** Taps the marker whose card shows the name, leaving the card open. */
    private void openCardOf(String name) {
        for (View m : markers())
            if (name.equals(tap(m))) {
                m.performClick();
                return;
            }
        throw new AssertionError("no marker for " + name);
    }

    private static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            out.add(AppRun.texts(list.getAdapter().getView(i, null, list)).get(0));
        return out;
    }

    private static void tapRow(AbsListView list, String text) {
        // Goes by the adapter's count, not visible children; position and id are both passed as i.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                AppRun.settle(50);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + list);
    }

    /** Taps a row of the bottom list pop-up shown now. */
    private static void pick(String text) {
        // Takes the newest dialog holding listView, the pop-up just opened, and taps its row.
        tapRow((ListView) shownDialog(R.id.listView).findViewById(R.id.listView), text);
    }

    private void search(String keyword) {
        AutoCompleteTextView box = (AutoCompleteTextView) map.findViewById(R.id.searchView);
        // The click puts the box into search mode before the text is typed; onEditorAction then
        // submits it as the keyboard would.
        box.performClick();
        box.setText(keyword);
        box.onEditorAction(3);
    }

    private ListView results() {
        return (ListView) map.findViewById(R.id.listView_searchResult);
    }

    private void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            // Only the latest toast is compared, so a matching toast followed by another one does
            // not count.
            public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
        });
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeMapEntryOpensTheMapWithTheOrganisationsAndEventsAroundTheDevice() {
        // Set before the home screen is built, so every request from here on uses this position.
        System.setProperty("location", "23.135,113.265");   // 越秀区
        final Activity home = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        // Waits until the home tab's static counts are filled before tapping its map entry.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return HomeFragment.nums_gov > 0 && HomeFragment.nums_person > 0; }
        });
        home.findViewById(R.id.ll_map).performClick();
        // The map is launched from the intent the home screen actually started, not built
        // directly.
        Intent next = AppRun.nextStarted();
        assertEquals(Map_A.class.getName(), next.getComponent().getClassName());
        map = (Map_A) AppRun.launch(next);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return screen().contains("越秀区附近找到 3 项结果"); }
        });
        // Compared as sets, so only which cards the markers open matters, not their order: three
        // organisations plus one event give four titles.
        assertEquals(new HashSet<>(Arrays.asList(LAW_FIRM, NOTARY, "广州市法律援助中心", "小区门口占道施工")), new HashSet<>(tapEach(markers())));
    }

    @Test
    public void typeFilterShowsOnlyThatKindOfMarker() {
        open();
        // Around HOME: the law firm, the notary and two events.
        assertEquals(4, markers().size());
        ListView types = (ListView) map.findViewById(R.id.listView);
        // Each tap replaces the filter rather than adding to it: after 律所 only the law firm marker
        // remains.
        tapRow(types, "律所");
        assertEquals(Arrays.asList(LAW_FIRM), tapEach(markers()));
        tapRow(types, "公证鉴定");
        assertEquals(Arrays.asList(NOTARY), tapEach(markers()));
        tapRow(types, "身边事件");
        assertEquals(new HashSet<>(Arrays.asList("小区门口占道施工", "商铺消费纠纷求助")), new HashSet<>(tapEach(markers())));
    }

    @Test
    public void nearbyListPopUpFiltersByCategoryAndOpensTheCard() {
        open();
        // The nearby pop-up is the dialog holding ll_close; its rows list organisations only, no
        // events.
        map.findViewById(R.id.LL_bottom_nearOrg).performClick();
        final Dialog near = shownDialog(R.id.ll_close);
        final ListView list = (ListView) near.findViewById(R.id.listView);
        assertEquals(Arrays.asList(LAW_FIRM, NOTARY), rows(list));
        near.findViewById(R.id.ll_orgCategory).performClick();
        waitFor(new Callable<Boolean>() {
            // The nearby pop-up holds a listView too, so the wait lasts until a different, newer
            // dialog with a listView is on top.
            public Boolean call() { return shownDialog(R.id.listView) != near; }
        });
        pick("公证处");
        waitFor(new Callable<Boolean>() {
            // The rows are refreshed after the pick, so the test waits rather than reading them at
            // once.
            public Boolean call() { return rows(list).equals(Arrays.asList(NOTARY)); }
        });
        assertTrue(texts(near).contains("公证处"));
        tapRow(list, NOTARY);
        assertEquals(NOTARY, card());
    }

    @Test
    public void searchShowsResultsKeepsHistoryAndSearchesAgainInTheChosenCity() {
        open();
        // The keyword is saved as history under this preference key in "dataGroup".
        search("律师");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return rows(results()).equals(Arrays.asList(LAW_FIRM, "深圳前海律师事务所")); }
        });
        assertEquals("律师", RuntimeEnvironment.getApplication().getSharedPreferences("dataGroup", 0).getString("gdafarfs3rsfsfsdafdafs", ""));
        // Cancelling and tapping the box again shows the saved history in gridView_1 and the hot
        // keywords in gridView_2.
        map.findViewById(R.id.tv_cancel).performClick();
        map.findViewById(R.id.searchView).performClick();
        assertEquals(Arrays.asList("律师"), rows((AbsListView) map.findViewById(R.id.gridView_1)));
        assertEquals(Arrays.asList("律师事务所", "公证处", "法律援助"), rows((AbsListView) map.findViewById(R.id.gridView_2)));
        // Tapping a hot keyword runs a search with it.
        tapRow((AbsListView) map.findViewById(R.id.gridView_2), "公证处");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return rows(results()).equals(Arrays.asList(NOTARY)); }
        });
        // Searching again first gets back to two results, so the city change is seen cutting them
        // to one.
        search("律师");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return results().getAdapter().getCount() == 2; }
        });
        // The chosen city reruns the same keyword there, leaving one result and showing the city
        // name.
        map.findViewById(R.id.ll_searchSelectCity).performClick();
        pick("深圳市");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return rows(results()).equals(Arrays.asList("深圳前海律师事务所")); }
        });
        assertTrue(screen().contains("深圳市"));
        tapRow(results(), "深圳前海律师事务所");
        assertEquals("深圳前海律师事务所", card());
        map.findViewById(R.id.icon_del).performClick();
        assertEquals(0, ((AbsListView) map.findViewById(R.id.gridView_1)).getCount());
        // The default is not empty, so this passes only while the key still exists and holds an
        // empty string.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("dataGroup", 0).getString("gdafarfs3rsfsfsdafdafs", "-"));
    }

    @Test
    public void organisationCardDialsOpensItsPageAndNavigates() {
        open();
        openCardOf(LAW_FIRM);
        Dialog card = shownDialog(R.id.LL_toLawOrg);
        // The card shows category, address, phone and distance; the law firm is 820 m from HOME.
        assertTrue(texts(card).containsAll(Arrays.asList("律师事务所", "广州市越秀区环市东路339号", "020-83000001", "820米")));
        card.findViewById(R.id.ll_tel).performClick();
        Intent dial = AppRun.nextStarted();
        // The phone entry opens the dialer with a tel: URI rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-83000001", dial.getDataString());
        card.findViewById(R.id.LL_toLawOrg).performClick();
        assertEquals(WebV.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // The organisation page opens in WebV, with its URL placed in Configs.webUrl.
        assertTrue(Configs.webUrl, Configs.webUrl.startsWith(Configs.inputWebUrl + "organData?id=3001&number=100&szOrst=st"));

        card.findViewById(R.id.IV_distance).performClick();
        // With neither navigation package installed, a toast is shown instead of a chooser.
        assertEquals("请先安装百度地图或者高德地图后才能导航", ShadowToast.getTextOfLatestToast());
        for (String app : new String[]{"com.baidu.BaiduMap", "com.google.android.apps.maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // Installing both packages through the shadow package manager makes both appear in the
            // chooser.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        card.findViewById(R.id.tv_myDistance).performClick();
        // tv_myDistance opens the same chooser as IV_distance, listing both apps in this order.
        assertEquals(Arrays.asList("百度地图", "谷歌地图"), rows((ListView) shownDialog(R.id.listView).findViewById(R.id.listView)));
        pick("谷歌地图");
        Intent nav = AppRun.nextStarted();
        // The intent targets the organisation's coordinates and names its package, so it is
        // handled only by the chosen app.
        assertEquals("google.navigation:q=23.1552,113.281", nav.getDataString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());
    }

    @Test
    public void movingTheMapMoreThan3kmReloadsAroundTheNewCentre() {
        open();
        MapView mapView = (MapView) map.findViewById(R.id.mmap);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.1420, 113.2700)));  // about 2 km
        // A fixed 500 ms settle, then the header is checked once.
        AppRun.settle(500);
        assertTrue(screen().contains("白云区附近找到 2 项结果"));
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.1246, 113.3612)));  // 天河区, 9.6 km
        // The 9.6 km move reloads around the new centre, leaving one marker.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return screen().contains("天河区附近找到 1 项结果"); }
        });
        assertEquals(Arrays.asList("天河区公共法律服务中心"), tapEach(markers()));
    }

    @Test
    public void addressFromAnH5PageIsShownWithItsCardAndItsMarkerReopensIt() {
        openFromH5("广州市白云区白云大道南1号", "白云区法律服务所");
        // A placed H5 address opens its card without any tap.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return "白云区法律服务所".equals(card()); }
        });
        assertTrue(texts(shownDialog(R.id.LL_toLawOrg)).containsAll(Arrays.asList("广东省广州市白云区", "12348")));
        List<View> shown = markers();
        // One marker is left, and after the card is cancelled tapping it reopens the same card.
        assertEquals(1, shown.size());
        shownDialog(R.id.LL_toLawOrg).cancel();
        assertEquals("白云区法律服务所", tap(shown.get(0)));
    }

    @Test
    public void anH5AddressFarFromTheLastReloadKeepsItsMarker() {
        openFromH5("广州市天河区天河路1号", "天河区法律服务所");   // about 9.6 km from the device
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return "天河区法律服务所".equals(card()); }
        });
        // A full second of looper time lets any reload from the far centre finish before the
        // markers are counted.
        AppRun.settle(1000);
        List<View> shown = markers();
        assertEquals(1, shown.size());
        shownDialog(R.id.LL_toLawOrg).cancel();
        assertEquals("天河区法律服务所", tap(shown.get(0)));
    }

    @Test
    public void withoutLocationPermissionTheMapAsksAndOffersTheSettings() {
        // Denied before the activity is built, so it requests the permission as it starts.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map = Robolectric.buildActivity(Map_A.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the request but does not answer it, so the denial is delivered by
        // calling the handler directly.
        map.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog prompt = shownDialog(R.id.tv_right);
        assertTrue(texts(prompt).containsAll(Arrays.asList("定位服务未开启", "请在权限管理里允许定位")));
        prompt.findViewById(R.id.tv_right).performClick();
        Intent settings = AppRun.nextStarted();
        // The prompt's right button opens this app's details page in system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + map.getPackageName(), settings.getDataString());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void distanceFilterKeepsOnlyOrganisationsWithinTheChosenRange() {
        open();
        map.findViewById(R.id.LL_bottom_nearOrg).performClick();
        Dialog near = shownDialog(R.id.ll_close);
        ListView list = (ListView) near.findViewById(R.id.listView);
        near.findViewById(R.id.ll_orgDistance).performClick();
        pick("500米");
        // Nothing lies within 500 m of HOME: the list empties and a toast says so.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("当前500米范围内无数据", ShadowToast.getTextOfLatestToast());
        near.findViewById(R.id.ll_orgDistance).performClick();
        pick("1公里");
        // At 1 km only the law firm, 820 m away, is kept; the notary, 2.4 km away, is not.
        assertEquals(Arrays.asList(LAW_FIRM), rows(list));
        near.findViewById(R.id.ll_orgDistance).performClick();
        pick("全部");
        assertEquals(Arrays.asList(LAW_FIRM, NOTARY), rows(list));
    }

    @Test
    public void anEmptySearchListsTheWholeAreaAndAnUnmatchedOneSaysNothingFound() throws Exception {
        open();
        search("");
        // An empty keyword should list every organisation in the server's "orgs" array, so the
        // count is read from there.
        final int all = StandInServer.store().db.getJSONArray("orgs").length();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return results().getCount() == all; }
        });
        search("仲裁委员会");
        // An unmatched keyword shows a toast and leaves the list empty.
        waitForToast("搜索无结果");
        assertEquals(0, results().getCount());
    }

    @Test
    public void tappingTheMarkerOfASearchResultAgainOpensThatOrganisation() {
        open();
        search("公证");   // 2.4 km away: the map does not reload when it centres on the result
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return results().getAdapter().getCount() == 1; }
        });
        // Markers before the row tap are kept so the marker placed for the result is whatever is
        // new afterwards.
        List<View> before = markers();
        tapRow(results(), NOTARY);
        shownDialog(R.id.LL_toLawOrg).cancel();
        List<View> placed = markers();
        placed.removeAll(before);
        assertEquals(1, placed.size());
        assertEquals(NOTARY, tap(placed.get(0)));
    }

    @Test
    public void anAddressTheGeocoderCannotPlaceLeavesTheMapAsItWas() {
        openFromH5("火星基地", null);
        // The unplaceable address only raises a toast: the four markers stay and no card opens.
        waitForToast("抱歉，未能找到结果");
        assertEquals(4, markers().size());
        assertNull(card());
    }
}
