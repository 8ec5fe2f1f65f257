/*
 * Checks HotConsultDetail_A opened on an item of MyHttp.hotConsultList, chosen by a position
 * extra. setUp fills that static list with the request the discover tab makes and waits for three
 * items. Each test then waits for text that appears only after the detail loads. The first checks
 * the question, the accepted answer with its time and the replies; the second checks that an item
 * with no accepted answer leaves the acceptance label not visible.
 */
package a.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import a.fragment.Discover_fl_F;
import a.law12348.AppRun;
import a.law12348.R;
import a.util.MyHttp;

@RunWith(RobolectricTestRunner.class)
public class HotConsultDetail_ATest {

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        // The static filter and list are reset before the request, so earlier tests cannot change
        // what it fills in.
        Discover_fl_F.consultType = "";
        MyHttp.hotConsultList.clear();
        // The list the discover tab shows, as its page asks for it.
        new MyHttp().getHotConsultList(null, 1, new MyHttp.Listener_Ok_Err() {
            public void onOk(String r) { }
            public void onErr(String r) { }
        });
        assertTrue(AppRun.idleUntil(() -> MyHttp.hotConsultList.size() == 3));
    }

    private static Activity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotConsultDetail_A.class);
        // Position in hotConsultList of the item the detail screen opens.
        intent.putExtra("fafaftonelsxtvie", position);
        return AppRun.launch(intent);
    }

    @Test
    public void showsTheQuestionTheAcceptedAnswerAndTheReplies() {
        Activity detail = open(0);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("采纳于 2024-03-02 10:00:00")));
        // Extra settling after the accepted answer appears, so the reply list has rendered before
        // its texts are read.
        AppRun.settle(200);
        List<String> texts = AppRun.texts(detail.getWindow().getDecorView());
        assertTrue(texts.contains("离婚后孩子抚养权怎么判"));
        assertTrue(texts.contains("回复  3"));
        assertTrue(texts.contains("两周岁以上的子女，按照最有利于子女的原则判决。"));
        assertTrue(texts.contains("可以先协商，协商不成再起诉。"));
        // The list adapter holds two replies, while the header's count reads 3.
        assertEquals(2, ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void withoutAnAcceptedAnswerOnlyTheRepliesShow() {
        Activity detail = open(1);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("可以主张未签合同期间的双倍工资。")));
        assertEquals("公司不签劳动合同可以要求双倍工资吗", ((android.widget.TextView) detail.findViewById(R.id.tv_zx_title)).getText().toString());
        // Item 1 has no accepted answer, so tv_cn must not be visible, whether it is gone or
        // invisible.
        assertFalse(detail.findViewById(R.id.tv_cn).getVisibility() == View.VISIBLE);
    }
}
