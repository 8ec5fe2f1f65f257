/*
 * Turns each pager page into one of three consultation lists—waiting, in progress or
 * history—chosen by the static counter who when the view is created. The list views' adapters live
 * in static fields so Law_Fragt_2 and other callers can refresh them from MyHttp's static lists.
 * Tapping a waiting item accepts the consultation, and parseIM then stores the chat accounts in
 * Configs, puts the item at the front of the in-progress list, signs in and opens Chat. Tapping an
 * in-progress item clears its unread count and opens Chat; tapping a history item opens a web
 * page.
 */
package a.Lawer;

import a.base.BaseFragment;
import a.chat.ui.activity.Chat;
import a.fragment.data.Lawer;
import a.law12348.R;
import a.util.Configs;
import a.util.MyHttp;
import a.util.Tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONObject;

/**
 * All state below is static, so it outlives any single page instance and always points at the most
 * recently built list of each kind.
 */
@SuppressLint("ValidFragment")
public class Law_Fragt_2_F extends BaseFragment {
    /**
     * The mapping from page to list holds only while pages are created in the order 0, 1, 2.
     */
    public static int who;//下一个要创建的列表：0是待咨询列表，1是咨询中的列表，2是咨询历史的列表
    /**
     * Kept so Law_Fragt_2 can call requestLayout on the waiting list.
     */
    public static ListView dzxlistView;
    /**
     * Waiting list; each adapter stays null until its list has been built.
     */
    public static Law_fragt_2_listAdapter adapter;
    /**
     * In-progress list.
     */
    public static Law_fragt_2_listAdapter adapter_1;
    /**
     * History list.
     */
    public static Law_fragt_2_listAdapter adapter_2;

    /**
     * Set by Law_Fragt_2.parse_DZX_List and by parseIM, and cleared either 500 ms later or at once
     * on failure.
     */
    public static boolean isParse_jd_ing = false;//是否在解析数据，解析时不重新刷新待咨询列表

    public static Law_Fragt_2_F newInstance() {
        return new Law_Fragt_2_F();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the layout root's own layout parameters are not applied.
        View rootView = inflater.inflate(R.layout.listview_frag, null);

        log("Law_Fragt_2_F who =" + who);
        // who is advanced right after building, so the next page created gets the next list kind.
        if (who == 0) {
            initListView(rootView);
            who = 1;
        } else if (who == 1) {
            initListView_1(rootView);
            who = 2;
        } else {
            initListView_2(rootView);
            who = 0;
        }

        return rootView;
    }

    @Override
    public void onResume() {
        log("------->onResume 到咨询列表页面  ");
        super.onResume();
    }

