/*
 * Shows one of three pull-to-refresh, paged lists, chosen by the static counter who, which each
 * onCreateView call reads and then advances 0→1→2→0; so the order in which views are created
 * decides which list each one shows. The list data lives in static lists on MyHttp, and the
 * adapters, page counters and category selection are static fields, so every instance shares them.
 * Each list keeps a next-page counter, set to 2 after a page-1 load and raised on each load-more
 * success, and stops loading once it passes its p_all_ bound. The third list also builds a strip
 * of category titles: clicking one goes through setDisplyFl, which reloads page 1 for that
 * category and then re-highlights the strip through refreshConsultType.
 */
package a.fragment;

import a.fragment.activity.HotConsultDetail_A;
import a.fragment.adapter.HomeListAdapter;
import a.fragment.adapter.HotConsultAdapter;
import a.fragment.data.Item;
import a.law12348.R;
import a.util.LogTxt;
import a.util.MyHttp;
import a.util.Tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Discover_fl_F extends Fragment {
    /**
     * The tag is taken from the class name through Tools.findKeyLast with "." as the key. The
     * message goes to Logcat at error level and, prefixed with the tag, to LogTxt; ""+str turns a
     * null message into the text "null" instead of failing.
     */
    private void log(String str) {
        String tag = Tools.findKeyLast(getClass()+"",".");
        Log.e(tag, ""+str);
        LogTxt.Log(tag+"："+str);
    }

    /**
     * All state is static, so instances carry nothing of their own; newInstance just calls this
     * constructor.
     */
    public Discover_fl_F() {}
    public static Discover_fl_F newInstance() {return new Discover_fl_F();}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        log("who="+who);
        View view;
        // The first list (popularize-law data). When the cached homeList_1 is empty, page 1 is
        // fetched after a 4 s delay; otherwise the cached rows are shown at once. Example: with
        // who at 0, three views created in turn get lists 0, 1 and 2, and a fourth gets list 0
        // again.
        if (who==0){
            view = inflater.inflate(R.layout.listview,null);
            initItem(view);
            if (MyHttp.homeList_1.size()<=0)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new MyHttp().getPopularizeLaw(null, 1, new MyHttp.Listener_Ok_Err() {
                            @Override
                            public void onOk(String msg) {
                                // adapter is static and holds the adapter from the most recent
                                // initItem call, so this updates the newest view's list.
                                adapter.notice(MyHttp.homeList_1);
                                p1=2;
                            }

                            @Override
                            public void onErr(String msg) {}
                        });
                    }
                }, 4000L);
            else adapter.notice(MyHttp.homeList_1);
            who=1;
        } else if (who==1){
            view = inflater.inflate(R.layout.listview,null);
            initItem_2(view);
            // Same pattern as the first list, for homeList_2 through getLawExampleLib, with a 5 s
            // delay.
            if (MyHttp.homeList_2.size()<=0)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new MyHttp().getLawExampleLib(null, 1, new MyHttp.Listener_Ok_Err() {
                            @Override
                            public void onOk(String msg) {
                                adapter_2.notice(MyHttp.homeList_2);
                                p2=2;
                            }

                            @Override
                            public void onErr(String msg) {}
                        });
                    }
                }, 5000L);
            else adapter_2.notice(MyHttp.homeList_2);
            who=2;
        } else if (who==2){
            view = inflater.inflate(R.layout.listview,null);
            initItem_3(view);
            log("切换 MyHttp.hotConsultList.size()="+MyHttp.hotConsultList.size());
            // With no cached rows, page 1 is fetched after 3 s; the strip highlight is not
            // restored on this path.
            if (MyHttp.hotConsultList.size()<=0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new MyHttp().getHotConsultList(null,1, new MyHttp.Listener_Ok_Err() {
                            @Override
                            public void onOk(String msg) {
                                adapter_3.noticeChanged(MyHttp.hotConsultList);
                                p3=2;
                            }

                            @Override
                            public void onErr(String msg) {}
                        });
                    }
                }, 3000L);
            } else {
                adapter_3.noticeChanged(MyHttp.hotConsultList);
                // initItem_3 has already run setFl synchronously when the categories were cached,
                // so hotConsultFlList holds this view's titles and the saved selection can be
                // re-applied to them.
                refreshConsultType(getActivity(),clickConsultFl_index);
            }
            who=0;
        } else {
            // Reached only when who holds a value other than 0, 1 or 2; since who is public,
            // outside code can set one. A plain placeholder text view is returned.
            TextView tv = new TextView(getContext());
            tv.setPadding(80,20,20,20);
            tv.setTextSize(14);
            tv.setTextColor(Color.BLACK);
            tv.setText("建设中……");
            return tv;
        }
        return view;
    }

    private void initItem(View view) {
        //刷新控件
        final RefreshLayout refresh = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                log("--->onRefresh");
                // A refresh reloads page 1 and resets p1 to 2, so the next load-more asks for page
                // 2. On error, finishRefresh stops the spinner.
                new MyHttp().getPopularizeLaw(null,1, new MyHttp.Listener_Ok_Err() {
                    @Override
                    public void onOk(String msg) {
                        adapter.notice(MyHttp.homeList_1);
                        p1 = 2;
                        Tools.notice(getActivity(),"刷新成功");
                    }

                    @Override
                    public void onErr(String msg) {
                        refresh.finishRefresh();
                    }
                });
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                log("--->onLoadMore");
                // Load-more runs only while p1 <= p_all_1. p1 advances only on success, so a
                // failed page is requested again next time.
                if (p1<=p_all_1){
                    // Example: with p1 at 2 and p_all_1 at 5, load-more asks for pages 2, 3, 4 and
                    // 5; once p1 reaches 6, it shows the no-more-data message.
                    new MyHttp().getPopularizeLaw(null, p1, new MyHttp.Listener_Ok_Err() {
                        @Override
                        public void onOk(String msg) {
                            adapter.notice(MyHttp.homeList_1);
                            p1++;
                        }

                        @Override
                        public void onErr(String msg) {
                            refresh.finishLoadMore();
                        }
                    });
                } else {
                    Tools.notice(getActivity(),"没有更多数据了");
                    refresh.finishLoadMore();
                }
            }
        });
        ListView listView = (ListView)view.findViewById(R.id.listView);
        // The adapter is built on MyHttp.homeList_1 itself, so the row positions given to the
        // click listener index that same list.
        adapter = new HomeListAdapter(getContext(), MyHttp.homeList_1, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the H5 detail page for the tapped row's id.
                Tools.toH5(getActivity(),"popularizeLawDetail?id="+MyHttp.homeList_1.get(position).getId(),false);
            }
        });
    }
    public static HomeListAdapter adapter;

    private void initItem_2(View view) {
        //刷新控件
        final RefreshLayout refresh = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                new MyHttp().getLawExampleLib(null,1, new MyHttp.Listener_Ok_Err() {
                    @Override
                    public void onOk(String msg) {
                        adapter_2.notice(MyHttp.homeList_2);
                        p2 = 2;
                        Tools.notice(getActivity(),"刷新成功");
                    }

                    @Override
                    public void onErr(String msg) {
                        refresh.finishRefresh();
                    }
                });
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Same paging rule as the first list, using p2 and p_all_2.
                if (p2<=p_all_2){
                    new MyHttp().getLawExampleLib(null, p2, new MyHttp.Listener_Ok_Err() {
                        @Override
                        public void onOk(String msg) {
                            adapter_2.notice(MyHttp.homeList_2);
                            p2++;
                        }

                        @Override
                        public void onErr(String msg) {
                            refresh.finishLoadMore();
                        }
                    });
                } else {
                    Tools.notice(getActivity(),"没有更多数据了");
                    refresh.finishLoadMore();
                }
            }
        });
        ListView listView = (ListView)view.findViewById(R.id.listView);
        adapter_2 = new HomeListAdapter(getContext(), MyHttp.homeList_2, false);
        listView.setAdapter(adapter_2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The reader count is posted first. Only when its callback runs is the local count
                // raised, the row redrawn and the detail page opened; position is final so the
                // callback can use it.
                new MyHttp().addReaderNum(getActivity(), MyHttp.homeList_2.get(position).getId(), new MyHttp.Listener() {
                    @Override
                    public void onDo(String msgS) {
                        Item bean = MyHttp.homeList_2.get(position);
                        // The count is kept as a string in from.
                        bean.setFrom(Tools.stringToInt(bean.getFrom())+1+"");
                        // The same object is written back at its index; notice then redraws the
                        // list with the new count.
                        MyHttp.homeList_2.set(position,bean);
                        adapter_2.notice(MyHttp.homeList_2);
                        Tools.toH5(getActivity(),"detailInformation?id="+MyHttp.homeList_2.get(position).getId(),false);
                    }
                });
            }
        });
    }
    public static HomeListAdapter adapter_2;

    private void initItem_3(final View view) {
        //刷新控件
        final RefreshLayout refresh = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh clears the category filter (-1) and reloads page 1. The refresh layout
                // is passed so a failed request can stop the spinner.
                setDisplyFl(getActivity(),-1,refresh);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Same paging rule, using p3 and p_all_3; the category in consultType is left as
                // it is.
                if (p3<=p_all_3){
                    new MyHttp().getHotConsultList(null, p3, new MyHttp.Listener_Ok_Err() {
                        @Override
                        public void onOk(String msg) {
                            adapter_3.noticeChanged(MyHttp.hotConsultList);
                            p3++;
                        }

                        @Override
                        public void onErr(String msg) {
                            refresh.finishLoadMore();
                        }
                    });
                } else {
                    Tools.notice(getActivity(),"没有更多数据了");
                    refresh.finishLoadMore();
                }
            }
        });
        // The category strip is built only once its data is present: it is fetched after 3 s if
        // empty, otherwise built at once. view is final so the callback can reach the strip
        // container.
        if (MyHttp.home_hotConsultList.size()<=0)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new MyHttp().getHome_hotConsultList(getActivity(), new MyHttp.Listener_Ok_Err() {
                        @Override
                        public void onOk(String msg) {setFl(view);}
                        @Override
                        public void onErr(String msg) {}
                    });
                }
            }, 3000L);
        else setFl(view);

        ListView listView = (ListView)view.findViewById(R.id.listView);
        // This adapter is made without data; rows arrive through noticeChanged calls.
        adapter_3 = new HotConsultAdapter(getContext());
        listView.setAdapter(adapter_3);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HotConsultDetail_A.class);
                // Only the tapped position is passed to the detail screen, under this extra key.
                intent.putExtra("fafaftonelsxtvie",position);
                startActivity(intent);
            }
        });
    }
    public static HotConsultAdapter adapter_3;
    /**
     * Makes the strip visible and adds one inflated title per category. Titles go into
     * hotConsultFlList in the same order, so index k in that list matches index k in
     * MyHttp.home_hotConsultList, which setDisplyFl and refreshConsultType both rely on.
     */
    private void setFl(View view) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        linearLayout.setVisibility(View.VISIBLE);//显示
        log("热门分类 size="+MyHttp.home_hotConsultList.size());
        hotConsultFlList.clear();
        for (int k=0;k<MyHttp.home_hotConsultList.size();k++){
            View item = LayoutInflater.from(view.getContext()).inflate(R.layout.horscroll_item_hotconsult, linearLayout,false);
            TextView tv_title = (TextView) item.findViewById(R.id.tv_title);
            tv_title.setText(MyHttp.home_hotConsultList.get(k).getTitle());
            linearLayout.addView(item);
            hotConsultFlList.add(tv_title);
            // A final copy of k for the click listener; each title selects its own category index.
            final int itemIndex = k;
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("itemIndex="+itemIndex);
                    setDisplyFl(getActivity(),itemIndex,null);
                }
            });
        }
    }
    public static int who=0;//下次创建的页面序号

    /**
     * Holds the strip's TextViews, typed raw; refreshConsultType casts each one back to TextView.
     */
    public static List hotConsultFlList = new ArrayList();
    /**
     * -1 means no category is selected; the value is static, so it survives view recreation and is
     * re-applied when the third list is rebuilt.
     */
    public static int clickConsultFl_index = -1;//单击序号
    /**
     * pN is the next page to request and p_all_N the highest page allowed; the bound is inclusive.
     */
    public static  int p1=1, p_all_1;
    public static  int p2=1, p_all_2;
    public static  int p3=1, p_all_3;
    /**
     * An empty string for all categories, otherwise the selected category's id; it is set before
     * each page-1 reload in setDisplyFl.
     */
    public static String consultType="";
    /**
     * @param itemIndex -1=全部分类；其余=MyHttp.home_hotConsultList 中的下标
     */
    public static void setDisplyFl(final Activity activity, final int itemIndex, final RefreshLayout refresh){
        // The selected index and consultType are both set before the request is issued.
        clickConsultFl_index = itemIndex;
        if (itemIndex>-1) consultType = MyHttp.home_hotConsultList.get(itemIndex).getId();
        else consultType="";
        new MyHttp().getHotConsultList(activity, 1, new MyHttp.Listener_Ok_Err() {
            @Override
            public void onOk(String msg) {
                adapter_3.noticeChanged(MyHttp.hotConsultList);
                p3=2;
                // The highlight is updated only after a successful load, so a failed switch leaves
                // the old title highlighted.
                refreshConsultType(activity,itemIndex);
            }
            @Override
            public void onErr(String msg) {if (refresh!=null)refresh.finishRefresh();}
        });
    }
    /**
     * Highlights the title whose strip index equals type and resets all the others; -1 matches
     * none, so every title is reset. Example: with four titles and type 2, title 2 gets shape_bg2
     * and font_titleColor, and titles 0, 1 and 3 get icon_select and font_darkGray. activity
     * supplies the colors, so it must not be null.
     */
    public static void refreshConsultType(Activity activity, int type){
        for (int k=0;k<hotConsultFlList.size();k++){
            TextView tv = (TextView) hotConsultFlList.get(k);
            if (type==k){//选中
                tv.setBackgroundResource(R.drawable.shape_bg2);
                tv.setTextColor(activity.getResources().getColor(R.color.font_titleColor));
            } else { //非选中
                tv.setBackgroundResource(R.drawable.icon_select);
                tv.setTextColor(activity.getResources().getColor(R.color.font_darkGray));
            }
        }
    }
}
