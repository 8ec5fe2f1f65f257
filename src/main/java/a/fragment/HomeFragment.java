/*
 * Builds the home screen as a pull-to-refresh page with an image banner, a service icon grid,
 * counts of service organizations and staff, horizontal card rows (lawyers, hot consultations,
 * activities, micro-classes) and a bottom ad row. Content comes from MyHttp requests whose results
 * are read from static lists on MyHttp; each row method clears its container and rebuilds it from
 * such a list, so cached lists are reused on resume and refetched on refresh. onCreateView wires
 * views, the grid and two delayed jobs (a 3 s token restore and a 9 s version check), onResume
 * drives initData(false), and pull-to-refresh drives initData(true). Several views and counters
 * are static so that setDisplayCity can reach them without an instance. Clicks open H5 pages, the
 * in-app web view or other activities, often handing data over through static Configs fields
 * instead of intent extras.
 */
package a.fragment;

import a.Lawer.Law_BottomNav_A;
import a.Lawer.Law_Fragt_1;
import a.base.BaseFragment;
import a.chat.ui.activity.Chat;
import a.chat.ui.activity.ChatRoom;
import a.fragment.activity.CitySelect_A;
import a.fragment.activity.HeadlineNews_A;
import a.fragment.adapter.Gride_ImgAdapter;
import a.fragment.data.Item;
import a.law12348.GlideApp;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.GlideImageLoader;
import a.util.MyGridView;
import a.util.MyHttp;
import a.util.Tools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Root of the inflated layout; every findViewById in this class goes through it, and the Glide
     * loads are bound to it as well.
     */
    private View parentView;
    private TextView tv_map_gov, tv_map_person;
    /**
     * Static, so the counts outlive this fragment instance and act as a cache: initData refetches
     * while either one is 0 or less, and the map entry opens only when both are above 0.
     */
    public static int nums_gov = 0, nums_person = 0;//机构和人员数量
    /**
     * Static so the static setDisplayCity can toggle them; they hold the views of the most
     * recently created instance, because initID overwrites them on each onCreateView.
     */
    public static LinearLayout ll_fwmj,ll_jchd,ll_rmzx,ll_wkt;
    public static TextView tv_cityName;
    private LinearLayout LL_gov,LL_person;
    private ImageView imgV_gzt;
    /**
     * Set to true when a lawyer-list download starts and cleared only in that request's onErr.
     * After a successful download it stays true, so onResume stops calling initData and only
     * pull-to-refresh reruns it.
     */
    private Boolean  isDownIng=false;
    /**
     * Marks that the hot-consultation row has been drawn, so the cached-list branch in initData
     * does not redraw it on every resume.
     */
    private Boolean  isHaveLoadHotConsult=false;
    private Banner banner;
    private View v_isHaveMsg;
    /**
     * Static copy of the unread-message state, kept in step with the v_isHaveMsg dot by the unread
     * check in initData.
     */
    public static Boolean isHaveMsg = false;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        log("--->onCreateView");
        parentView = inflater.inflate(R.layout.homefragment, container, false);
        //---- 下拉刷新
        try {
            // The refresh setup is wrapped in try/catch, so a failure here is only logged and the
            // rest of the screen is still built without pull-to-refresh.
            final RefreshLayout refreshLayout = (RefreshLayout) parentView.findViewById(R.id.refreshLayout);
            refreshLayout.setPrimaryColorsId(R.color.chat_blue, R.color.bg_4);//全局设置主题颜色
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    log("--->onRefresh");
                    // The header closes after a fixed 1000 ms, no matter when the requests started
                    // by initData(true) finish.
                    refreshLayout.finishRefresh(1000);
                    initData(true);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Load-more has nothing to fetch on this page; it only closes the footer after
                    // 300 ms so the indicator does not hang.
                    refreshLayout.finishLoadMore(300);
                }
            });
        }catch (Exception e){
            log(e.toString());
        }
        //----
        initID();
        // initID must run before these calls, because the grid setup reads parentView and the
        // delayed autoLogin callback and later initData calls use the fields initID fills.
        initMyGrideView();
        autoLogin();
        // The version check is deferred by 9 s, so it runs well after the first screen content and
        // the 3 s token restore.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // execute the task 检查版本更新
                new MyHttp().getLatestVersion(null, new MyHttp.Listener() {
                    @Override
                    public void onDo(String result) {
                        try{
                            //判断升级版本
                            log(" Configs.version="+Configs.version+"  Configs.apk_version="+Configs.apk_version);
                            // Tools.sub returns Configs.version minus Configs.apk_version. For
                            // example, 1.2 and 1.3 give -0.1, the test below fails and updateAPK
                            // is called with Configs.apk_UpdateUrl; 1.3 and 1.3 give 0 and nothing
                            // happens.
                            double versionDiff = Tools.sub(Configs.version,Configs.apk_version);//返回两个版本号的差
                            log("versionDiff="+versionDiff);
                            // Written as a negated >= so a NaN difference also triggers the
                            // update, since NaN >= 0 is false.
                            if (!(versionDiff>=0)){
                                Tools.updateAPK(getActivity(),Configs.apk_UpdateUrl);
                            }

                        }catch (Exception e){
                            log(e.toString());
                        }
                    }
                });
            }
        }, 9000);

        // When the app was opened from a push while a token and user data are present, the
        // bottom-nav screen is started once with the isPush extra.
        if (!Configs.token.isEmpty() && MyHttp.userData != null && Configs.isFromPush == true){
            // The flag is cleared before navigating so that a recreated view does not launch the
            // same screen again.
            Configs.isFromPush = false;
            Intent intent = new Intent(getActivity(), Law_BottomNav_A.class);
            intent.putExtra("isPush",true);
            startActivity(intent);
        }

        //底部广告位
        new MyHttp().getBannerBottom(null, new MyHttp.Listener_Ok_Err() {
            @Override
            public void onOk(String r) {
                // This runs once per created view, and initBottomBanner appends to its container
                // without clearing it; it is the only call to initBottomBanner in this class.
                log("home_bottomList.size()="+MyHttp.home_bottomList.size());
                initBottomBanner(MyHttp.home_bottomList);

            }

            @Override
            public void onErr(String r) {

            }
        });

        return parentView;
    }

    /**
     * Looks up the views used elsewhere and routes the clickable ones to this fragment's onClick.
     * The static views are reassigned here, which is what makes setDisplayCity act on the current
     * screen.
     */
    private void initID() {
        tv_cityName = (TextView) parentView.findViewById(R.id.tv_cityName);
        tv_map_gov = (TextView) parentView.findViewById(R.id.tv_map_gov);
        tv_map_person = (TextView) parentView.findViewById(R.id.tv_map_person);
        v_isHaveMsg = parentView.findViewById(R.id.v_isHaveMsg);
        parentView.findViewById(R.id.ll_location).setOnClickListener(this);
        parentView.findViewById(R.id.ll_map).setOnClickListener(this);
        imgV_gzt = (ImageView) parentView.findViewById(R.id.imgV_gzt);
        imgV_gzt.setOnClickListener(this);
        parentView.findViewById(R.id.imgV_1).setOnClickListener(this);
        parentView.findViewById(R.id.imgV_2).setOnClickListener(this);
        parentView.findViewById(R.id.icon_msg).setOnClickListener(this);
        parentView.findViewById(R.id.icon_sacn).setOnClickListener(this);


        LL_person = (LinearLayout) parentView.findViewById(R.id.LL_person);
        LL_gov = (LinearLayout) parentView.findViewById(R.id.LL_gov);
        ll_fwmj = (LinearLayout) parentView.findViewById(R.id.ll_fwmj);
        ll_jchd = (LinearLayout) parentView.findViewById(R.id.ll_jchd);
        ll_rmzx = (LinearLayout) parentView.findViewById(R.id.ll_rmzx);
        ll_wkt = (LinearLayout) parentView.findViewById(R.id.ll_wkt);
        parentView.findViewById(R.id.RL_scan).setOnClickListener(this);
        parentView.findViewById(R.id.searchView).setOnClickListener(this);
    }

    /**
     * Refreshes each home section, fetching again when isRefresh is true or when the cached static
     * data is missing, and otherwise redrawing from the cache. The requests run independently, so
     * the rows fill in whatever order their callbacks arrive.
     */
    private void initData(Boolean isRefresh) {
        //---- 获取地图数据，并设置宫格
        if (nums_person<=0 || nums_gov<=0 || isRefresh==true){
            // Both count blocks are hidden while the count request is pending; if the request
            // errors they stay hidden.
            LL_person.setVisibility(View.GONE);LL_gov.setVisibility(View.GONE);
            new MyHttp().getOrgCount(null, new MyHttp.Listener_Ok_Err() {
                @Override
                public void onOk(String r) {
                    try{
                        // Visibility is restored before parsing, so a JSONException leaves the
                        // blocks shown with their earlier text; the exception itself is dropped.
                        LL_person.setVisibility(View.VISIBLE);LL_gov.setVisibility(View.VISIBLE);
                        JSONObject jo_data = new JSONObject(r).getJSONObject("data");
                        JSONObject jo = jo_data.getJSONObject("searchServiceOrgAmountOut");
                        nums_gov = jo.optInt("totalCount");
                        log("nums_gov="+nums_gov);
                        nums_person = jo.optInt("pCount");
                        log("nums_person="+nums_person);
                        // Each count field is animated separately; the same setChangeNums chain
                        // serves both, and the label is chosen from the view's current text.
                        setChangeNums(getActivity(),tv_map_gov,nums_gov);
                        setChangeNums(getActivity(),tv_map_person,nums_person);
                    }catch (JSONException e){
                    }
                }
                @Override
                public void onErr(String r) {
                }
            });
        }else {
            // Cached counts are redrawn without a request, which keeps the view in step after
            // onResume recreates it.
            setChangeNums(getActivity(),tv_map_gov,nums_gov);
            setChangeNums(getActivity(),tv_map_person,nums_person);
        }

        //---- 服务名家 精彩活动 热门咨询 微课堂
        if (isRefresh || MyHttp.home_lawList.size()<=0){
            // Raised before the request; see the field note for why it stays raised after success.
            isDownIng = true;
            log("MyHttp.home_lawList.size()="+MyHttp.home_lawList.size());
            new MyHttp().getHomeLawList(getActivity(), new MyHttp.Listener_Ok_Err() {
                @Override
                public void onOk(String r) {
                    // An empty result leaves the existing row as it was instead of replacing it
                    // with an empty header.
                    if (MyHttp.home_lawList.size()>0)
                        initHorSrollV_fwmj(MyHttp.home_lawList);
                }
                @Override
                public void onErr(final String r) {
                    isDownIng = false;
                }
            });
        }else initHorSrollV_fwmj(MyHttp.home_lawList);
        // Hot consultations load 1 s later than the other sections. This request is made only when
        // the cached list is empty, so a pull-to-refresh does not refetch it.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) return; // the page was left within the delay
                // execute the task  下载热门咨询
                if (MyHttp.home_hotConsultList.size()<=0){
                    // The request runs only while the cache is empty; otherwise the else branch
                    // draws from the cache.
                    log("MyHttp.home_hotConsultList.size()="+MyHttp.home_hotConsultList.size());
                    new MyHttp().getHome_hotConsultList(null, new MyHttp.Listener_Ok_Err() {
                        @Override
                        public void onOk(String r) {
                            if (MyHttp.home_hotConsultList.size()>0){
                                isHaveLoadHotConsult = true;
                                // These four drawables serve as per-card placeholders by index;
                                // initHS_rmzx falls back to the first one for cards beyond the
                                // fourth.
                                int[] icon = new int[]{R.mipmap.home_rmzx_1,R.mipmap.home_rmzx_2,R.mipmap.home_rmzx_3,R.mipmap.home_rmzx_4};
                                initHS_rmzx(icon,MyHttp.home_hotConsultList);
                            }
                        }
                        @Override
                        public void onErr(String r) {
                            log("-------->下载完咨询");
                        }
                    });
                }else { //已有数据但尚未显示时，直接显示
                    // With the flag already true, a cached list is not drawn again, so repeated
                    // resumes do not rebuild the row.
                    if (!isHaveLoadHotConsult){
                        isHaveLoadHotConsult = true;
                        int[] icon = new int[]{R.mipmap.home_rmzx_1,R.mipmap.home_rmzx_2,R.mipmap.home_rmzx_3,R.mipmap.home_rmzx_4};
                        initHS_rmzx(icon,MyHttp.home_hotConsultList);
                    }
                }
            }
        }, 1000);
        // Activities are rebuilt in the callback whatever the list size, so an empty list gives a
        // header with no cards.
        if (isRefresh || MyHttp.home_ActivityList.size()<=0){
            new MyHttp().getHome_ActivityList(null, new MyHttp.Listener() {
                @Override
                public void onDo(String r) {
                    initHS_jchd(MyHttp.home_ActivityList);
                }
            });
        }else initHS_jchd(MyHttp.home_ActivityList);
        // Same pattern as activities: fetch on refresh or empty cache, then rebuild the row from
        // MyHttp.home_MicroClassList.
        if (isRefresh || MyHttp.home_MicroClassList.size()<=0){
            new MyHttp().getHome_MicroClassList(null, new MyHttp.Listener() {
                @Override
                public void onDo(String r) {
                    initHS_wkt(MyHttp.home_MicroClassList);
                }
            });
        }else initHS_wkt(MyHttp.home_MicroClassList);
        if (isRefresh || MyHttp.home_bannerList.size()<=0){
            // The banner is rebuilt only on onOk; on error the banner keeps its previous images,
            // or stays empty if none were set yet.
            new MyHttp().getBanner(null, "10", new MyHttp.Listener_Ok_Err() {
                @Override
                public void onOk(String r) {
                    initBannerView();
                }
                @Override
                public void onErr(String r) {
                }
            });
        }else initBannerView();
        //-------判断是否有消息
        if (MyHttp.userData!=null){
            // The unread check runs only for a loaded user, so a logged-out screen keeps whatever
            // dot state it last had.
            new MyHttp().getHaveUnRead(null, new MyHttp.Listener_Ok_Err() {
                @Override
                public void onOk(String r) {
                    // Exactly 1 shows the dot. Any other value, including a non-numeric reply that
                    // stringToInt converts, hides it.
                    if (Tools.stringToInt(r) == 1){
                        v_isHaveMsg.setVisibility(View.VISIBLE);
                        isHaveMsg = true;
                    }else {
                        v_isHaveMsg.setVisibility(View.GONE);
                        isHaveMsg = false;
                    }
                }
                @Override
                public void onErr(String r) {

                }
            });
            log("MyHttp.userData.getShowLay_gzt()="+MyHttp.userData.getShowLay_gzt());
        }
        //判断是否显示 imgV_gzt  只有登录了才显示
        if (!Configs.token.isEmpty() && MyHttp.userData != null && MyHttp.userData.getShowLay_gzt()!=null && MyHttp.userData.getShowLay_gzt() == true) {
            // The button needs a token, user data and a non-null true from getShowLay_gzt; the
            // explicit null check comes first because the Boolean would otherwise be unboxed in
            // the comparison.
            imgV_gzt.setVisibility(View.VISIBLE);
        } else {
            imgV_gzt.setVisibility(View.GONE);
        }

        log("是否显示法务名家 cityName="+ Configs.cityName);
        tv_cityName.setText(Configs.cityName);
        // Applies the city-dependent section visibility after the city label has been set from
        // Configs.cityName.
        setDisplayCity();

    }

    /**
     * Shows the lawyer, activity and micro-class rows only when Configs.cityName contains the
     * hard-coded city name, and hides them otherwise; the hot-consultation row is not touched.
     */
    public static void setDisplayCity(){
        // Before any instance has run initID these static fields are null, so the call does
        // nothing.
        if (tv_cityName!=null && ll_fwmj!=null){
            tv_cityName.setText(Configs.cityName);
            if (Configs.cityName.contains("深圳")){
                ll_fwmj.setVisibility(View.VISIBLE);
                ll_jchd.setVisibility(View.VISIBLE);
                ll_wkt.setVisibility(View.VISIBLE);
            }else {
                ll_fwmj.setVisibility(View.GONE);
                ll_jchd.setVisibility(View.GONE);
                ll_wkt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calls MyHttp.setNumsChange eight times in a row, each started from the previous one's
     * callback, so the steps run strictly one after another for the same view and value. Only the
     * last callback writes the final label. A count of 0 or less leaves the text as the chain left
     * it.
     */
    private void setChangeNums(final Activity activity, final TextView tv, final int nums) {
        new MyHttp().setNumsChange(activity, tv, nums, new MyHttp.Listener() {
            @Override
            public void onDo(String r) {
                new MyHttp().setNumsChange(activity, tv, nums, new MyHttp.Listener() {
                    @Override
                    public void onDo(String r) {
                        new MyHttp().setNumsChange(activity, tv, nums, new MyHttp.Listener() {
                            @Override
                            public void onDo(String r) {
                                new MyHttp().setNumsChange(activity, tv, nums, new MyHttp.Listener() {
                                    @Override
                                    public void onDo(String r) {
                                        new MyHttp().setNumsChange(activity, tv, nums, new MyHttp.Listener() {
                                            @Override
                                            public void onDo(String r) {
                                                new MyHttp().setNumsChange(activity, tv, nums, new MyHttp.Listener() {
                                                    @Override
                                                    public void onDo(String r) {
                                                        new MyHttp().setNumsChange(activity, tv, nums, new MyHttp.Listener() {
                                                            @Override
                                                            public void onDo(String r) {
                                                                new MyHttp().setNumsChange(activity, tv, nums, new MyHttp.Listener() {
                                                                    @Override
                                                                    public void onDo(String nums_temp) {
                                                                        if (nums > 0) {
                                                                            String str = "法律服务机构  "+nums+"  家";
                                                                            // The label type is taken from the view's current
                                                                            // text: if it already mentions service staff the
                                                                            // person unit is used, otherwise the organization
                                                                            // unit.
                                                                            if (tv.getText().toString().contains("法律服务人员")){
                                                                                str = "法律服务人员  "+nums+"  人";
                                                                            }
                                                                            // The styled range runs from index 6 to length minus
                                                                            // 1. For nums 35 the string is 6 characters, two
                                                                            // spaces, "35", two spaces and the unit, 13
                                                                            // characters in all, so the call receives 6 and 12,
                                                                            // covering the spaces and digits but not the final
                                                                            // unit character.
                                                                            tv.setText(Tools.changeTxtColor(activity,str,6,str.length()-1, R.color.font_titleColor,20));
                                                                        }

                                                                    }
                                                                });

                                                            }
                                                        });

                                                    }
                                                });

                                            }
                                        });

                                    }
                                });
                            }
                        });
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_location:
                Intent intent = new Intent(getActivity(), CitySelect_A.class);
                // Request code 100 is the value onActivityResult matches to read the chosen city.
                startActivityForResult(intent,100);
                break;
            case R.id.searchView:
                Tools.toH5(getActivity(),"fulltextSearch",true);
                break;
            case R.id.icon_msg:
                Tools.toH5(getActivity(),"userMsg",true);
                break;
            case R.id.icon_sacn:
                startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
                break;
            case R.id.ll_map://地图 类名用全路径
                // The map opens only when both counts are loaded. The class is resolved by name at
                // runtime, and a missing class is just logged.
                if (nums_person>0 && nums_gov>0){
                    try {
                        Class<?> cls = Class.forName("a.fragment.Map_A");
                        Tools.toActivity(getActivity(),cls);
                    } catch (ClassNotFoundException e) {
                        log(e.toString());
                    }
                }else {
                    // With a count still missing, the tap reloads the data instead of opening the
                    // map.
                    initData(false);
                }

                break;
            case R.id.imgV_gzt:
                // Without a loaded user name the check is not attempted and a notice is shown.
                if (MyHttp.userData==null || MyHttp.userData.getName()==null){
                    Tools.notice(getActivity(),"您的用户信息异常，请稍后再试");
                    return;
                }
                // Reset before the asynchronous check so that a stale true from an earlier tap
                // cannot leak into the next screen.
                Law_Fragt_1.iszhibanLaw = false;
                new MyHttp().validateLawyerOnline(getActivity(), new MyHttp.Listener() {
                    @Override
                    public void onDo(String r) {
                        if (Tools.stringToInt(r)==1){
                            Law_Fragt_1.iszhibanLaw = true;
                        }else {
                            Law_Fragt_1.iszhibanLaw = false;
                        }
                        // Navigation happens in every callback, whatever the reply; only the
                        // static flag differs, set to true when the reply parses to 1.
                        Tools.toActivity(getActivity(),Law_BottomNav_A.class);
                    }
                });

                break;
        }
    }

    @Override
    public void onResume() {
        log("首页 -->onResume");
        // onResume reloads only while no lawyer-list download has been started, or after the last
        // one failed.
        if (!isDownIng) {
            initData(false);
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("requestCode="+requestCode+"  resultCode="+resultCode);
        // The switch is on the result code first: 1 with request 100 shows the returned city name,
        // any other result code restores the label from Configs.cityName, and result 1 with
        // another request code changes nothing.
        switch (resultCode){
            case 1:
                switch (requestCode){
                    case 100:
                        // Only the label changes here; Configs.cityName is not written in this
                        // method, so setDisplayCity still uses the earlier value.
                        String cityName = data.getStringExtra("CITYNAME");
                        tv_cityName.setText(""+cityName);
                        break;
                }
                break;
            default:
                tv_cityName.setText(""+Configs.cityName);
                break;

        }
    }

    /**
     * Fills the banner from MyHttp.home_bannerList, or with one local image when that list is
     * empty, and sets a 6 s slide delay and the click handling.
     */
    private void initBannerView() {
        banner = null;
        banner = (Banner) parentView.findViewById(R.id.banner);
        if (MyHttp.home_bannerList.size()>0){
            List<String> list = new ArrayList<>();
            for (int i = 0; i < MyHttp.home_bannerList.size(); i++) {
                // Only the image URLs are passed to the banner; a click looks the link up again by
                // position in the same list.
                list.add(MyHttp.home_bannerList.get(i).getUrl());
            }
            //设置图片加载器
            banner.setImages(list).setImageLoader(new GlideImageLoader()).start(); //获取网络图片
        }else {
            // The fallback list holds one drawable id, so an empty server list still shows a
            // banner.
            List<Integer> list = new ArrayList<>();
            list.add(R.mipmap.home_banner);
            banner.setImages(list).setImageLoader(new GlideImageLoader()).start(); //加载本地图片
        }
        banner.setDelayTime(6000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (position >= MyHttp.home_bannerList.size()) return; //本地图片，无链接
                String LinkUrl = MyHttp.home_bannerList.get(position).getLinkUrl();
                log("banner position="+position+"   LinkUrl="+LinkUrl);
                if (Tools.isNull(LinkUrl))return;
                // Links containing an http or https scheme open in the in-app web view through
                // Configs.webUrl; anything else is treated as an H5 route name.
                if (LinkUrl.contains("http:")||LinkUrl.contains("https:")) {
                    Configs.webUrl = LinkUrl;
                    Intent intent = new Intent(getActivity(), WebV.class);
                    getActivity().startActivity(intent);
                }else {
                    Tools.toH5(getActivity(),LinkUrl,true);
                }
            }
        });
    }

    private Gride_ImgAdapter adapter;
    /**
     * Icons paired by index with arrGridTxt; both arrays must keep the same order as the position
     * switch in the grid click handler.
     */
    private int[] pic = new int[]{R.mipmap.home_reservation,R.mipmap.home_notarization,R.mipmap.home_aid,R.mipmap.home_hand,
            R.mipmap.home_identify,R.mipmap.home_lawyer,R.mipmap.home_facetime,R.mipmap.home_conciliation
    };
    private String[] arrGridTxt = new String[]
            {"在线预约","公证服务","法律援助","人民调解","司法鉴定","律师服务","远程会见","业务查询"};
    private void initMyGrideView() {
        // The adapter gets the labels and icons in parallel; the last argument is passed as null.
        adapter = new Gride_ImgAdapter( parentView.getContext(),arrGridTxt,pic,null);
        MyGridView gridview = (MyGridView) parentView.findViewById(R.id.gridView);
        gridview.setAdapter(adapter);
        //单击图标触发事件
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                log("click postion="+ position);
                // Position is the grid index. Cases 0 to 7 match the eight entries of arrGridTxt
                // and pic, and cases 8 to 13 set up chat accounts and targets in Configs.
                switch (position){
                    case 0:Tools.toH5(getActivity(),"onlineReservation",true);break; //在线预约
                    case 1:Tools.toH5(getActivity(),"notarizationSever",true);break;
                    case 2://法律援助
                        // Without a token or user data the user is sent to login and no request is
                        // made.
                        if (Configs.token.isEmpty() || MyHttp.userData==null) { //token 为空，则说明还没登录
                            Tools.toLogin(getActivity());return;
                        }else {
                            new MyHttp().applyBill(getActivity(), new MyHttp.Listener() {
                                @Override
                                public void onDo(String r) {
                                    // The string passed back by applyBill is appended as the
                                    // billNumber query value of the legal-aid web page.
                                    Configs.webUrl = "https://fywe.gdsf.gov.cn/applyLawAid?ip=1.1.1.1&dicOrigin=19&billNumber="+r;
                                    Tools.toActivity(getActivity(),WebV.class);
                                }
                            });
                        }
                        break;
                    case 3:Tools.toH5(getActivity(),"perMediation",true);break; //人民调解
                    case 4:Tools.toH5(getActivity(),"forensic",true);break; //司法鉴定
                    case 5:Tools.toH5(getActivity(),"lawyerService",true);break; //律师服务
                    case 6://远程会见
                        // Opens a fixed external page in the in-app web view, again through the
                        // shared Configs.webUrl.
                        Configs.webUrl = "http://ychj.gdsf.gov.cn/jsp/portal/default/portal_login_in.jsp";
                        Tools.toActivity(getActivity(),WebV.class);break;
                    case 7:Tools.toH5(getActivity(),"demand",false);break; //业务查询
                    // Cases 8 and 9 only write the chat fields in Configs and do not navigate.
                    case 8:
                        Configs.chatType = 1;//单聊
                        Configs.chatSelf_imAcc = "user108";Configs.chatSelf_imPwd = "user108";
                        Configs.chatTo_imAcc = "user105";Configs.chatTarget = 1;
                        break;
                    case 9:
                        Configs.chatType = 1;//单聊
                        Configs.chatSelf_imAcc = "user105";Configs.chatSelf_imPwd = "user105";
                        Configs.chatTo_imAcc = "user108";Configs.chatTarget = 2;
                        break;
                    case 10:
                        signIn_test1V1("user1","user2");
                        break;
                    case 11:
                        signIn_test1V1("user2","user1");
                        break;
                    // Signs in first and opens the chat screen only in the sign-in callback, with
                    // chatType 2 and chatTarget 2 set there.
                    case 13:
                        Configs.chatSelf_imAcc = "cc2";Configs.chatSelf_imPwd = "cc2";
                        Configs.chatTo_imAcc = "cc1";
                        new MyHttp().signIn(getActivity(), Configs.chatSelf_imAcc, Configs.chatSelf_imPwd, new MyHttp.Listener() {
                            @Override
                            public void onDo(String r) {
                                Configs.chatTarget = 2;
                                Configs.chatType = 2;
                                Intent intent = new Intent(getContext(), Chat.class);
                                startActivity(intent);
                            }
                        });
                        break;

                }


            }
        });
    }

    /**
     * Rebuilds the lawyer row: it clears the container, adds a titled section whose header opens
     * an H5 list page, then adds one card per item with name, consult count, rating and a round
     * avatar.
     */
    private void initHorSrollV_fwmj(final ArrayList<Item> list) {

        // Clearing first keeps repeated calls from stacking duplicate sections.
        ll_fwmj.removeAllViews();
        View view_item = LayoutInflater.from(getActivity()).inflate(R.layout.home_item, ll_fwmj, false);
        ll_fwmj.addView(view_item);
        TextView tv_title = (TextView) view_item.findViewById(R.id.textView);
        tv_title.setText("法务名家");
        view_item.findViewById(R.id.RL_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.toH5(getActivity(),"starLawyer",false);
            }
        });
        LinearLayout ll_items = (LinearLayout) view_item.findViewById(R.id.linearLayout);

        for (int i = 0; i < list.size(); i++) {
            final View view_law_item = LayoutInflater.from(getActivity()).inflate(R.layout.horscroll_item_law, ll_items, false);
            ((TextView) view_law_item.findViewById(R.id.tv_layName)).setText(""+list.get(i).getTitle());
            ((TextView) view_law_item.findViewById(R.id.tv_zxNums)).setText(""+ list.get(i).getZx_nums());//在线咨询人数
            ((TextView) view_law_item.findViewById(R.id.tv_goodBack)).setText(""+ list.get(i).getGoodBack());//好评率

            ImageView icon = (ImageView) view_law_item.findViewById(R.id.imgV_head);
            // The avatar is cropped to a circle, with a local head image shown while loading or
            // when the URL gives nothing.
            GlideApp.with(parentView).load(list.get(i).getUrl()).placeholder(R.mipmap.zx_chathead).circleCrop().into(icon);

            ll_items.addView(view_law_item);
            // The loop index is copied into a final local because the anonymous click listener can
            // only capture effectively final variables.
            final int finalI = i;
            view_law_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Item law = list.get(finalI);
                    // The category id arrives as a string and is converted with Tools.stringToInt
                    // before being passed on with the lawyer and organization fields.
                    int categoryId = Tools.stringToInt(law.getCategoryId());
                    Tools.toH5_lawyerHome(getActivity(),law.getId(),categoryId,law.getOrgId(),law.getOrgName());
                }
            });
        }
    }

    /**
     * Builds the hot-consultation row the same way as the other rows; the header and each card
     * open the headline screen in section 2.
     */
    private void initHS_rmzx(int[] localIcon,final ArrayList<Item> list) {

        ll_rmzx.removeAllViews();
        View view_item = LayoutInflater.from(getActivity()).inflate(R.layout.home_item, ll_rmzx, false);
        ll_rmzx.addView(view_item);
        RelativeLayout rl_title = (RelativeLayout) view_item.findViewById(R.id.RL_title);
        TextView tv_title = (TextView) view_item.findViewById(R.id.textView);
        tv_title.setText("热门咨询");
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHeadLineV(2,-1);
            }
        });
        LinearLayout ll_items = (LinearLayout) view_item.findViewById(R.id.linearLayout);

        // A null list gives size 0, so only the header is drawn.
        int size = 0;
        if (list != null)
            size = list.size();
        for (int i = 0; i < size; i++) {
            View view_law_item = LayoutInflater.from(getActivity()).inflate(R.layout.horizontalscroll_item, ll_items, false);
            ImageView icon = (ImageView) view_law_item.findViewById(R.id.imageView);
            // The placeholder comes from localIcon by index, and the first icon is the default.
            // With the four icons from initData and six items, items 0 to 3 get icons 1 to 4, and
            // items 4 and 5 get icon 1.
            int resId = R.mipmap.home_rmzx_1;
            if (localIcon!=null && i<localIcon.length)
                resId = localIcon[i];
            String imgUrl = (list.get(i).getUrl());
            GlideApp.with(parentView).load(imgUrl).placeholder(resId).into(icon);

            ((TextView) view_law_item.findViewById(R.id.tv_1)).setText(list.get(i).getTitle());
            ll_items.addView(view_law_item);
            final int finalI = i;
            view_law_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card index is passed along, while the header passes -1.
                    toHeadLineV(2,finalI);
                }
            });
        }
    }

    /**
     * Builds the activity row; the header opens headline section 4 and each card opens its detail
     * page by id.
     */
    private void initHS_jchd(final ArrayList<Item> list) {

        ll_jchd.removeAllViews();
        View view_item = LayoutInflater.from(getActivity()).inflate(R.layout.home_item, ll_jchd, false);
        ll_jchd.addView(view_item);
        RelativeLayout rl_title = (RelativeLayout) view_item.findViewById(R.id.RL_title);
        TextView tv_title = (TextView) view_item.findViewById(R.id.textView);
        tv_title.setText("精彩活动");
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHeadLineV(4,-1);
            }
        });
        LinearLayout ll_items = (LinearLayout) view_item.findViewById(R.id.linearLayout);

        for (int i = 0; i < list.size(); i++) {
            View view_law_item = LayoutInflater.from(getActivity()).inflate(R.layout.horizontalscroll_item, ll_items, false);
            ImageView icon = (ImageView) view_law_item.findViewById(R.id.imageView);
            String imgUrl = (list.get(i).getUrl());
            GlideApp.with(parentView).load(imgUrl).placeholder(R.mipmap.icon_jchd).into(icon);

            ((TextView) view_law_item.findViewById(R.id.tv_2)).setText(""+list.get(i).getTitle());
            // The time label is shown only for items with a non-null time; otherwise it keeps its
            // layout visibility.
            if (list.get(i).getTime()!=null){
                TextView tv_time = (TextView)view_law_item.findViewById(R.id.tv_time);
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(""+ list.get(i).getTime());
            }
            ll_items.addView(view_law_item);
            final int finalI = i;
            view_law_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id and a fixed entry path are appended as query values to the H5 route.
                    Tools.toH5(getActivity(),"activitiveDetail?id="+list.get(finalI).getId()+"&entryPath=find",false);
                }
            });
        }
    }

    /**
     * Builds the micro-class row; the header opens headline section 3 and each card opens its
     * detail page.
     */
    private void initHS_wkt(final ArrayList<Item> list) {

        ll_wkt.removeAllViews();
        View view_item = LayoutInflater.from(getActivity()).inflate(R.layout.home_item, ll_wkt, false);
        ll_wkt.addView(view_item);
        RelativeLayout rl_title = (RelativeLayout) view_item.findViewById(R.id.RL_title);
        TextView tv_title = (TextView) view_item.findViewById(R.id.textView);
        tv_title.setText("微课堂");
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHeadLineV(3,-1);
            }
        });
        LinearLayout ll_items = (LinearLayout) view_item.findViewById(R.id.linearLayout);

        for (int i = 0; i < list.size(); i++) {
            View view_law_item = LayoutInflater.from(getActivity()).inflate(R.layout.horizontalscroll_item, ll_items, false);
            ImageView icon = (ImageView) view_law_item.findViewById(R.id.imageView);
            String imgUrl = (list.get(i).getUrl());
            GlideApp.with(parentView).load(imgUrl).placeholder(R.mipmap.icon_wkt).into(icon);

            ((TextView) view_law_item.findViewById(R.id.tv_2)).setText(""+list.get(i).getTitle());
            if (list.get(i).getTime()!=null){
                TextView tv_time = (TextView)view_law_item.findViewById(R.id.tv_time);
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(""+ list.get(i).getTime());
            }
            ll_items.addView(view_law_item);
            final int finalI = i;
            view_law_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current user's account id is added as lawyerId when a user is loaded,
                    // and left empty otherwise.
                    Tools.toH5(getActivity(),"microClassDetail?id="+list.get(finalI).getId()+"&lawyerId="+(MyHttp.userData==null?"":MyHttp.userData.getAccountId()),true);
                }
            });
        }
    }

    //type: 1热点，2咨询，3讲堂，4活动
    private void toHeadLineV(int type,int position) {
        // The section reaches HeadlineNews_A only through the static Configs.flIndex, so it must
        // be written before the activity starts.
        Configs.flIndex = type;
        log("点击首页去头条：Configs.flIndex="+Configs.flIndex);
        Tools.toActivity(getActivity(), HeadlineNews_A.class);
    }

    /**
     * Adds the bottom ad row under a hidden section title, one image card per item; each click
     * follows the same link rule as the top banner.
     */
    private void initBottomBanner(final ArrayList<Item> list) {
        LinearLayout ll_bottomBanner = (LinearLayout) parentView.findViewById(R.id.ll_bottomBanner);
        View view_bottom = LayoutInflater.from(getActivity()).inflate(R.layout.home_item, ll_bottomBanner, false);
        ll_bottomBanner.addView(view_bottom);
        // The shared section layout is reused with its title bar hidden, so only the image cards
        // show.
        view_bottom.findViewById(R.id.RL_title).setVisibility(View.GONE);
        LinearLayout ll_items = (LinearLayout) view_bottom.findViewById(R.id.linearLayout);
        for (int i = 0; i < list.size(); i++) {
            View view_bottomItem = LayoutInflater.from(getActivity()).inflate(R.layout.horizontalscroll_item, ll_items, false);
            ImageView icon = (ImageView) view_bottomItem.findViewById(R.id.imageView);
            String imgUrl = (list.get(i).getUrl());
            GlideApp.with(parentView).load(imgUrl).placeholder(R.mipmap.icon_wkt).into(icon);
            ll_items.addView(view_bottomItem);
            final int finalI = i;
            view_bottomItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is read from the list when clicked; a null link, as judged by
                    // Tools.isNull, does nothing.
                    String LinkUrl = list.get(finalI).getLinkUrl();
                    log("bottomBanner LinkUrl="+LinkUrl);
                    if (Tools.isNull(LinkUrl))return;
                    if (LinkUrl.contains("http:")||LinkUrl.contains("https:")) {
                        Configs.webUrl = LinkUrl;
                        Intent intent = new Intent(getActivity(), WebV.class);
                        getActivity().startActivity(intent);
                    }else {
                        Tools.toH5(getActivity(),LinkUrl,true);
                    }
                }
            });
        }
    }

    /**
     * After 3 s, if no token or user data is loaded yet, reads a token saved in the private
     * "dataGroup" preferences and loads the user's details, then updates the work-button
     * visibility.
     */
    private void autoLogin() { //自动登录
        //判断token是否有效，并返回更新后用户信息，例如头像
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) return; // the page was left within the delay
                // execute the task 启动页没能取到token 或者 帐号信息
                if (Configs.token.isEmpty() || MyHttp.userData == null) {
                    // The earlier null check matters because the fragment may have been detached
                    // during the delay, and getSharedPreferences needs the activity.
                    SharedPreferences share = getActivity().getSharedPreferences("dataGroup", getActivity().MODE_PRIVATE);
                    // An empty default means a missing entry is treated as no saved token.
                    String token_temp = share.getString("sfdasfassssaa", "");
                    log("保存的token是否存在=" + (!token_temp.isEmpty()));
                    if (!token_temp.isEmpty()) { //获取帐号信息
                        // Configs.token is set before getUserMsg is called, so the check in the
                        // callback sees the restored token.
                        Configs.token = token_temp;
                        new MyHttp().getUserMsg(getActivity(), new MyHttp.Listener() {
                            @Override
                            public void onDo(String r) {
                                    //判断是否显示 imgV_gzt
                                    if (!Configs.token.isEmpty() && MyHttp.userData != null && Boolean.TRUE.equals(MyHttp.userData.getShowLay_gzt())) {
                                        imgV_gzt.setVisibility(View.VISIBLE);
                                    } else {
                                        imgV_gzt.setVisibility(View.GONE);
                                    }
                            }
                        });
                    }
                }
            }
        }, 3000);

    }
    /**
     * Sets self and target chat accounts, passing the account name as the password argument as
     * well, signs in, and opens the chat screen with chatTarget 2 from the callback.
     */
    private void signIn_test1V1(String hx_userName,String hxTo_usr) {

        Configs.chatSelf_imAcc = hx_userName;
        Configs.chatSelf_imPwd = hx_userName;
        Configs.chatTo_imAcc = hxTo_usr;
        log("hx_userName=" +Configs.chatSelf_imAcc);

        new MyHttp().signIn(getActivity(), Configs.chatSelf_imAcc, Configs.chatSelf_imPwd, new MyHttp.Listener() {
            @Override
            public void onDo(String r) {
                Configs.chatTarget = 2;
                Intent intent = new Intent(getActivity(), Chat.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Signs in with the accounts stored in Configs, then opens a one-to-one chat or joins a chat
     * room depending on the length of the id.
     */
    private void signIn(String roomID, final boolean isSingleChat) {
        final String roomId = roomID;
        log("hx_userName=" +Configs.chatSelf_imAcc);

        log("hx_userName=" +Configs.chatSelf_imAcc);
        String hx_userName = Configs.chatSelf_imAcc, hx_pwd = Configs.chatSelf_imPwd;
        new MyHttp().signIn(getActivity(), hx_userName, hx_pwd, new MyHttp.Listener() {
            @Override
            public void onDo(String r) {
                // Ids shorter than 10 characters are taken as a user account. For example, a
                // 7-character id opens Chat directly, while an 18-character id goes to
                // joinChatRoom.
                if (roomId.length() < 10){ //单聊
                    Configs.chatTo_imAcc = roomId;
                    Configs.chatTarget = 2;
                    Intent intent = new Intent(getActivity(), Chat.class);
                    startActivity(intent);
                }else {
                    joinChatRoom(roomId);
                }
            }
        });
    }

    /**
     * Joins the room through the EMClient chat room manager; on success it reads the room's id and
     * name into Configs and opens ChatRoom, and on failure it shows a notice.
     */
    private void joinChatRoom(String roomID) {
        final String roomId = roomID;
        try {
            EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
                @Override
                public void onSuccess(EMChatRoom room) {
                    log("加入聊天室成功:" + room);
                    try {
                        // Any exception from this detail fetch is dropped, so Configs.chatTo_imAcc
                        // and chatRoomName keep their previous values in that case.
                        EMChatRoom emChatRoom = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(roomId);
                        log("room:" + emChatRoom.getName());
                        log("roomId:" + emChatRoom.getId());
                        log("getOwner:" + emChatRoom.getOwner());
                        Configs.chatTo_imAcc = emChatRoom.getId();
                        Configs.chatRoomName = emChatRoom.getName();
                        log(Configs.chatSelf_imAcc);
                    }catch (Exception ex){
                    }
                    //跳转聊天页面
                    Intent intent = new Intent(getActivity(), ChatRoom.class);
                    // The room screen opens even when the detail fetch failed, reading whatever
                    // Configs then holds.
                    startActivity(intent);
                }

                @Override
                public void onError(int i, String s) {
                    log("加入聊天室失败:" + s);
                    // Only the log keeps the error text; the notice shows a fixed message.
                    Tools.notice(getActivity(),"加入聊天室失败，请稍后再试");
                }
            });
        }catch (Exception e){
            log("e:"+e.toString());
        }
    }

}