    /**
     * 待咨询
     */
    private void initListView(final View rootView) {
        // onCreateView already runs on the UI thread, where runOnUiThread executes the runnable at
        // once, so the fields are set before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dzxlistView = (ListView) rootView.findViewById(R.id.listView);
                adapter = new Law_fragt_2_listAdapter(rootView.getContext());
                dzxlistView.setAdapter(adapter);
                dzxlistView.requestLayout();

                dzxlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                        // The position indexes the shared list directly, so that list must be the
                        // one last passed to adapter.noticeChanged.
                        final Law_chat_item item = MyHttp.userConsultList.get(position);
                        Configs.chatTarget = 2;
                        Configs.chatType = item.getChatType();
                        // Accepts the consultation by its consult id; parseIM runs only when the
                        // request's listener fires, with isStartChat true.
                        new MyHttp().acceptConsult(getActivity(), item.getConsultId(), new MyHttp.Listener() {
                            @Override
                            public void onDo(String result) {
                                parseIM(result, item, true);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * 咨询中
     */
    private void initListView_1(View view) {
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter_1 = new Law_fragt_2_listAdapter(view.getContext());
        listView.setAdapter(adapter_1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The position indexes MyHttp.userConsultList_ing, the list last passed to
                // adapter_1.
                final Law_chat_item item = MyHttp.userConsultList_ing.get(position);
                Configs.chatTarget = 2;
                Configs.chatType = item.getChatType();

                // Chat target account and avatar come from the item that parseIM filled when the
                // consultation was accepted.
                Configs.chatTo_imAcc = item.getImUserId();
                log("点击咨询中列表,Configs.chatType=" + Configs.chatType + "  imAcc=" + item.getImUserId());
                Configs.chatTo_headUrl = item.getHeadUrl();

                    log(item.getUnReadNums()+"未读数 前");
                    // The unread count is cleared and the list redisplayed before Chat opens.
                    item.setUnReadNums(0);
                    log(item.getUnReadNums()+"未读数 后"+position);
                    MyHttp.userConsultList_ing.set(position,item);
                    adapter_1.noticeChanged(MyHttp.userConsultList_ing);
                // Hides the new-message marker in the bottom navigation.
                Law_BottomNav_A.v_isHaveMsg.setVisibility(View.GONE);
                        // Opens Chat without a pop-up call connect and without a starting message.
                        toChat(false, false, item);
            }
        });
    }


    /**
     * 咨询历史
     */
    private void initListView_2(View view) {
        ListView listView = (ListView) view.findViewById(R.id.listView);

        adapter_2 = new Law_fragt_2_listAdapter(view.getContext());
        listView.setAdapter(adapter_2);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The history list is the one Law_Fragt_2 assigns when tab 2 is selected.
                Law_chat_item item = MyHttp.userConsultList_end.get(position);
                // Relative page path whose query is built from the item's fields and the current
                // user's name, with which left empty.
                String url = "consultation" + "?consultTime=" + item.getDifTime_minute() + "&consultationTime=" + item.getConsultationTime() +
                        "&consultationStateLabel=" + item.getConsultationStateLabel() + "&consultationTypeLabel=" + item.getConsultationTypeLabel() +
                        "&id=" + item.getConsultId() + "&currentUserName=" + MyHttp.userData.getName() +
                        "&personName=" + item.getName() +
                        "&which=";
                Tools.toH5(getActivity(), url, true);
            }
        });
    }


    /**
     * @param ispopCallConnect 是否主动呼叫
     * @param isStartChat      是否在来个文字
     * @param item             咨询列表的item数据
     */
    private void toChat(Boolean ispopCallConnect, Boolean isStartChat, Law_chat_item item) {
        Intent i = new Intent(getActivity(), Chat.class);
        // is1VS1 is added only for a duty lawyer; otherwise Chat finds no such extra.
        if (Law_Fragt_1.iszhibanLaw) {
            i.putExtra("is1VS1", true);
        }
        i.putExtra("ispopCallConnect", ispopCallConnect);
        i.putExtra("isStartChat", isStartChat);
        // Identity, IM account and consult id of the other side, all taken from the item.
        i.putExtra("chatTarget_userId", item.getId());
        i.putExtra("chatTarget_userName", item.getName());
        i.putExtra("chatTarget_imAcc", item.getImUserId());
        i.putExtra("consultId", item.getConsultId());
        startActivity(i);
    }


    /**
     * For callers outside the pager; it does nothing until the waiting list has been built.
     */
    public static void noticeChange() {
        if (adapter != null)
            adapter.noticeChanged(MyHttp.userConsultList);
    }


    /**
     * 接单后面的处理
     */
    private void parseIM(String result, Law_chat_item item, Boolean isStartChat) {
        log("解析接单后的数据（包含环信的用户账号等）  点击待咨询的姓名=" +item.getName());
        try {
            // Blocks parsing of socket pushes while the accepted item is being processed.
            isParse_jd_ing = true;
            JSONObject jsonObject = new JSONObject(result);
            // data is required: getJSONObject throws when it is missing, and the catch releases
            // the waiting list, so no chat opens. The nested objects arrive as JSON strings and
            // are parsed again; a missing one becomes an empty string and also throws.
            jsonObject = jsonObject.getJSONObject("data");

            // The lawyer's own IM login and avatar, later used for signIn.
            JSONObject myIm = new JSONObject(jsonObject.optString("acceptIm"));
            Configs.chatSelf_imAcc = myIm.optString("userName");
            Configs.chatSelf_imPwd = myIm.optString("password");
            Configs.chatSelf_headUrl = Tools.setUrlST(myIm.optString("headUrl"));

            // The consulting user's IM account and avatar, also written into the item below.
            JSONObject yourIm = new JSONObject(jsonObject.optString("consultationUser"));
            Configs.chatTo_imAcc = yourIm.optString("imNumber");
            Configs.chatTo_headUrl = Tools.setUrlST(yourIm.optString("headUrl"));

            String userName = yourIm.optString("userName");
            // MyHttp.lawer is replaced by a new object that describes the consulting user.
            MyHttp.lawer = new Lawer();
            MyHttp.lawer.setUserId(yourIm.optString("userId"));
            MyHttp.lawer.setLawyerName(userName);
            MyHttp.lawer.setHeadUrl(Configs.chatTo_headUrl);
            MyHttp.lawer.setConsultationQuantity(yourIm.optString("consultationAmount"));

            MyHttp.lawer.setHighPraiseRate("100");//采取写死的100

            JSONObject consultInfo = new JSONObject(jsonObject.optString("consultationInfo"));
            MyHttp.lawer.setChatState(consultInfo.optString("consultationState"));//赋值给律师的聊天状态
            MyHttp.lawer.setConsultId(consultInfo.optString("id"));
            item.setName(userName);
            item.setImUserId(Configs.chatTo_imAcc);
            item.setHeadUrl(Configs.chatTo_headUrl);
            // The consult id is replaced by the one in the accept response.
            item.setConsultId(consultInfo.optString("id"));
            item.setUnReadNums(0);
            item.setStartConsultTime(Tools.getCurrentTimeMillis_double() - 300000);//向前调整5分钟

            // Inserted at index 0 so the newest accepted consultation is listed first; it is not
            // removed from the waiting list here.
            MyHttp.userConsultList_ing.add(0, item);


            // Chat opens only when both credentials are non-empty and signIn's listener fires;
            // otherwise the item still stays in the in-progress list.
            if (!Tools.isNull(Configs.chatSelf_imAcc) && !Tools.isNull(Configs.chatSelf_imPwd)) {
                new MyHttp().signIn(getActivity(), Configs.chatSelf_imAcc, Configs.chatSelf_imPwd, new MyHttp.Listener() {
                    @Override
                    public void onDo(String result) {
                        toChat(true, isStartChat, item);
                    }
                });
            }

            // The flag is released 500 ms after this point whether or not sign-in completes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Law_Fragt_2_F.isParse_jd_ing = false;
                    log("点击接单延时 isParse_jd_ing=" + isParse_jd_ing);
                }
            }, 500);
        } catch (Exception e) {
            // A failed parse releases the flag at once.
            isParse_jd_ing = false;
            log("parseIM e=" + e.toString());
        }
    }
}
