package a.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import a.fragment.activity.HotConsultDetail_A;
import a.law12348.AppRun;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyHttp;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private Activity main;

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        // Cleared so a URL assertion cannot pass on a value left by an earlier test.
        Configs.webUrl = "";
        // These lists are static and outlive a test; emptying them makes the size checks in
        // openDiscover wait for this test's responses, not for leftovers.
        MyHttp.homeList_1.clear();
        MyHttp.homeList_2.clear();
        MyHttp.hotConsultList.clear();
        MyHttp.home_hotConsultList.clear();
        Discover_fl_F.who = 0;
        // Page counters restart at 1; the load-more test's expected values of 3 and 2 count from
        // this start.
        Discover_fl_F.p1 = Discover_fl_F.p2 = Discover_fl_F.p3 = 1;
        Discover_fl_F.consultType = "";
        // Together with the empty consultType, this undoes the category choice that the chip test
        // makes.
        Discover_fl_F.clickConsultFl_index = -1;
    }

    /** Opens the discover tab and lets its three pages load (they wait 3-5 s before asking). */
    private void openDiscover() {
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        main.findViewById(R.id.navigation_discover).performClick();
        AppRun.settle(200);
        // The paused main looper only runs delayed tasks when its clock is moved on, so without
        // this the pages never send their requests and idleUntil would time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppRun.idleUntil(() -> MyHttp.homeList_1.size() > 0 && MyHttp.homeList_2.size() > 0 && MyHttp.hotConsultList.size() > 0));
        // Lets the adapters draw their rows, so text checks see the loaded items.
        AppRun.settle(300);
    }

    /** The list of a discover page (0 以案释法, 1 案例库, 2 热门咨询). */
    private ListView list(int page) {
        // Any page number other than 0 or 1 falls through to adapter_3.
        Adapter adapter = page == 0 ? Discover_fl_F.adapter : page == 1 ? Discover_fl_F.adapter_2 : Discover_fl_F.adapter_3;
        // Returns null if no list in the pager's view tree is bound to that adapter.
        return find(DiscoverFragment.viewpager, adapter);
    }

    /**
     * Depth-first search that matches on adapter identity (==), not equality, and returns the
     * first match.
     */
    private static ListView find(View v, Adapter adapter) {
        if (v instanceof ListView && ((ListView) v).getAdapter() == adapter) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i), adapter);
                if (found != null) return found;
            }
        return null;
    }

    private static void tapItem(ListView list, int position) {
        // getChildAt indexes visible rows, so position must be on screen; with the list at its
        // top, child index and adapter position agree. The position is passed as the id too.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** A finger drag on the list's refresh layout: down (dy > 0) refreshes, up (dy < 0) loads more. */
    private static void drag(ListView list, float dy) {
        // The touches go to the list's parent, the refresh layout, which decides between refresh
        // and load-more.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = 50, y = 200;
        // Example: for dy = -400 the ten moves go to y 160, 120, … -200, 10 ms apart, and UP comes
        // at 120 ms, at y -200.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static String nextScreen() {
        Intent next = AppRun.nextStarted();
        // Null when AppRun.nextStarted reports no started intent.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void threePagesShowTheServersLists() {
        openDiscover();
        // The texts come from the whole pager, so rows from all three pages count.
        List<String> texts = AppRun.texts(DiscoverFragment.viewpager);
        assertTrue(texts.contains("离婚时夫妻共同财产如何分割"));
        assertTrue(texts.contains("劳动者被拖欠工资怎么办"));
        assertTrue(texts.contains("某公司拖欠加班费案"));
        assertTrue(texts.contains("阅读 45"));
        assertTrue(texts.contains("离婚后孩子抚养权怎么判"));
        assertTrue(texts.contains("公司不签劳动合同可以要求双倍工资吗"));
        // No login is done here, so the expected URL has isLogin=0 and the id of the second row,
        // 7002.
        tapItem(list(0), 1);
        assertEquals(WebV.class.getName(), nextScreen());
        assertEquals(Configs.inputWebUrl + "popularizeLawDetail?id=7002&souce=schedule&device=android&isLogin=0", Configs.webUrl);
    }

    @Test
    public void aCaseCountsTheReadThenOpensWithItsId() throws Exception {
        openDiscover();
        tapItem(list(1), 0);
        // The row showed 阅读 45 before the tap; the wait ends once the app has redrawn it with the
        // server's new count.
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(list(1)).contains("阅读 46")));
        assertEquals(WebV.class.getName(), nextScreen());
        assertEquals(Configs.inputWebUrl + "detailInformation?id=8001&souce=schedule&device=android&isLogin=0", Configs.webUrl);
        // Index 3 in the store's articles is the tapped case; its readCount went from 45 to 46.
        assertEquals(46, StandInServer.store().db.getJSONArray("articles").getJSONObject(3).getInt("readCount"));
    }

    @Test
    public void aCategoryChipFiltersTheHotConsultsAndAnItemOpensItsDetail() {
        openDiscover();
        // The list's grandparent is the page layout that holds both the refresh layout and the
        // chip row.
        ViewGroup chips = ((View) list(2).getParent().getParent()).findViewById(R.id.linearLayout);
        assertTrue(AppRun.idleUntil(() -> chips.getChildCount() == 3));
        TextView labour = chips.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("劳动争议", labour.getText().toString());
        labour.performClick();
        // Choosing 劳动争议 asks for the hot consults again, filtered to that category, which holds
        // one item on the server.
        assertTrue(AppRun.idleUntil(() -> MyHttp.hotConsultList.size() == 1));
        AppRun.settle(200);
        List<String> texts = AppRun.texts(list(2));
        assertTrue(texts.contains("公司不签劳动合同可以要求双倍工资吗"));
        assertTrue(!texts.contains("离婚后孩子抚养权怎么判"));
        tapItem(list(2), 0);
        Intent next = AppRun.nextStarted();
        assertEquals(HotConsultDetail_A.class.getName(), next.getComponent().getClassName());
        // The extra carries the tapped row's position, 0.
        assertEquals(0, next.getIntExtra("fafaftonelsxtvie", -1));
    }

    @Test
    public void loadMorePagesOnAndStopsAtTheLastPageWhileRefreshStartsAgain() throws Exception {
        JSONArray articles = StandInServer.store().db.getJSONArray("articles");
        // Adds 21 articles so the kind holds 24: page 1 brings 20, page 2 the last 4, and a third
        // request finds nothing.
        for (int i = 0; i < 21; i++)
            articles.put(new org.json.JSONObject().put("id", "71" + (10 + i)).put("kind", "popularizeLaw").put("title", "普法文章" + i)
                    .put("source", "司法局").put("pubtime", "2023-12-" + (10 + i) + " 10:00:00"));
        openDiscover();
        ListView law = list(0);
        assertEquals(20, law.getAdapter().getCount());
        // Load-more is asked for by dragging up while the last row is shown; row 23 is the last
        // after the second page.
        law.setSelection(19);
        AppRun.settle(200);
        drag(law, -400);
        assertTrue(AppRun.idleUntil(() -> MyHttp.homeList_1.size() == 24));
        assertEquals(3, Discover_fl_F.p1);
        law.setSelection(23);
        AppRun.settle(200);
        drag(law, -400);
        // A fixed wait is used because a load that finds nothing changes no state that could be
        // polled.
        AppRun.settle(500);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(24, MyHttp.homeList_1.size());
        law.setSelection(0);
        AppRun.settle(200);
        drag(law, 400);
        assertTrue(AppRun.idleUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(20, MyHttp.homeList_1.size());
        // A refresh reloads page 1 only, so the list falls back to 20 and the counter points at
        // page 2 again.
        assertEquals(2, Discover_fl_F.p1);
    }

    @Test
    public void aRefreshTheServerFailsIsNotReportedAsDone() {
        openDiscover();
        // Drops the toasts shown while opening, so the last check sees only toasts from this
        // refresh.
        ShadowToast.reset();
        Configs.url = Configs.url + "/gone"; // the server answers 404 Not Found there
        ListView law = list(0);
        law.setSelection(0);
        AppRun.settle(200);
        drag(law, 400);
        // A failed refresh leaves nothing to poll, so the test just waits a second.
        AppRun.settle(1000);
        assertNotEquals("刷新成功", ShadowToast.getTextOfLatestToast());
    }
}
