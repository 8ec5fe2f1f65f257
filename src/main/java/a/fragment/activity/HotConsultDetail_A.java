/*
 * Shows one consultation from the shared MyHttp.hotConsultList, picked by the position passed in
 * the intent, together with its replies. The header fields are filled at once from that list item,
 * and then a detail request is sent using the item's id. When the request succeeds, parseDetail
 * shows the accepted answer if there is one and fills the static replyList, which is then handed
 * to the list adapter. A failed request leaves only the header on screen.
 */
package a.fragment.activity;

import a.base.BaseActivity;
import a.fragment.adapter.HotConsult_Detail_Adapter;
import a.fragment.data.HotConsult;
import a.law12348.App;
import a.law12348.GlideApp;
import a.law12348.R;
import a.util.MyHttp;
import a.util.Tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotConsultDetail_A extends BaseActivity {
    TextView tv_cn;
    TextView tv_content_cn;
    TextView tv_name_cn;
    TextView tv_time_cn;
    ImageView imgV_head_cn;

    HotConsult_Detail_Adapter adapter;
    /**
     * Static and shared between instances, so onCreate clears it. Without that, opening a second
     * consultation would add its replies to the previous one's.
     */
    public static ArrayList<HotConsult> replyList = new ArrayList<HotConsult>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.initStatus(this, true);
        setContentView(R.layout.hotconsultdetail_a);

        replyList.clear();

        ((TextView) findViewById(R.id.tv_title)).setText("咨询详情");
        findViewById(R.id.icon_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // initAsk sends the request before initReplyList creates the adapter that parseDetail
        // uses, so the response callback must arrive after onCreate has finished.
        initAsk();
        initReplyList();
    }

    private void initReplyList() {
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new HotConsult_Detail_Adapter(this);
        listView.setAdapter(adapter);
    }

    private void initAsk() {
        tv_cn = (TextView) findViewById(R.id.tv_cn);
        tv_content_cn = (TextView) findViewById(R.id.tv_content_cn);
        tv_name_cn = (TextView) findViewById(R.id.tv_name_cn);
        tv_time_cn = (TextView) findViewById(R.id.tv_time_cn);
        imgV_head_cn = (ImageView) findViewById(R.id.imgV_head_cn);

        // Defaults to 0 when the extra is missing. The value indexes MyHttp.hotConsultList
        // directly, so that list must already hold the item at this position, or get() throws.
        int position = this.getIntent().getIntExtra("fafaftonelsxtvie", 0);

        ((TextView) findViewById(R.id.tv_zx_title)).setText(MyHttp.hotConsultList.get(position).getTitle());
        ((TextView) findViewById(R.id.tv_type)).setText(MyHttp.hotConsultList.get(position).getTypeDesc());
        ((TextView) findViewById(R.id.tv_replyNums)).setText("  回复  " + MyHttp.hotConsultList.get(position).getReplyCount());
        ((TextView) findViewById(R.id.tv_content)).setText(MyHttp.hotConsultList.get(position).getContent());

        ImageView imgV_head = (ImageView) findViewById(R.id.imgV_head);
        GlideApp.with(this).load("").circleCrop().placeholder(R.mipmap.zx_chathead).into(imgV_head);


        ((TextView) findViewById(R.id.tv_name)).setText(MyHttp.hotConsultList.get(position).getPersonName());
        ((TextView) findViewById(R.id.tv_address)).setText(MyHttp.hotConsultList.get(position).getRegion());
        ((TextView) findViewById(R.id.tv_time)).setText(MyHttp.hotConsultList.get(position).getPublishTime());

        new MyHttp().getHotConsultDetail(this, MyHttp.hotConsultList.get(position).getId(), new MyHttp.Listener_Ok_Err() {
            @Override
            public void onOk(String result) {
                parseDetail(result);
            }

            @Override
            public void onErr(String result) {

            }
        });
    }

    /**
     * Expects data.detailsConsultMsgOut in the response. If that object is missing, getJSONObject
     * throws; the exception is caught and logged, and nothing on screen changes.
     */
    private void parseDetail(String result) {
        try {
            JSONObject jo = new JSONObject(result).getJSONObject("data");
            JSONObject consultOut = jo.getJSONObject("detailsConsultMsgOut");

            // 解析bestMsgReply
            String bestMsgReply = consultOut.optString("bestMsgReply");
            if (!Tools.isNull(bestMsgReply)) {
                // The accepted-answer label, divider and header are made visible only here, when
                // an accepted reply exists.
                findViewById(R.id.tv_imgcn).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                tv_cn.setVisibility(View.VISIBLE);
                JSONObject bestJO = new JSONObject(bestMsgReply);
                tv_cn.setText("采纳于 " + bestJO.optString("bestTime"));
                tv_content_cn.setText(bestJO.optString("content"));
                tv_name_cn.setText(bestJO.optString("personName"));
                tv_time_cn.setText(bestJO.optString("createTime"));
                GlideApp.with(this).load("").circleCrop().placeholder(R.mipmap.zx_chathead).into(imgV_head_cn);
            }

            // 解析consulMsgReplyList
            String consulMsgReplyList = consultOut.optString("consulMsgReplyList");

            if (Tools.isNull(consulMsgReplyList)) {
                return;
            }

            JSONArray replyArray = new JSONArray(consulMsgReplyList);
            for (int i = 0; i < replyArray.length(); i++) {
                HotConsult reply = new HotConsult();
                // Each element must be a JSON object. Anything else throws, which ends the loop:
                // the replies added so far stay in replyList, but the adapter is not notified.
                JSONObject member = (JSONObject) replyArray.get(i);
                reply.setId(member.optString("id"));
                reply.setContent(member.optString("content"));
                reply.setPublishTime(member.optString("createTime"));
                reply.setPersonName(member.optString("personName"));
                replyList.add(reply);
            }
            // The adapter is told about the list once, after every reply has been added.
            adapter.noticeChanged(replyList);
        } catch (Exception e) {
            log("parseDetail e=" + e.toString());
        }
    }


}
