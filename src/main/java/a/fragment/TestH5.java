/*
 * Test screen that opens fixed H5 routes from two grids and any typed route from an input box. In
 * each grid the label index is the switch position that picks the route, and the route is opened
 * through Tools.toH5 with no login check. The input button asks for a route through
 * MyHttp.popInput and passes the typed text to Tools.toWebView. The back icon closes the screen.
 */
package a.fragment;

import a.base.BaseActivity;
import a.fragment.adapter.Gride_ImgAdapter;
import a.law12348.App;
import a.law12348.R;
import a.util.MyGridView;
import a.util.MyHttp;
import a.util.Tools;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class TestH5 extends BaseActivity {

//测试页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        App.initStatus(this,true);
        setContentView(R.layout.test_h5);

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("测试H5");

        findViewById(R.id.icon_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initGrid_1();
        initGrid_2();

        findViewById(R.id.btn_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyHttp myHttp = new MyHttp();
                // popInput shows the prompt, and its listener receives the text the user typed as
                // the route.
                myHttp.popInput(TestH5.this, "请输入路由", new MyHttp.Listener() {
                    @Override
                    public void onDo(String route) {
                        Tools.toWebView(TestH5.this,route,0);
                    }
                });

            }
        });

    }

    private void initGrid_1() {

        // The icon array and the label array go to the adapter separately; only the labels' order
        // decides which route each position opens.
        int[] iconArr = {R.mipmap.user_entrust, R.mipmap.user_resevation,
                R.mipmap.user_bid};

        String[] TextArr = new String[] { "头条", "关注", "推荐文章", "热门咨询", "微课堂", "活动",
                "法治看点", "发表法治看点", "我的微课堂",  "我的调解书","全局搜索" };

        Gride_ImgAdapter gridAdapter = new Gride_ImgAdapter(TestH5.this, TextArr, iconArr,null);
        MyGridView gridView = (MyGridView)findViewById(R.id.gridView_1);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new MyGridView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                log("click postion=" + position);

                // Positions follow the label order; for example, position 3 opens hotNewsDetail
                // with a fixed id query, and positions 6 to 10 open routes without query
                // parameters.
                switch (position){
                    case 0:
                        Tools.toH5(TestH5.this,"find",true);
                        break;
                    case 1:
                        Tools.toH5(TestH5.this,"focusDetail?id=85ed4f125ad14fabafaef66f21ddf9bc",true);
                        break;
                    case 2:
                        Tools.toH5(TestH5.this,"recommendDetail?id=21a68152b5b22446f7574381ae51cddb",true);
                        break;
                    case 3:
                        Tools.toH5(TestH5.this,"hotNewsDetail?id=27fffdc5-c388-4bc1-908f-5af61725a16c",true);
                        break;
                    case 4:
                        Tools.toH5(TestH5.this,"microClassDetail?id=2de60c4d3ee14521bdcc21cf894bda87",true);
                        break;
                    case 5:
                        Tools.toH5(TestH5.this,"activitiveDetail?id=253159c461024c92922d4b7ae07c1144",true);
                        break;
                    case 6:
                        Tools.toH5(TestH5.this,"legalPoint",true);
                        break;
                    case 7:
                        Tools.toH5(TestH5.this,"editPage",true);
                        break;
                    case 8:
                        Tools.toH5(TestH5.this,"myMicroClasslist",true);
                        break;
                    case 9:
                        Tools.toH5(TestH5.this,"reconciliationAgreement",true);
                        break;
                    case 10:
                        Tools.toH5(TestH5.this,"fulltextSearch",true);
                        break;
                    default:
                        break;
                }

            }
        });

    }

    private void initGrid_2() {

        int[] iconArr = {R.mipmap.user_entrust, R.mipmap.user_resevation,
                R.mipmap.user_bid};

        // Five labels, positions 0 to 4, each matched by a case below.
        String[] TextArr = new String[] { "地图", "咨询值班律师","我的关注","我的收藏","我的礼物" };

        Gride_ImgAdapter gridAdapter = new Gride_ImgAdapter(TestH5.this, TextArr, iconArr,null);
        MyGridView gridView = (MyGridView)findViewById(R.id.gridView_2);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new MyGridView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                log("click postion=" + position);

                // Positions 2 and 3 open the same myAttention and myCollect routes as
                // PersonalFragment's count grid, but here without the login check.
                switch (position){
                    case 0:
                        Tools.toH5(TestH5.this,"lawMap",true);
                        break;
                    case 1:
                        Tools.toH5(TestH5.this,"dutyLawyerList",true);
                        break;
                    case 2:
                        Tools.toH5(TestH5.this,"myAttention",true);
                        break;
                    case 3:
                        Tools.toH5(TestH5.this,"myCollect",true);
                        break;
                    case 4:
                        Tools.toH5(TestH5.this,"myGift",true);
                        break;
                    default:
                        break;
                }

            }
        });

    }
}
