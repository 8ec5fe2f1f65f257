/*
 * Builds a lawyer workbench screen of four icon grids and sends each tap to a web page through
 * Tools.toH5 under a route name. onCreateView inflates the layout into parentView and only then
 * calls the init methods, which look their grids up inside it, so that order must hold. In each
 * grid the click position follows the order of its texts array, so reordering labels without
 * changing the switch changes where taps go. Only the third item of the first grid calls
 * MyHttp.validatePracticingLawyer first, and its reply chooses between a lawyer home page and a
 * certification prompt.
 */
package a.Lawer;

import a.base.BaseFragment;
import a.fragment.adapter.Gride_ImgAdapter;
import a.law12348.R;
import a.util.MyGridView;
import a.util.MyHttp;
import a.util.Tools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.json.JSONObject;

public class Law_Fragt_3 extends BaseFragment {

    /**
     * No arguments or Bundle are passed; the fragment builds everything from its layout in
     * onCreateView.
     */
    public static Law_Fragt_3 newInstance() {
        return new Law_Fragt_3();
    }

    /**
     * Root of the inflated layout, set in onCreateView; every init method reads it, so it must be
     * assigned before they run.
     */
    View parentView;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the framework attaches the returned view to
        // container itself.
        parentView = inflater.inflate(R.layout.law_fragment_3, container, false);
        initGrideView_1();
        initGrideView_2();
        initGrideView_4();
        initGrideView_5();
        return parentView;
    }

    private void initGrideView_1() {//[公告,待办事项,我的主页]
        String texts[] = {"公告", "待办事项", "我的主页"};
        // Passes this grid's icon and icon-colour array resources as a pair, with null as the
        // third argument; the three labels match positions 0 to 2 handled below.
        Gride_ImgAdapter adapter = new Gride_ImgAdapter(getActivity(), texts, null, new int[]{R.array.arr_icon_1, R.array.arr_iconColor_1});
        MyGridView gridView = parentView.findViewById(R.id.gridView_1);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                log("click postion=" + position);
                switch (position) {
                    case 0:
                        Tools.toH5(getActivity(), "lawyerNoticeList", true);
                        break;
                    case 1:
                        Tools.toH5(getActivity(), "todoList", true);
                        break;
                    case 2: // 我的主页: only for verified practicing lawyers
                        // Navigation for this item happens only inside the onDo callback, once
                        // MyHttp hands over the reply JSON.
                        new MyHttp().validatePracticingLawyer(getActivity(), new MyHttp.Listener() {
                            @Override
                            public void onDo(String json) {
                                try {
                                    // Reads the nested data object; if the reply is malformed or
                                    // has no data object, the catch below swallows the exception
                                    // and the tap ends with no page and no message.
                                    JSONObject data = new JSONObject(json).getJSONObject("data");
                                    // optBoolean gives false when isExist is absent, so a reply
                                    // without the flag takes the certification branch; optString
                                    // gives an empty string for an absent lawyerId or orgId.
                                    Boolean isExist = data.optBoolean("isExist");
                                    String legalaffairId = data.optString("lawyerId");
                                    String orgId = data.optString("orgId");
                                    if(isExist) {
                                        // The home page call takes an int cid, so the string
                                        // stored in MyHttp.userData is converted with
                                        // Tools.stringToInt; the organisation name comes from the
                                        // same user data.
                                        int cid=Tools.stringToInt(MyHttp.userData.getLayCid());
                                        Tools.toH5_gzt_lawyerHome(getActivity(), legalaffairId, cid, orgId, MyHttp.userData.getLayOrgName());
                                    } else {
                                        // Pressing OK opens the certification page; cancelling
                                        // reaches onErr, which does nothing.
                                        new MyHttp().Listen_OkCancel(getActivity(), "请先认证成为执业律师", new MyHttp.Listener_Ok_Err() {
                                            @Override
                                            public void onOk(String s) { Tools.toH5(getActivity(), "userDataHome/certificateRole", true);}
                                            @Override
                                            public void onErr(String s) { }
                                        });
                                    }
                                } catch (Exception e) { }
                            }
                        });
                        break;
                }
            }
        });
    }

    private void initGrideView_2() {//[咨询事务,咨询台账,常用回复]
        String texts[] = {"咨询事务", "咨询台账", "常用回复"};
        Gride_ImgAdapter adapter = new Gride_ImgAdapter(getActivity(), texts, null, new int[]{R.array.arr_icon_2, R.array.arr_iconColor_2});
        MyGridView gridView = parentView.findViewById(R.id.gridView_2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                log("click postion=" + position);
                // Each of the three positions opens its own route directly, with no check first.
                switch (position) {
                    case 0:
                        Tools.toH5(getActivity(), "zixunshiwu", true);
                        break;
                    case 1:
                        Tools.toH5(getActivity(), "zixuntaizhang", true);
                        break;
                    case 2:
                        Tools.toH5(getActivity(), "changyonghuifu", true);
                        break;
                }
            }
        });
    }

    private void initGrideView_4() {//[委托事务]
        String texts[] = {"委托事务"};
        Gride_ImgAdapter adapter = new Gride_ImgAdapter(getActivity(), texts, null, new int[]{R.array.arr_icon_4, R.array.arr_iconColor_4});
        MyGridView gridView = parentView.findViewById(R.id.gridView_4);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has a single label, so position is ignored and every tap opens
                // lawyerEntrustList; unlike the other handlers this one does not log.
                Tools.toH5(getActivity(), "lawyerEntrustList", true);
            }
        });
    }

    private void initGrideView_5() { //[服务资格,服务评价]
        String texts[] = {"服务资格", "服务评价"};
        Gride_ImgAdapter adapter = new Gride_ImgAdapter(getActivity(), texts, null, new int[]{R.array.arr_icon_5, R.array.arr_iconColor_5});
        MyGridView gridView = parentView.findViewById(R.id.gridView_5);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                log("click postion=" + position);
                // Position 0 opens fuwuzige and position 1 opens fuwupingjia, matching the two
                // labels in order.
                switch (position) {
                    case 0:
                        Tools.toH5(getActivity(), "fuwuzige", true);
                        break;
                    case 1:
                        Tools.toH5(getActivity(), "fuwupingjia", true);
                        break;
                }
            }
        });
    }
}
