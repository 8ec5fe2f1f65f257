/*
 * Workbench tab for a lawyer: it binds the layout, fills a scrolling notice line and a to-do list
 * from MyHttp, and drives two pairs of checkboxes for online consultation and accepting
 * entrustments. Each box pair acts as one switch: a tap sends the new state to the server, and the
 * callback sets both boxes and the label. A duty lawyer (iszhibanLaw) is signed in to IM and sent
 * straight to Chat with the service block hidden; any other lawyer sees that block and gets the
 * current online state. The static flags iszhibanLaw and isLawOnline are shared with other
 * classes, and isLawOnline follows the last online state applied here.
 */
package a.Lawer;

import a.base.BaseFragment;
import a.chat.ui.activity.Chat;
import a.fragment.adapter.List_ComAdapter;
import a.law12348.R;
import a.util.Configs;
import a.util.MarqueeTextView;
import a.util.MyHttp;
import a.util.Tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class Law_Fragt_1 extends BaseFragment implements View.OnClickListener {

    View parentView;
    TextView tv_1;
    TextView tv_2;
    MarqueeTextView tv_notice;
    List_ComAdapter adapter;
    /**
     * Written by setZX_On_off_show each time an online state is applied, so it matches the
     * checkbox pair.
     */
    public static Boolean isLawOnline = false;// 是否在线

    public static Law_Fragt_1 newInstance() {
        return new Law_Fragt_1();
    }

    CheckBox check_1;
    CheckBox check_2;
    CheckBox check_3;
    CheckBox check_4;

    /**
     * Read once in onCreateView to choose between the duty-lawyer path and the normal path.
     */
    public static Boolean iszhibanLaw = false;// 是否值班律师
    private LinearLayout ll_kefu;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.law_fragment_1, container, false);
        // initListView must run before initData, because the to-do callback writes into the
        // adapter it creates.
        initID();
        initListView();
        initData();

        if (iszhibanLaw) {  //值班律师1VS1
            log("值班律师（1VS1）：" + MyHttp.userData.getName() + " 环信imAcc=" + Configs.chatSelf_imAcc);
            // The signed-in callback opens Chat with "isZbls" set to true, so a duty lawyer leaves
            // the workbench as soon as IM sign-in reports back.
            new MyHttp().signIn(getActivity(), Configs.chatSelf_imAcc, Configs.chatSelf_imPwd, new MyHttp.Listener() {
                @Override
                public void onDo(String backState) {
                    Intent intent_chat = new Intent(getActivity(), Chat.class);
                    intent_chat.putExtra("isZbls", true);
                    startActivity(intent_chat);
                }
            });

            ll_kefu.setVisibility(View.GONE);

        } else {
            ll_kefu.setVisibility(View.VISIBLE);
            // The returned state string feeds setZX_On_off_show, so the boxes show the server's
            // online state rather than the layout's default.
            new MyHttp().getOnliState(null, new MyHttp.Listener() {
                @Override
                public void onDo(String backState) {
                    setZX_On_off_show(backState);
                }
            });
        }


        //查询委托状态
        new MyHttp().queryWTstate(getActivity(), new MyHttp.Listener() {
            @Override
            public void onDo(String backState) {
                // A state of 1 means entrustments are on; the value is then sent back through
                // http_ChangeWT, and the boxes only update in that second call's callback.
                int state = Tools.stringToInt(backState); //委托开启:1
                if (state == 1)
                    http_ChangeWT(true);
                else
                    http_ChangeWT(false);
            }
        });


        return parentView;
    }


    private void initID() {
        ll_kefu = (LinearLayout) parentView.findViewById(R.id.ll_kefu);
        tv_1 = parentView.findViewById(R.id.tv_1);
        tv_2 = parentView.findViewById(R.id.tv_2);
        // The notice area and the to-do title both open H5 pages from onClick.
        parentView.findViewById(R.id.LL_notice).setOnClickListener(this);

        tv_notice = parentView.findViewById(R.id.tv_notice);  //滚动公告文字
        parentView.findViewById(R.id.RL_title).setOnClickListener(this);   //待办标题

        check_1 = parentView.findViewById(R.id.check_1);
        check_2 = parentView.findViewById(R.id.check_2);
        check_3 = parentView.findViewById(R.id.check_3);
        check_4 = parentView.findViewById(R.id.check_4);
        check_1.setOnClickListener(this);
        check_2.setOnClickListener(this);
        check_3.setOnClickListener(this);
        check_4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The box state after the tap is the requested online state; the boxes are reset from
            // the server reply in setZX_On_off_show.
            case R.id.check_1:  //咨询在线
                if (check_1.isChecked()) {
                    http_ChangeZxState(true);
                } else
                    http_ChangeZxState(false);
                break;
            // check_2 is the offline box, so its checked state maps to the opposite online value.
            case R.id.check_2:  //咨询离线
                if (check_2.isChecked()) {
                    http_ChangeZxState(false);
                } else {
                    http_ChangeZxState(true);
                }
                break;

            // Checked means start accepting entrustments; http_ChangeWT then sets both boxes.
            case R.id.check_3:  //委托接收
                if (check_3.isChecked()) {
                    http_ChangeWT(true);
                } else
                    http_ChangeWT(false);
                break;
            case R.id.check_4:  //委托停止
                if (check_3.isChecked()) {
                    http_ChangeWT(false);
                } else {
                    http_ChangeWT(true);
                }
                break;


            case R.id.LL_notice:  //律政公告
                Tools.toH5(getActivity(), "lawyerNoticeList", true);
                break;
            case R.id.RL_title:  //待办事项
                Tools.toH5(getActivity(), "todoList", true);
                break;
        }
    }


    private void initData() {
        // The notice names are joined with two spaces for the marquee; an empty list leaves the
        // text empty.
        new MyHttp().getNotice(null, new MyHttp.Listener() {
            @Override
            public void onDo(String backState) {
                String titles = "";
                for (int i = 0; i < MyHttp.lawNoticeList.size(); i++) {
                    titles += MyHttp.lawNoticeList.get(i).getName() + "  ";  //跑马灯文字
                }
                tv_notice.setText(titles);
            }
        });

        new MyHttp().getTodoList(getActivity(), new MyHttp.Listener() {
            @Override
            public void onDo(String backState) {
                // Hands the shared MyHttp.lawTodoList to the adapter, which must already exist
                // from initListView.
                adapter.noticeChanged(MyHttp.lawTodoList);

            }
        });
    }


    //咨询在线离线
    private void http_ChangeZxState(Boolean isOnline) {
        log("isOnline=" + isOnline);
        // The reply, not isOnline, decides what the boxes show, so a rejected change leaves them
        // reflecting the server.
        new MyHttp().changeOnliState(getActivity(), isOnline, new MyHttp.Listener() {
            @Override
            public void onDo(String backState) {
                log("backData=" + backState);
                setZX_On_off_show(backState);
            }
        });
    }

    // 状态 10 为在线，其它为离线
    private void setZX_On_off_show(String state) {
        log("state=" + state);
        // For example "10" shows online with check_1 checked; "0" or any other value shows offline
        // with check_2 checked.
        if (Tools.stringToInt(state) == 10) {
            check_1.setChecked(true);
            check_2.setChecked(false); //互斥性
            tv_1.setText("咨询在线");
            // When the fragment is detached, only the colour is skipped; the text, boxes and flag
            // are still set.
            if (getActivity() != null)
                tv_1.setTextColor(getActivity().getResources().getColor(R.color.font_txtColor));
            isLawOnline = true; // 显示在线

        } else {
            check_1.setChecked(false);
            check_2.setChecked(true);
            tv_1.setText("咨询离线");
            if (getActivity() != null)
                tv_1.setTextColor(getActivity().getResources().getColor(R.color.font_hint));
            isLawOnline = false; // 显示离线
        }
    }

    //委托接收开关
    private void http_ChangeWT(Boolean isReceive) {
        log("isReceive=" + isReceive);
        // The boxes follow the requested isReceive value; backState is not read.
        new MyHttp().changeWT(getActivity(), isReceive, new MyHttp.Listener() {
            @Override
            public void onDo(String backState) {
                if (isReceive) {
                    check_3.setChecked(true);
                    check_4.setChecked(false);
                    tv_2.setText("委托接受");
                } else {
                    check_4.setChecked(true);
                    check_3.setChecked(false);
                    tv_2.setText("委托停止");
                }
            }
        });
    }


    private void initListView() {
        ListView lv = parentView.findViewById(R.id.listView);

        // The int array gives the row layout first and then the text view id inside it.
        adapter = new List_ComAdapter(
                getActivity(),
                new int[]{R.layout.listitem_img_title,
                        R.id.tv_title,});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                // Every row opens the same to-do page, whatever its position.
                Tools.toH5(getActivity(), "todoList", true);

            }
        });
    }


}
