package a.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.youth.banner.Banner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import a.fragment.activity.HeadlineNews_A;
import a.fragment.activity.Login_A;
import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private Activity main;

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        Configs.webUrl = "";
        // The default city; the Shenzhen tests set their own before openHome, since outside
        // Shenzhen the lawyer and class strips are hidden.
        Configs.cityName = "广州市";
        MyHttp.home_bannerList.clear();
        MyHttp.home_lawList.clear();
        MyHttp.home_ActivityList.clear();
        MyHttp.home_MicroClassList.clear();
        MyHttp.home_hotConsultList.clear();
        // Static counters; starting them at 0 makes the wait for nums_gov > 0 depend on this run's
        // response.
        HomeFragment.nums_gov = HomeFragment.nums_person = 0;
    }

    /** Lets the app's clock run on (its Handler delays), then lets the requests finish. */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppRun.settle(200);
    }

    private void openHome() {
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        // Gives the first requests started during setup time to finish.
        AppRun.settle(300);
    }

    private List<String> texts() {
        // The decor view covers the whole window, so text from any section counts.
        return AppRun.texts(main.getWindow().getDecorView());
    }

    private boolean shows(String text) {
        // Returns false instead of failing if the text never appears, so callers wrap it in
        // assertTrue.
        return AppRun.idleUntil(() -> texts().contains(text));
    }

    private static String nextScreen() {
        Intent next = AppRun.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void tapGrid(int position) {
        AdapterView<?> grid = main.findViewById(R.id.gridView);
        // The position is passed as the id too; the grid's cells must be drawn for getChildAt to
        // find them.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Taps the banner page shown after swiping on n pages. */
    private void tapBanner(int swipes) {
        AppRun.swipeAndTap(AppRun.find(main.findViewById(R.id.banner), ViewPager.class), swipes);
    }

    /** The items of a horizontal strip (home_item inside the given section). */
    private ViewGroup strip(int section) {
        // The section's first child holds R.id.linearLayout, whose children are the strip's items
        // in order.
        return ((ViewGroup) main.findViewById(section)).getChildAt(0).findViewById(R.id.linearLayout);
    }

    @Test
    public void countersShowTheServersOrganisationsAndStaff() throws Exception {
        openHome();
        assertTrue(AppRun.idleUntil(() -> HomeFragment.nums_gov > 0));
        pass(1000);
        int orgs = StandInServer.store().db.getJSONArray("orgs").length();
        int staff = StandInServer.store().db.getJSONArray("lawyers").length();
        // Labels are built from the store's sizes with two spaces on each side, e.g. 5 orgs gives
        // "法律服务机构  5  家".
        assertTrue(shows("法律服务机构  " + orgs + "  家"));
        assertTrue(shows("法律服务人员  " + staff + "  人"));
        main.findViewById(R.id.ll_map).performClick();
        assertEquals("a.fragment.Map_A", nextScreen());
    }

    @Test
    public void topBannerOpensItsLinkOrTheH5Route() throws Exception {
        // Logged in, so the route banner's URL carries isLogin=1.
        AppRun.logIn("13800138002", "abc123");
        openHome();
        assertTrue(AppRun.idleUntil(() -> MyHttp.home_bannerList.size() == 3));
        // No swipe taps the first banner, whose own link is opened under Configs.url; one swipe
        // reaches a route banner, opened under Configs.inputWebUrl.
        tapBanner(0);
        assertEquals(WebV.class.getName(), nextScreen());
        assertEquals(Configs.url + "/h5/#/notice?id=101", Configs.webUrl);
        tapBanner(1);
        assertEquals(WebV.class.getName(), nextScreen());
        assertEquals(Configs.inputWebUrl + "onlineReservation?souce=schedule&device=android&isLogin=1", Configs.webUrl);
    }

    @Test
    public void anEmptyBannerListShowsTheLocalImageAndItsTapDoesNothing() throws Exception {
        JSONArray banners = StandInServer.store().db.getJSONArray("banners");
        // Removes every banner with columnId "10", walking backwards so a removal does not shift
        // the indexes still to be checked.
        for (int i = banners.length() - 1; i >= 0; i--) if ("10".equals(banners.getJSONObject(i).getString("columnId"))) banners.remove(i);
        openHome();
        Banner banner = main.findViewById(R.id.banner);
        ViewPager pager = AppRun.find(banner, ViewPager.class);
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter() != null));
        // The single page is the local image shown in place of server banners.
        assertEquals(1, pager.getAdapter().getCount());
        tapBanner(0);
        assertNull(nextScreen());
        assertFalse(main.isFinishing());
    }

    @Test
    public void bottomAdStripOpensItsLinksAndSendsRoutesThroughLogin() {
        openHome();
        assertTrue(AppRun.idleUntil(() -> ((ViewGroup) main.findViewById(R.id.ll_bottomBanner)).getChildCount() > 0));
        ViewGroup items = strip(R.id.ll_bottomBanner);
        // The first item is a link, opened directly; the second is a route, which sends a
        // logged-out user to login.
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick();
        assertEquals(WebV.class.getName(), nextScreen());
        assertEquals(Configs.url + "/h5/#/notice?id=701", Configs.webUrl);
        items.getChildAt(1).performClick();
        assertEquals(Login_A.class.getName(), nextScreen());
    }

    @Test
    public void legalAidGetsABillNumberThenOpensTheForm() throws Exception {
        AppRun.logIn("13800138001", "123456");
        openHome();
        tapGrid(2);
        // Legal aid first gets a bill number from the server, then opens the form with it, so the
        // wait is for the number to appear in the URL.
        assertTrue(AppRun.idleUntil(() -> Configs.webUrl.contains("billNumber=FY")));
        assertEquals(WebV.class.getName(), nextScreen());
        // The server stored exactly one bill for this request.
        assertEquals(1, StandInServer.store().db.getJSONArray("bills").length());
        tapGrid(0);
        assertEquals(WebV.class.getName(), nextScreen());
        assertEquals(Configs.inputWebUrl + "onlineReservation?souce=schedule&device=android&isLogin=1", Configs.webUrl);
    }

    @Test
    public void loggedOutTapsOnLoginGatedPlacesOpenLogin() {
        openHome();
        tapGrid(2);
        assertEquals(Login_A.class.getName(), nextScreen());
        tapGrid(0);
        assertEquals(Login_A.class.getName(), nextScreen());
        main.findViewById(R.id.searchView).performClick();
        assertEquals(Login_A.class.getName(), nextScreen());
        main.findViewById(R.id.icon_msg).performClick();
        assertEquals(Login_A.class.getName(), nextScreen());
        // Grid cell 7 needs no login and opens its page with isLogin=0.
        tapGrid(7);
        assertEquals(WebV.class.getName(), nextScreen());
        assertEquals(Configs.inputWebUrl + "demand?souce=schedule&device=android&isLogin=0", Configs.webUrl);
    }

    @Test
    public void headerSearchAndMessagesOpenTheirPagesWhenLoggedIn() throws Exception {
        AppRun.logIn("13800138001", "123456");
        openHome();
        main.findViewById(R.id.searchView).performClick();
        assertEquals(WebV.class.getName(), nextScreen());
        assertEquals(Configs.inputWebUrl + "fulltextSearch?souce=schedule&device=android&isLogin=1", Configs.webUrl);
        main.findViewById(R.id.icon_msg).performClick();
        assertEquals(WebV.class.getName(), nextScreen());
        assertEquals(Configs.inputWebUrl + "userMsg?souce=schedule&device=android&isLogin=1", Configs.webUrl);
    }

    @Test
    public void hotConsultStripShowsTheCategoriesAndOpensTheHeadlines() {
        openHome();
        pass(1000);
        assertTrue(shows("婚姻家庭"));
        assertTrue(texts().contains("劳动争议"));
        strip(R.id.ll_rmzx).getChildAt(1).performClick();
        assertEquals(HeadlineNews_A.class.getName(), nextScreen());
        // Tapping the strip's second item sets flIndex to 2.
        assertEquals(2, Configs.flIndex);
    }

    @Test
    public void inShenzhenTheLawyerActivityAndClassStripsShowAndOpenTheirPages() throws Exception {
        Configs.cityName = "深圳市";
        AppRun.logIn("13800138001", "123456");
        openHome();
        // Waits for the section titles and first items of all three strips at once.
        assertTrue(AppRun.idleUntil(() -> texts().containsAll(Arrays.asList("法务名家", "王明", "陈静", "精彩活动", "律师公益咨询日", "微课堂", "劳动合同那些事"))));
        strip(R.id.ll_fwmj).getChildAt(0).performClick();
        assertEquals(Configs.inputWebUrl + "orgPersonData?lawyerid=5001&number=100&workid=3001&workname=广东正义律师事务所"
                + "&souce=schedule&device=android&isLogin=0", Configs.webUrl);
        strip(R.id.ll_jchd).getChildAt(0).performClick();
        assertEquals(Configs.inputWebUrl + "activitiveDetail?id=4003&entryPath=find&souce=schedule&device=android&isLogin=0", Configs.webUrl);
        strip(R.id.ll_wkt).getChildAt(1).performClick();
        // The second class item's URL carries its id and the lawyer's id, with isLogin=1 from the
        // login above.
        assertEquals(Configs.inputWebUrl + "microClassDetail?id=6002&lawyerId=1001&souce=schedule&device=android&isLogin=1", Configs.webUrl);
        ((ViewGroup) main.findViewById(R.id.ll_wkt)).getChildAt(0).findViewById(R.id.RL_title).performClick();
        assertEquals(HeadlineNews_A.class.getName(), nextScreen());
        // The class section's title bar opens the headlines with flIndex 3.
        assertEquals(3, Configs.flIndex);
    }

    @Test
    public void aHomeCreatedAgainDrawsTheBannerAndStripsItAlreadyHas() {
        Configs.cityName = "深圳市";
        openHome();
        List<String> strips = Arrays.asList("王明", "律师公益咨询日", "劳动合同那些事");
        assertTrue(AppRun.idleUntil(() -> texts().containsAll(strips) && MyHttp.home_bannerList.size() == 3));
        main.finish();
        // A new activity starts while the static lists still hold the earlier data; the checks
        // below require it to draw that data.
        openHome();
        ViewPager pager = AppRun.find(main.findViewById(R.id.banner), ViewPager.class);
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter() != null && texts().containsAll(strips)));
        // The check allows more than three pages, not just the three banners.
        assertTrue(pager.getAdapter().getCount() >= 3);
    }

    @Test
    public void outsideShenzhenTheStripsHideAndALoggedOutClassTapOpensLogin() {
        openHome();
        // The classes load even outside Shenzhen; the sections are only hidden.
        assertTrue(AppRun.idleUntil(() -> MyHttp.home_MicroClassList.size() == 3));
        assertEquals(View.GONE, main.findViewById(R.id.ll_fwmj).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_wkt).getVisibility());
        // performClick calls the listener whatever the view's visibility, so a hidden item can
        // still be tapped here.
        strip(R.id.ll_wkt).getChildAt(0).performClick();
        assertEquals(Login_A.class.getName(), nextScreen());
    }

    @Test
    public void theUnreadBadgeFollowsTheServer() throws Exception {
        AppRun.logIn("13800138001", "123456");
        openHome();
        View badge = main.findViewById(R.id.v_isHaveMsg);
        assertTrue(AppRun.idleUntil(() -> badge.getVisibility() == View.VISIBLE));
        // The first account has unread messages on the server.
        assertTrue(HomeFragment.isHaveMsg);

        main.finish();
        AppRun.logIn("13800138002", "abc123");
        openHome();
        View badge2 = main.findViewById(R.id.v_isHaveMsg);
        // isHaveMsg is static and still true from the first account, so the test waits for it to
        // flip before checking the badge.
        assertTrue(AppRun.idleUntil(() -> !HomeFragment.isHaveMsg));
        assertEquals(View.GONE, badge2.getVisibility());
    }
}
