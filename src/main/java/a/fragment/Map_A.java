/*
 * Runs a map screen that locates the user, draws nearby organisations and roadside events as
 * markers, and searches organisations by keyword with a saved history and hot keywords. A location
 * fix feeds getNearOrgList, which fills the shared MyHttp lists; setOrgData and initOrgOverlay
 * then draw markers whose titles hold list indexes, and the marker click listener turns a title
 * back into an organisation for selectOne and popView. Panning more than 3 km reloads around the
 * new centre. State is shared through static fields of MyHttp and Configs, and onCreate must find
 * views before initMap and build the map before the click listeners use it.
 */
package a.fragment;

import a.base.BaseActivity;
import a.fragment.adapter.Gride_ComAdapter;
import a.fragment.adapter.List_ComAdapter;
import a.fragment.adapter.List_nearOrg_Adapter;
import a.fragment.data.Item;
import a.fragment.data.mapOrg;
import a.law12348.App;
import a.law12348.IconfontView;
import a.law12348.R;
import a.map.PoiOverlay;
import a.util.Configs;
import a.util.MyHttp;
import a.util.MyHttp.Listener;
import a.util.MyHttp.Listener_Ok_Err;
import a.util.Tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.EditorInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for orientation, click, map status, POI, suggestion and geocoder
 * callbacks, so all of them arrive on this one instance and share its fields.
 */
public class Map_A extends BaseActivity implements SensorEventListener,
        OnClickListener,
        OnMapStatusChangeListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener, OnGetGeoCoderResultListener {

    MapView mMapView;
    BaiduMap mBaiduMap;
    UiSettings mapSettings;
    /**
     * Organisation of the card last opened by popView; the navigation choices in onClick read its
     * address or coordinates.
     */
    mapOrg org_mapDH;

    View v_line;
    TextView tv_searchCityName;

    /**
     * Accuracy radius given to the my-location layer. Each fix sets it, a missing fix or zero
     * radius sets it to 40, and onSensorChanged reuses the latest value.
     */
    private float mCurrentAccracy;
    private MyLocationData locData;
    private SensorManager mSensorManager;
    /**
     * Order matters: initID finds mMapView and creates the GeoCoder, initMap needs that view, and
     * overlayClick needs the mBaiduMap that initMap obtains. The history grid is then filled from
     * the comma-joined keywords that toSearch saves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.initStatus(this, true);
        //Android6.0动态权限申请
        checkLocation_Permission();

        setContentView(R.layout.mapfragment);
        initID();
        initMap();
        overlayClick();
        initGrid_1();
        initGrid_2();
        initList_searchResult();
        initListV_govType();
        // historyList is static, so it is replaced here from the stored string each time the
        // screen is created rather than kept from an earlier instance.
        historyList = Tools.findKey(this.getSharedPreferences("dataGroup", Activity.MODE_PRIVATE).getString("gdafarfs3rsfsfsdafdafs",""),",");
        adapter_1.noticeChange(historyList);
        // The city list is fetched only while empty. Both callbacks are empty, so the city picker
        // in onClick uses whatever MyHttp.cityCodeList holds at the moment it is tapped.
        if(MyHttp.cityCodeList.size()<=0){
            new MyHttp().getCityCodeList(this, new Listener_Ok_Err() {
                @Override
                public void onOk(String back) {

                }

                @Override
                public void onErr(String back) {

                }
            });
        }
        // An empty city code starts every visit with the province label set next, whatever city
        // was picked on an earlier visit.
        Configs.locationCityCode = "";
        tv_searchCityName.setText("广东省");
    }

    //是否定位权限
    boolean isHaveLocPermission = false;
    /**
     * On versions before Android 6.0 no check runs and isHaveLocPermission keeps its initial
     * false. The flag is read only by the location listener, after a tap on the locate button.
     */
    private void checkLocation_Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否拥有权限，没有则发起请求
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //具有定位权限
                isHaveLocPermission = true;
            }else{
                //请求定位权限
                isHaveLocPermission = false;
                ActivityCompat.
                        requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                GET_LOCATION_WRITE_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult never compares it, so
     * every permission result is handled the same way.
     */
    private final int GET_LOCATION_WRITE_PERMISSION_REQUEST = 103;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log("requestCode="+requestCode+"  permissions="+permissions+"  grantResults="+grantResults);
        for(int i=0; i<permissions.length; i++)
            log(permissions[i]);
        for(int i=0; i<grantResults.length; i++)
            log(""+grantResults[i]);
        // Only the first result is checked, matching the single permission requested. An empty
        // array, which the platform delivers when the request is interrupted, shows no prompt.
        if(grantResults.length>0&&grantResults[0] != PackageManager.PERMISSION_GRANTED){
            setOpenLoca();
        }
    }

    //关闭定位的提示框
    private void setOpenLoca() {
        // onOk opens this package's app-details settings page so location can be allowed there;
        // onErr does nothing.
        new MyHttp().notice_L_R(this, "定位服务未开启", "请在权限管理里允许定位", "暂不", "去设置", new Listener_Ok_Err() {
            @Override
            public void onOk(String back) {
                //系统设置
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Every SDK level falls into one branch, since FROYO is the level right below
                // GINGERBREAD: newer devices get the standard app-details action with a package
                // URI, older ones the settings app's InstalledAppDetails component by class name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.setting.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }

            @Override
            public void onErr(String back) {

            }
        });
    }

    /**
     * Uses the cached MyHttp.nearOrgList unless forceRefresh is true. A refresh also
     * reverse-geocodes latlon so moveArea names the new place. Nearby organisations are requested
     * once the roadside-event query completes, whatever its outcome (its onErr runs on every
     * completion, before onOk). The success branch of that query does nothing here.
     */
    private void getNearOrgList(final Boolean isNeedPop, final LatLng latlon, final Boolean forceRefresh, final String categoryId, final List_nearOrg_Adapter adapter){
        // moveArea is written by onGetReverseGeoCodeResult whenever its reply arrives, independent
        // of the two list requests, so the count label shows whichever area name is current when
        // setOrgData runs.
        if(MyHttp.nearOrgList.size()>0&&!forceRefresh) {
            setOrgData(isNeedPop);
        }else {
            //反查该位置的地名
            geo_searchAddress(latlon);
            //请求身边事件，完成后再请求附近机构
            new MyHttp().queryAroundListInMap(this, latlon, new Listener_Ok_Err() {
                @Override
                public void onOk(String back) {
                }

                @Override
                public void onErr(String back) {
                    new MyHttp().nearbyOrgList(Map_A.this, categoryId, latlon, new Listener_Ok_Err() {
                        // categoryId must be non-null; callers pass an empty string for all
                        // categories. Only an id longer than one character, as popSelectCategory
                        // sends, refreshes the pop-up's adapter with the category list, while the
                        // map redraw in setOrgData happens either way.
                        @Override
                        public void onOk(String back) {
                            //如果分类有选择，显示选择服务子类
                            if(categoryId.length()>1&&adapter!=null){
                                nearOrgShowList = MyHttp.nearOrgCate_List;
                                adapter.noticeChanged(nearOrgShowList);
                            }
                            setOrgData(isNeedPop);
                        }

                        @Override
                        public void onErr(String back) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Redraws all marker types (type 0) from the shared lists, writes the count with the number
     * coloured main_blue, and opens the nearby list only when asked. E.g., with 8 organisations
     * and moveArea "天河", the label reads "天河附近找到 8 项结果" with "8" highlighted.
     */
    private void setOrgData(Boolean isNeedPop) {
        initOrgOverlay(0);
        TextView textView = ((TextView) findViewById(R.id.tv_bottomNearRusult));
        textView.setText(Tools.changeKey_Color(this, moveArea+"附近找到 " + MyHttp.nearOrgList.size() + " 项结果", "" + MyHttp.nearOrgList.size(), R.color.main_blue));
        if(isNeedPop)
            pop_near();
    }

    LinearLayout LL_searchAgo;
    ImageView imgV_search;
    TextView tv_cancel;
    private AutoCompleteTextView searchView = null;
    private IconfontView icon_del;
    /**
     * Finds the views and wires their listeners. It must run before initMap because mMapView is
     * looked up here, and it creates the GeoCoder that getNearOrgList and onResume rely on.
     */
    private void initID() {
        icon_del = (IconfontView) findViewById(R.id.icon_del);
        icon_del.setOnClickListener(this);
        tv_searchCityName = (TextView) findViewById(R.id.tv_searchCityName);
        findViewById(R.id.ll_searchSelectCity).setOnClickListener(this);
        findViewById(R.id.icon_back).setOnClickListener(this);
        imgV_search = (ImageView) findViewById(R.id.imgV_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        v_line = findViewById(R.id.v_line);
        mMapView = (MapView) findViewById(R.id.mmap);
        findViewById(R.id.icon_location).setOnClickListener(this);
        searchView = (AutoCompleteTextView) findViewById(R.id.searchView);
        searchView.setOnClickListener(this);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // History is kept most-recent-first with no duplicate titles: an equal entry is
                // removed first, then the oldest is dropped once 12 are held, so the list never
                // exceeds 12.
                if(actionId==EditorInfo.IME_ACTION_SEARCH) {
                    String key = "" + searchView.getText().toString();
                    for(int j=0; j<historyList.size(); j++)
                        if (key.equals(historyList.get(j).getTitle())) {
                            historyList.remove(j);
                            break;
                        }
                    // E.g., with 12 entries and a new key, the loop removes nothing, the twelfth
                    // entry is dropped and the key goes first, still 12. Repeating an existing key
                    // removes its old entry, leaving 11, so nothing more is dropped.
                    if(historyList.size()>=12)
                        historyList.remove(historyList.size()-1);
                    Item item = new Item();
                    item.setTitle(key);
                    historyList.add(0, item);
                    adapter_1.noticeChange(historyList);
                    LL_searchAgo.setVisibility(View.GONE);
                    // Searches in the city chosen from the picker, or with the empty code set in
                    // onCreate. Returning false leaves the editor's default handling of the action
                    // in place.
                    toSearch(key,Configs.locationCityCode);
                    return false;
                }
                return false;
            }
        });
        // One GeoCoder serves both directions: reverse lookups from getNearOrgList and address
        // lookups from onResume, with results coming back to this activity's two geocode
        // callbacks.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        findViewById(R.id.LL_group).setOnClickListener(this);
        findViewById(R.id.LL_person).setOnClickListener(this);
        LL_result = ((LinearLayout) findViewById(R.id.LL_result));
        LL_searchAgo = ((LinearLayout) findViewById(R.id.LL_searchAgo));
        LL_searchResult = ((LinearLayout) findViewById(R.id.LL_searchResult));
        findViewById(R.id.LL_bottom_nearOrg).setOnClickListener(this);
        //实时监控输入框
        searchView.addTextChangedListener(mTextWatcher);
    }

    /**
     * Single dispatcher for every view that registers this activity, including the navigation
     * buttons that selectOne and popView attach to each card.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Entering search mode disables map gestures while the search panels cover the map and
            // shows the history panel. Hot keywords are fetched once, then reused from
            // MyHttp.hotKeyList on later taps.
            case R.id.searchView:
                imgV_search.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
                v_line.setVisibility(View.VISIBLE);
                searchView.setPadding(10, 0, 0, 0);
                mapSettings = mBaiduMap.getUiSettings();
                mapSettings.setAllGesturesEnabled(false);
                LL_result.setVisibility(View.VISIBLE);
                LL_searchAgo.setVisibility(View.VISIBLE);
                LL_searchResult.setVisibility(View.GONE);
                if(MyHttp.hotKeyList.size()<=0){
                    new MyHttp().getHotKey(null, new Listener_Ok_Err() {
                        @Override
                        public void onOk(String back) {
                            adapter_2.noticeChange(MyHttp.hotKeyList);
                        }

                        @Override
                        public void onErr(String back) {

                        }
                    });
                }else{
                    adapter_2.noticeChange(MyHttp.hotKeyList);
                }
                break;
            case R.id.LL_person:
                Tools.toH5(this,"orgPerson",false);
                clickCancel();
                break;
            case R.id.IV_distance://导航
            case R.id.tv_myDistance://导航
                // The chosen label is matched by substring to pick a navigation app; with none
                // installed only a notice appears. Destinations come from org_mapDH, the
                // organisation of the card shown last.
                String[] stringList = Tools.haveMapList(this);
                if(stringList.length>0) {
                    new MyHttp().pop_bottom_name(this, stringList, new Listener() {
                        @Override
                        public void onDo(String back) {
                            if (back.contains("百度地图"))
                                toBaidu(org_mapDH.getAddress());
                            else if (back.contains("谷歌地图"))
                                toGoogle_map(org_mapDH.getLatitude(), org_mapDH.getLongitude());
                            else if (back.contains("高德地图"))
                                toGD_map(org_mapDH.getLatitude(), org_mapDH.getLongitude());
                        }
                    });
                }else
                    Tools.notice(this, "请先安装百度地图或者高德地图后才能导航");
                break;
            // Resetting isFirstLoc makes the next fix recentre the map and re-check the list, and
            // isClickMyLoca lets that fix show the permission prompt. The client is restarted here
            // because the listener stops it after each fix.
            case R.id.icon_location:
                isClickMyLoca = true;
                isFirstLoc = true;
                mLocClient.start();
                break;
            case R.id.icon_back:
                onBackPressed();
                break;
            case R.id.tv_cancel:
                clickCancel();
                break;
            // With a cached list the nearby pop-up opens at once; otherwise getNearOrgList loads
            // around the stored position and pops the list when the organisation request succeeds.
            case R.id.LL_bottom_nearOrg:
                showProgress();
                getNearOrgList(true,Configs.myLatLng,false,"",null);
                shutDownProgress();
                break;
            case R.id.LL_group:
                Tools.toH5(this,"organlist",false);
                clickCancel();
                break;
            // Clearing also blanks the stored string, so the next onCreate starts with an empty
            // history.
            case R.id.icon_del:
                historyList.clear();
                adapter_1.noticeChange(historyList);
                SharedPreferences.Editor editor = this.getSharedPreferences("dataGroup",Activity.MODE_PRIVATE).edit();
                editor.putString("gdafarfs3rsfsfsdafdafs", "");
                editor.commit();
                break;
            // Picker labels follow MyHttp.cityCodeList order. The chosen index sets the global
            // city code and the label, then reruns the last search key in that city; with an empty
            // list the picker offers nothing.
            case R.id.ll_searchSelectCity:
                String[] arrCity = new String[MyHttp.cityCodeList.size()];
                for(int i=0; i<arrCity.length; i++)
                    arrCity[i] = MyHttp.cityCodeList.get(i).getTitle();
                new MyHttp().pop_bottomList(this, arrCity, new Listener() {
                    @Override
                    public void onDo(String back) {
                        // The picker returns the chosen position as text, converted back to an
                        // index into the same list that built arrCity.
                        final int i = Tools.stringToInt(back);
                        Configs.locationCityCode = MyHttp.cityCodeList.get(i).getId();
                        tv_searchCityName.setText(arrCity[i]);
                        toSearch(currentSearchKey, MyHttp.cityCodeList.get(i).getId());
                    }
                });
                break;
        }
    }

    /**
     * Undoes search mode: restores a 70dp left padding (210 px at density 3.0), re-enables map
     * gestures, hides all three panels and empties the box.
     */
    private void clickCancel(){
        imgV_search.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.INVISIBLE);
        v_line.setVisibility(View.INVISIBLE);
        int lp = (int)(70*App.density);
        searchView.setPadding(lp, 0, 0, 0);
        mapSettings = mBaiduMap.getUiSettings();
        mapSettings.setAllGesturesEnabled(true);
        LL_searchAgo.setVisibility(View.GONE);
        LL_searchResult.setVisibility(View.GONE);
        LL_result.setVisibility(View.GONE);
        searchView.setText("");
    }

    /**
     * Back first leaves search mode, detected by the visible cancel button; only outside search
     * mode does it close the screen.
     */
    @Override
    public void onBackPressed() {
        if(tv_cancel.getVisibility()==View.VISIBLE)
            clickCancel();
        else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Marker bitmaps created with the activity and shared by every marker drawn; onDestroy
     * recycles the organisation icons.
     */
    BitmapDescriptor lawFirmIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.org_type_01);
    BitmapDescriptor notaryIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.org_type_02);
    BitmapDescriptor otherOrgIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.org_type_03);
    BitmapDescriptor roadsideEventIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_openmap_mark);
    /**
     * Sets zoom 12 with no tilt, turns on the my-location layer and indoor maps, hides zoom and
     * scale controls, and starts location in bd09ll coordinates with a 1000 ms interval.
     */
    private void initMap(){
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(this);
        //地图样式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //缩放
        float zoomLevel = 12.0f;
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.setMapStatus(msu);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        //俯视角度设为0
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setIndoorEnable(true);//室内图

        // 获取缩放控件  
        View zoomControls = mMapView.getChildAt(1);
        // The child at index 1 is hidden only when it is an image or zoom control, so a different
        // child layout is left untouched.
        if (zoomControls != null
                && (zoomControls instanceof ImageView || zoomControls instanceof ZoomControls)) {
            //隐藏缩放控件
            zoomControls.setVisibility(View.INVISIBLE);  
        }
        mMapView.showScaleControl(false); //隐藏比例尺控件
        mMapView.showZoomControls(false); //隐藏缩放控件
        //定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(1000);//定位请求间隔，毫秒
        mLocClient.setLocOption(option);
        // The listener stops the client after every fix, so each start here or from the locate
        // button yields a single update rather than a stream.
        mLocClient.start();

        //我的位置经纬度
        LatLng ll = Configs.myLatLng;
        //刷新到当前位置
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
        // Until the first fix animates to the real position, the map is centred on the last known
        // point in Configs.myLatLng.
        mBaiduMap.setMapStatus(update);
    }

    /**
     * Location is stopped before the map is released, and mMapView is set to null, which the
     * location listener checks so late fixes are ignored. Searches, the open card and the GeoCoder
     * are released as well.
     */
    @Override
    public void onDestroy() {
        mLocClient.stop();//退出定位
        mBaiduMap.setMyLocationEnabled(false);
        // 在Activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
        mMapView = null;
        lawFirmIcon.recycle();
        notaryIcon.recycle();
        otherOrgIcon.recycle();
        if (mPoiSearch != null)
            mPoiSearch.destroy();
        if (mSuggestionSearch != null)
            mSuggestionSearch.destroy();
        if(dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        mGeoCoder.destroy();
        super.onDestroy();
    }


    /**
     * Takes an address and organisation name left in Configs.h5_p1 and h5_p2, geocodes the
     * address, then clears both so the lookup runs once. The name waits in h5_orgName for
     * onGetGeoCodeResult. Orientation updates start here and stop in onStop.
     */
    @Override
    public void onResume() {
        h5_orgName = Configs.h5_p2;
        if(Configs.h5_p1!=null&&Configs.h5_p1!="")
            geo_searchLatlon(Configs.h5_p1);
        Configs.h5_p1 = "";
        Configs.h5_p2 = "";
        // 在Activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
        mMapView.onResume();
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    public void onPause() {
        // 在Activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    /**
     * 地图状态改变相关接口（包括地图状态改变开始、改变中和改变结束），继承该接口，
     * 并调用BaiduMap.setOnMapStatusChangeListener(OnMapStatusChangeListener)方法设置监听后，
     * 即可回调相关方法
     */
    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
    }

    /**
     * Reloads around the new centre only when it is more than 3000 m from the last reload point,
     * which starts as myLatLng. E.g., a pan ending 3.5 km away reloads and moves the reference
     * there; one ending 2.9 km away keeps the current markers.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {
        LatLng llc=arg0.target;
        //超过3公里就重新请求列表
        if(Configs.moveLatLng==null)
            Configs.moveLatLng = Configs.myLatLng;
        if(twoDistance(llc,Configs.moveLatLng)>3000){
            getNearOrgList(false,llc,true,"",null);
            Configs.moveLatLng = llc;
        }
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {
    }
    
    /* 以下为定位相关 */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    /**
     * Previous orientation reading, compared with each new one to decide whether the direction is
     * pushed to the map.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;

    /**
     * True makes the next fix recentre and refresh. That fix clears it, and so does
     * onGetGeoCodeResult, so a pending fix does not move the map away from a geocoded marker.
     */
    boolean isFirstLoc = true;// 是否首次定位
    Boolean isClickMyLoca = false;
    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Each fix updates the location dot; only while isFirstLoc is set does it also recentre at
         * zoom 14 and refresh organisations, after which the fix becomes Configs.myLatLng.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (mMapView == null)
                return;
            if(location!=null){
                mCurrentAccracy = location.getRadius();
                // For the listed type codes the settings prompt appears only after a tap on the
                // locate button while permission was not granted at startup; resetting
                // isClickMyLoca limits it to one prompt per tap.
                int mylocType = location.getLocType();
                log("baidu locType="+mylocType);
                //如果点击我的位置的时候，无定位权限，则提示
                if(mylocType==62||mylocType==63||mylocType==67
                        ||(161<mylocType&&mylocType<168)){
                    log("isClickMyLoca="+isClickMyLoca+"   isHaveLocPermission="+isHaveLocPermission);
                    if(isClickMyLoca&&!isHaveLocPermission) {
                        setOpenLoca();
                        isClickMyLoca = false;
                    }
                }
            }
            // A missing fix or zero radius falls back to the stored position with accuracy 40, so
            // the dot is still placed.
            if(location==null||mCurrentAccracy==0){
                mCurrentLon = Configs.myLatLng.longitude;
                mCurrentLat = Configs.myLatLng.latitude;
                mCurrentAccracy = 40;
                log("未开定位 mCurrentAccracy="+mCurrentAccracy);
            }else {
                mCurrentLon = location.getLongitude();
                mCurrentLat = location.getLatitude();
                log("mCurrentAccracy=" + mCurrentAccracy);
            }
            // 设置定位数据
            MobclickAgent.setLocation(mCurrentLat,mCurrentLon);
            // The position has just gone to the analytics SDK; center is the point that
            // searchInNear and showNearbyArea use.
            center = new LatLng(mCurrentLat, mCurrentLon);
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaiduMap.setMyLocationData(locData);
            // Reloads when no list is cached, when there is no stored position, or when the fix is
            // more than 2000 m from it; otherwise the cached list is only redrawn. E.g., a fix 1.2
            // km from the stored point redraws the cached markers.
            if (isFirstLoc) {
                log("定位我的位置  lat="+mCurrentLat+"  lon="+mCurrentLon);
                isFirstLoc = false;
                LatLng ll = new LatLng(mCurrentLat, mCurrentLon);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(14.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
                //请求列表
                if(MyHttp.nearOrgList.size()<=0)
                    getNearOrgList(false,ll,true,"",null);
                else{
                    if(Configs.myLatLng==null||twoDistance(ll, Configs.myLatLng)>2000){
                        getNearOrgList(false, ll, true, "", null);
                    }else
                        setOrgData(false);
                }
                Configs.myLatLng = ll;
            }
            // Stops after every fix; the locate button restarts it for the next one.
            mLocClient.stop();
        }
    }

    /**
     * 方向改变时的监听函数
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // lastX follows every reading, so the 1-degree threshold compares consecutive readings,
        // not the last value drawn. E.g., readings 10.0, 10.8 and 11.5 push only 10.0, since each
        // later step is under 1.
        double x = event.values[SensorManager.DATA_X];
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaiduMap.setMyLocationData(locData);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        log("sensor="+sensor.getName()+"  i="+i);
    }

    //计算两个经纬度之间的距离
    private double twoDistance(LatLng ll1, LatLng ll2){
        // Distance in metres between two points; the 2000 m and 3000 m reload thresholds are
        // compared against it.
        return DistanceUtil.getDistance(ll1, ll2);
    }
    /**
     * 按类型在地图上添加标注：0 全部，1 律所，2 公证鉴定，3 其他，4 身边事件
     */
    public void initOrgOverlay(int type) {
        log("type="+type);
        // Clears every overlay, search markers included, then draws organisations by category
        // name. Each marker's title is its index in nearOrgList; roadside events get titles offset
        // by nearOrgList.size(), so overlayClick can tell the two lists apart.
        mBaiduMap.clear();
        mBaiduMap.removeMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                log("removeMarkerClickListener");
                return false;
            }
        });
        if(type!=4) {

            // An empty list shows a notice but still lets roadside events be drawn for type 0.
            if(MyHttp.nearOrgList.size()<=0){
                log("MyHttp.nearOrgList.size()="+MyHttp.nearOrgList.size());
                Tools.notice(this,"无数据");
            }
            for (int i = 0; i < MyHttp.nearOrgList.size(); i++) {
                mapOrg org = MyHttp.nearOrgList.get(i);
                LatLng ll = new LatLng(org.getLatitude(), org.getLongitude());
                OverlayOptions ooA = null;
                // Names are tested by substring, notary first, so a name containing both 公证 and 律师
                // counts as notary. zIndex puts law firms (1) under other organisations (2) under
                // notaries (3).
                if (org.getOrgCategoryName().contains("公证") || org.getOrgCategoryName().contains("鉴定")) {
                    //不是 2 -----公证
                    if (type != 1 && type != 3) {
                        ooA = new MarkerOptions().position(ll).icon(notaryIcon).title(""+i)
                                .zIndex(3).perspective(false)
                                .anchor(0.5f, 0.5f);
                        ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.grow);
                        // 在地图上添加marker，并显示
                        mBaiduMap.addOverlay(ooA);
                    }
                }else if (org.getOrgCategoryName().contains("律师")) {
                    //不是 1 -----律所
                    if(type!=2&&type!=3) {
                        ooA = new MarkerOptions().position(ll).icon(lawFirmIcon).zIndex(1).title(""+i)
                                .perspective(false)
                                .anchor(0.5f, 0.5f);
                        ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.grow);
                        mBaiduMap.addOverlay(ooA);
                    }
                } else {
                    //其他机构
                    if(type!=1&&type!=2) {
                        ooA = new MarkerOptions().position(ll).icon(otherOrgIcon)
                                .zIndex(2).title(""+i).perspective(false)
                                .anchor(0.5f, 0.5f);
                        ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.grow);
                        mBaiduMap.addOverlay(ooA);
                    }
                }

            }
        }
        log("MyHttp.aroundList.size()="+MyHttp.aroundList.size());
        //身边事件
        if(type==0||type==4) {
            for (int i = 0; i < MyHttp.aroundList.size(); i++) {
                mapOrg org = MyHttp.aroundList.get(i);
                LatLng ll = new LatLng(org.getLatitude(), org.getLongitude());
                OverlayOptions ooA = null;
                // E.g., with 5 organisations, the third roadside event gets title "7" and zIndex
                // 102, above every organisation marker.
                ooA = new MarkerOptions().position(ll).icon(roadsideEventIcon).title(""+(MyHttp.nearOrgList.size()+i))
                        .zIndex(100+i).perspective(false)
                        .anchor(0.5f, 0.5f);
                ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.grow);
                mBaiduMap.addOverlay(ooA);
            }
        }
        // 设置Marker拖拽监听事件
        mBaiduMap.setOnMarkerDragListener(new OnMarkerDragListener() {
            public void onMarkerDrag(Marker marker) {
                // 拖拽中
            }
            public void onMarkerDragEnd(Marker marker) {
                // 拖拽结束
            }
            public void onMarkerDragStart(Marker marker) {
                // 拖拽开始
            }
        });

    }

    /**
     * Installs the click listener for organisation and roadside markers; onGetPoiResult replaces
     * it with the POI overlay's own listener.
     */
    private void overlayClick() {
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                log("点击了标注：   marker="+marker);
                // A marker whose card was shown (search result, pop-up pick, geocoded address)
                // opens that organisation again.
                if(marker!=null&&markerOrgs.containsKey(marker)) {
                    selectOne(marker, markerOrgs.get(marker));
                    return true;
                }
                // Reverses the title encoding: indexes at or past nearOrgList.size() address
                // aroundList. This holds only while both lists match what was drawn.
                if(marker!=null&&marker.getTitle()!=null) {
                    log("marker.getTitle()="+marker.getTitle());
                    // E.g., with 5 organisations, title "7" maps to aroundList index 2 and title
                    // "3" to nearOrgList index 3. Markers titled with an address by
                    // onGetGeoCodeResult are in markerOrgs, so they are handled above and never
                    // parsed here.
                    int index = Tools.stringToInt(marker.getTitle());
                    mapOrg org;
                    if(index>=MyHttp.nearOrgList.size()){
                        org = MyHttp.aroundList.get(index-MyHttp.nearOrgList.size());
                        selectOne(marker, org);
                    }else {
                        org = MyHttp.nearOrgList.get(index);
                        selectOne(marker, org);
                    }

                }
                return true;
            }
        });
    }

    /**
     * Records which organisation this marker shows so a later click reopens it, centres the map on
     * the marker, shows a name button above it and opens the bottom card. Any open card is
     * cancelled first so only one card dialog is held.
     */
    private void selectOne(final Marker marker, final mapOrg org){
        markerOrgs.put(marker, org);
        LatLng position = marker.getPosition();
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(position);
        mBaiduMap.setMapStatus(update);
        Button locationName_btn;
        //创建InfoWindow展示的view
        View popview=LayoutInflater.from(this).inflate(R.layout.map_pop_mark,null);
        locationName_btn=(Button)popview.findViewById(R.id.btn_left);
        locationName_btn.setText(org.getName());

        //创建InfoWindow，传入view，地理坐标，y轴偏移量
        final Button tv_myDistance = (Button)popview.findViewById(R.id.tv_myDistance);
        // -70 is the y offset in pixels, placing the name button above the marker point.
        mInfoWindow =new InfoWindow(popview,position,-70);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);

        locationName_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                popView(org);
            }
        });

        tv_myDistance.setOnClickListener(this);
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        popView(org);
    }

    private InfoWindow mInfoWindow;
    private HashMap<Marker, mapOrg> markerOrgs = new HashMap<>();//每个标注的卡片所示机构
    private ArrayList<mapOrg> nearOrgShowList = new ArrayList<>();//附近列表简单显示用
    AlertDialog dialog;
    /**
     * Place label written before the nearby count; filled by onGetReverseGeoCodeResult and cut to
     * 12 characters.
     */
    String moveArea = "";
    /**
     * Last keyword passed to toSearch; a city pick reruns it, so before any search it reruns with
     * an empty key.
     */
    private String currentSearchKey = "";
    /**
     * A successful detail lookup only logs the POI and closes any open card.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Tools.notice(this, "抱歉，未找到结果");
        } else {
            log(result.getTelephone() + result.getName() + ": "  + result.getAddress());
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Found results replace every overlay with the POI overlay, which takes over marker clicks and
     * zooms to fit, then the search circle is drawn around center.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Tools.notice(this, "未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            mBaiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();

            showNearbyArea();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

        }
    }

    /**
     * Rebuilds the dropdown from the suggestion keys, skipping null ones; choosing an entry runs a
     * nearby search with the text then in the box.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        if (result == null || result.getAllSuggestions() == null) {
            return;
        }
        suggest = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
            if (info.key != null) {
                suggest.add(info.key);
            }
        }

        sugAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggest);
        searchView.setAdapter(sugAdapter);
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                log("onItemClick position="+i);
                searchInNear();
            }
        });
        sugAdapter.notifyDataSetChanged();
    }
    // 搜索城市内
    public void searchInCity() {
        // Searches the first result page for the box text in Configs.cityName.
        String keyString = searchView.getText().toString();
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(Configs.cityName)
                .keyword(keyString)
                .pageNum(1));
    }

    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private List<String> suggest;
    private ArrayAdapter<String> sugAdapter = null;
    // 附近搜索半径（米）
    int radius=1000;
    /**
     * Searches within radius metres of center, the last location fix, nearest first, first page
     * only.
     */
    public void searchInNear() {
        String keyString = searchView.getText().toString();
        PoiNearbySearchOption option = new PoiNearbySearchOption().keyword(keyString)
                .sortType(PoiSortType.distance_from_near_to_far)//由近到远排序
                .location(center).radius(radius).pageNum(1);
        mPoiSearch.searchNearby(option);
    }

    // 搜索半径的圈
    public void showNearbyArea() {
        // Draws a circle with the same radius as searchInNear, centred on the last fix.
        CircleOptions ooCircle = new CircleOptions().fillColor(0x33CCCC00)
                .center(center).stroke(new Stroke(2, R.color.main_blue_20))
                .radius(radius);
        mBaiduMap.addOverlay(ooCircle);
    }

    LatLng center;
    GeoCoder mGeoCoder = null; // 地理编码搜索

    /**
     * Rejects a null point or any non-positive latitude or longitude with a notice, so only points
     * with both coordinates positive are reverse-geocoded.
     */
    private void geo_searchAddress(LatLng latlon){
        if(latlon==null||latlon.latitude<=0||latlon.longitude<=0){
            log("当前经纬度数据异常");
            Tools.notice(Map_A.this, "当前经纬度数据异常");
            return;
        }
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latlon).newVersion(1));
    }

    /**
     * Organisation name carried from onResume to the next forward-geocode result.
     */
    String h5_orgName = "";
    /**
     * Forward-geocodes the address within Configs.cityName; onGetGeoCodeResult handles the answer.
     */
    private void geo_searchLatlon(String address){
        mGeoCoder.geocode(new GeoCodeOption()
                .city(Configs.cityName)
                .address(address));
    }

    /**
     * Clears the map and drops a jumping marker at the found point, then builds a card
     * organisation from the address, the name kept by onResume and a fixed phone number, with its
     * distance from myLatLng.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Tools.notice(this,"抱歉，未能找到结果");
            return;
        }
        mBaiduMap.clear();
        log(result.getLocation().toString()+result.getAddress());

        OverlayOptions ooA = new MarkerOptions().position(result.getLocation()).icon(lawFirmIcon).zIndex(20).title(result.getAddress());
        ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.jump);
        final Marker geocodeMarker = (Marker) (mBaiduMap.addOverlay(ooA));
        final mapOrg org = new mapOrg();
        org.setAddress(result.getAddress());
        org.setPhone("12348");
        org.setName(h5_orgName);
        double distance = DistanceUtil.getDistance(result.getLocation(), Configs.myLatLng);
        org.setMyDistance(distance);
        // One decimal in kilometres from 1000 m up, whole metres below: 1530 m shows "1.5公里", 860
        // m shows "860米".
        if(distance>=1000)
            org.setsMyDistance(String.format("%.1f公里",distance/1000));
        else
            org.setsMyDistance(String.format("%.0f米",distance));
        org.setLatitude(result.getLocation().latitude);
        org.setLongitude(result.getLocation().longitude);
        // Stops a pending location fix from recentring away from this marker.
        isFirstLoc = false;
        // Counts as the last reload point, so centring on it does not reload and clear the marker.
        Configs.moveLatLng = result.getLocation();
        selectOne(geocodeMarker, org);

    }
    /**
     * moveArea comes from Tools.findKeyBegin over the semantic description with a comma separator;
     * null becomes "我的", and a longer label keeps its first 12 characters, so a 15-character label
     * loses its last 3.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        log(result.getAddress());
        log(result.getBusinessCircle());
        log(result.getSematicDescription());
        moveArea = Tools.findKeyBegin(result.getSematicDescription(),",");
        log("moveArea="+moveArea);
        if (moveArea==null)
            moveArea = "我的";
        else if(moveArea.length()>12)
            moveArea = moveArea.substring(0,12);
    }

    /**
     * Bottom card for one organisation: 116dp tall, screen width minus 21dp per side, raised half
     * a margin.
     */
    private void popView(mapOrg org) {
        // org_mapDH is set first so the navigation buttons wired at the end target this
        // organisation.
        org_mapDH = org;
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.search_focused);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        // E.g., at density 2.0 on a 1080 px wide screen: margin 42, y offset 21, height 232 and
        // width 996.
        int margin = (int)(21* App.density);
        params.y = margin/2;
        params.height = (int)(116* App.density);
        params.width = App.w-margin*2;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
        window.setContentView(R.layout.list_nearorg_adapter);
        ((TextView) window.findViewById(R.id.tv_title)).setText(org.getName());
        ((TextView) window.findViewById(R.id.tv_from)).setText(org.getOrgCategoryName());
        ((TextView) window.findViewById(R.id.tv_location)).setText(org.getAddress());
        TextView tv_tel = ((TextView) window.findViewById(R.id.tv_tel));
        // A non-empty creation date puts that date in the phone row with both icons hidden, and
        // the detail link opens the legalPointDetail page. Otherwise the phone shows, a tap dials
        // it when longer than two characters, and the link opens the organisation's home page.
        if(org.getCreateDate()!=null&&org.getCreateDate().length()>0){
            tv_tel.setText(org.getCreateDate());
            window.findViewById(R.id.icon_address).setVisibility(View.GONE);
            window.findViewById(R.id.icon_tel).setVisibility(View.GONE);
        }else{
            window.findViewById(R.id.icon_address).setVisibility(View.VISIBLE);
            window.findViewById(R.id.icon_tel).setVisibility(View.VISIBLE);
            tv_tel.setText(org.getPhone());
            if(org.getPhone().length()>2)
                window.findViewById(R.id.ll_tel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tools.callPhone(Map_A.this,org.getPhone());
                    }
                });
        }
        final TextView tv_myDistance = (TextView) window.findViewById(R.id.tv_myDistance);
        tv_myDistance.setText(org.getsMyDistance());
        window.findViewById(R.id.LL_toLawOrg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((org.getCreateDate()!=null&&org.getCreateDate().length()>0)){
                    Tools.toH5(Map_A.this, "legalPointDetail?id="+org.getId(),false);
                }else {
                    Tools.toH5_OrgHome(Map_A.this, org.getId(), org.getOrgCategoryId(), org.getSzOrst());
                }
            }
        });
        // The distance text and the navigation icon both go to onClick, which offers the installed
        // map apps for org_mapDH.
        tv_myDistance.setOnClickListener(this);
        window.findViewById(R.id.IV_distance).setOnClickListener(this);//导航
    }

    //点击了附近，弹出列表
    private void pop_near() {
        // Top-anchored list 84dp down, reaching 6dp past the screen height, with a category filter
        // that reloads from the server and a distance filter over the loaded list. E.g., density
        // 3.0 and height 2160: y 252, height 2160 - 252 + 18 = 1926.
        final AlertDialog dialog_near = new AlertDialog.Builder(this).create();
        dialog_near.show();
        dialog_near.setCancelable(true);
        dialog_near.setCanceledOnTouchOutside(true);
        Window window = dialog_near.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_6600);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        int margin = (int)(21 * App.density);
        params.y = (int)(84 * App.density);
        params.height = App.h- params.y+(int)(6 * App.density);
        params.width = App.w-margin*2;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
        dialog_near.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        window.setContentView(R.layout.pop_map_near);
        window.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_near.cancel();
            }
        });
        ((TextView) window.findViewById(R.id.tv_bottomNearRusult)).setText(Tools.changeKey_Color(this, moveArea + "附近找到 " + MyHttp.nearOrgList.size() + " 项结果", "" + MyHttp.nearOrgList.size(), R.color.main_blue));
        log("popNearList  nearOrgList.size="+MyHttp.nearOrgList.size());
        log("popNearList  nearOrgCate_List.size="+MyHttp.nearOrgCate_List.size());
        ListView listView = (ListView) window.findViewById(R.id.listView);
        final List_nearOrg_Adapter adapter = new List_nearOrg_Adapter(this);
        listView.setAdapter(adapter);
        // nearOrgShowList now refers to the shared list itself; the filters below replace the
        // reference rather than edit its contents.
        nearOrgShowList = MyHttp.nearOrgList;
        adapter.noticeChanged(nearOrgShowList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    dialog_near.cancel();
                    OverlayOptions ooA;
                    // position indexes nearOrgShowList as it stands, so it stays aligned with the
                    // adapter after a filter. The title holds the position, but selectOne adds the
                    // marker to markerOrgs, which the click listener checks before parsing titles.
                    LatLng ll = new LatLng(nearOrgShowList.get(position).getLatitude(), nearOrgShowList.get(position).getLongitude());
                    ooA = new MarkerOptions().position(ll).icon(otherOrgIcon)
                            .zIndex(10).title(""+position).zIndex(position);
                    ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.jump);
                    Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
                    selectOne(marker, nearOrgShowList.get(position));
            }
        });
        final TextView tv_orgCategory = ((TextView) window.findViewById(R.id.tv_orgCategory));
        final TextView tv_orgDistance = ((TextView) window.findViewById(R.id.tv_orgDistance));
        window.findViewById(R.id.ll_orgCategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories load once and are then reused. The distance label resets because a
                // category pick reloads the list.
                if(MyHttp.orgCategoryList.size()>0){
                    popSelectCategory(adapter, tv_orgCategory);
                }else{
                    new MyHttp().orgCategory(Map_A.this, new Listener() {
                        @Override
                        public void onDo(String back) {
                            popSelectCategory(adapter, tv_orgCategory);
                        }
                    });
                }
                tv_orgDistance.setText("距离");
            }
        });
        // Distance filters read the list referenced when the pop-up opened, not whatever a later
        // category pick assigns to nearOrgShowList.
        final ArrayList<mapOrg> tempSourceList = nearOrgShowList;
        window.findViewById(R.id.ll_orgDistance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] arr = new String[]{"500米", "1公里", "2公里", "3公里", "4公里", "5公里", "6公里", "全部"};
                new MyHttp().pop_bottomList(Map_A.this, arr, new Listener() {
                    @Override
                    public void onDo(String back) {
                        int select = Tools.stringToInt(back);
                        tv_orgDistance.setText(arr[select]);
                        ArrayList<mapOrg> showList = new ArrayList<mapOrg>();
                        // Index 0 means 500 m, indexes 1 to 6 mean that many km, and the last, 全部,
                        // uses 10,000 km so every entry passes. E.g., "3公里" is index 3 and keeps
                        // entries with getMyDistance() up to 3000 m.
                        double d = 500f;
                        if(select>0)
                            d = select*1000;
                        if(select==arr.length-1)//全部
                            d = 10000000;
                        for (int i = 0; i < tempSourceList.size(); i++) {
                            if (tempSourceList.get(i).getMyDistance() <= d) {
                                showList.add(tempSourceList.get(i));
                            }
                        }
                        nearOrgShowList = showList;
                        adapter.noticeChanged(nearOrgShowList);
                        if (showList.size() <= 0)
                            Tools.notice(Map_A.this, "当前" + arr[select] + "范围内无数据");
                    }
                });
            }
        });

    }

    //选择服务分类
    private void popSelectCategory(final List_nearOrg_Adapter adapter,final TextView tv) {
        // Labels follow MyHttp.orgCategoryList order. A pick reloads with that category's id
        // around the last reload point, or around the user's position if there is none, and
        // refreshes the pop-up's adapter.
        final String[] arr = new String[MyHttp.orgCategoryList.size()];
        for(int i=0; i<arr.length; i++)
            arr[i] = MyHttp.orgCategoryList.get(i).getTitle();
        new MyHttp().pop_bottomList(Map_A.this, arr, new Listener() {
            @Override
            public void onDo(String back) {
                int select = Tools.stringToInt(back);
                tv.setText(arr[select]);
                LatLng ll = Configs.myLatLng;
                if (Configs.moveLatLng != null)
                    ll = Configs.moveLatLng;//请求我移动地图位置附近的服务点
                getNearOrgList(false, ll, true, MyHttp.orgCategoryList.get(select).getId(), adapter);
            }
        });
    }

    /**
     * History grid; taps on positions past the end of historyList are ignored.
     */
    private void initGrid_1() {
        GridView gridView = (GridView) findViewById(R.id.gridView_1);
        adapter_1 = new Gride_ComAdapter(this, new int[]{R.layout.key_search, R.id.tv_title});
        gridView.setAdapter(adapter_1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(position<historyList.size())
                    toSearch(historyList.get(position).getTitle(),Configs.locationCityCode);
            }
        });
    }

    //热门搜索
    private void initGrid_2() {
        // Hot keyword grid, filled from MyHttp.hotKeyList when search mode opens; taps past its
        // end are ignored.
        GridView gridView = (GridView) findViewById(R.id.gridView_2);
        adapter_2 = new Gride_ComAdapter(this, new int[]{R.layout.key_search, R.id.tv_title});
        gridView.setAdapter(adapter_2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                log("click postion="+position);
                if(position<MyHttp.hotKeyList.size())
                    toSearch(MyHttp.hotKeyList.get(position).getTitle(),Configs.locationCityCode);
            }
        });
    }

    /**
     * Static, so the list outlives a single activity instance in the process; onCreate still
     * replaces it from preferences.
     */
    private static ArrayList<Item> historyList = new ArrayList<>();
    Gride_ComAdapter adapter_1;
    Gride_ComAdapter adapter_2;
    /**
     * Only searches from the keyboard add to history; grid and city picks search without adding
     * but still save the list on success. On success up to 12 titles are stored comma-joined, e.g.
     * [法律, 公证] as "法律,公证", then results or a no-result notice are shown. Errors change nothing.
     */
    private void toSearch(final String currentSearchKey, String locationCityCode){
        //城市代码
        log("cityCode="+locationCityCode+ "   Configs.locationCityCode="+Configs.locationCityCode);
        this.currentSearchKey = currentSearchKey;
        new MyHttp().searchOrgList(Map_A.this,currentSearchKey, locationCityCode, new Listener_Ok_Err() {
            @Override
            public void onOk(String back) {
                log("搜索到数量："+MyHttp.searchResult_list.size());
                //保存搜索
                SharedPreferences.Editor editor = getSharedPreferences("dataGroup", Activity.MODE_PRIVATE).edit();
                int max = 12;
                int count = historyList.size();
                if(count>max)
                    count = max;
                String keyAll = "";
                for(int i=0; i<count; i++){
                    keyAll+=historyList.get(i).getTitle();
                    if(i<count-1)
                        keyAll+=",";
                }
                editor.putString("gdafarfs3rsfsfsdafdafs", keyAll);
                editor.commit();
                if(MyHttp.searchResult_list.size()>0){
                    LL_searchAgo.setVisibility(View.GONE);
                    LL_searchResult.setVisibility(View.VISIBLE);
                    adapterListResult.noticeChanged(MyHttp.searchResult_list);
                }else{
                    Tools.notice(Map_A.this, "搜索无结果");
                    adapterListResult.noticeChanged(MyHttp.searchResult_list);
                }
            }

            @Override
            public void onErr(String back) {

            }
        });
    }

    List_ComAdapter adapterListResult;
    private LinearLayout LL_result;
    LinearLayout LL_searchResult;
    /**
     * A tap leaves search mode, drops a draggable marker at that organisation and opens its card;
     * i indexes MyHttp.searchResult_list, the list this adapter shows.
     */
    private void initList_searchResult() {
        ListView listView = (ListView) findViewById(R.id.listView_searchResult);
        adapterListResult = new List_ComAdapter(this, new int[]{R.layout.search_result, R.id.tv_title,R.id.tv_t1});
        listView.setAdapter(adapterListResult);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                clickCancel();
                OverlayOptions ooA;
                LatLng ll = new LatLng(MyHttp.searchResult_list.get(i).getLatitude(), MyHttp.searchResult_list.get(i).getLongitude());
                ooA = new MarkerOptions().position(ll).icon(otherOrgIcon)
                        .zIndex(20).draggable(true).title(""+i).zIndex(i);
                ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.jump);
                final Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
                selectOne(marker, MyHttp.searchResult_list.get(i));
            }
        });
    }

    /**
     * Builds a driving-route intent URI from my location to the address within Configs.cityName. A
     * malformed URI is only logged; any other failure shows a notice and opens the app's market
     * page.
     */
    private void toBaidu(String address){
        try {
            String uri = "intent://map/direction?origin=我的位置"
                    + "&destination=" + address
                    + "&mode=driving&region=" + Configs.cityName
                    + "&src=示例应用"
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            log("url："+uri);
            
            Intent intent = Intent.getIntent(uri);
            startActivity(intent);
        } catch (URISyntaxException e) {
            log("URISyntaxException e="+e.toString());
            e.printStackTrace();
        }catch (Exception e){
            log("Exception e="+e.toString());
            Tools.notice(this,"请先安装百度地图");
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent it = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(it);
        }
    }
    /**
     * Starts navigation to the given coordinates through another map app's URI scheme; a malformed
     * URI is only printed.
     */
    private void toGD_map(double latget, double longget){
        try {
            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="
                    + "示例应用" + "&poiname="
                    + "我的目的地" + "&lat="
                    + latget + "&lon="
                    + longget + "&dev=" + "0");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts turn-by-turn navigation to "lat,lng", restricted to a single map app package.
     */
    private void toGoogle_map(double latget, double longget){
        Uri googleUri = Uri.parse("google.navigation:q=" + latget +"," + longget);
        Intent intent = new Intent(Intent.ACTION_VIEW,  googleUri);
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    /**
     * Legend of four types. Position 0 to 3 maps to initOrgOverlay types 1 to 4, so tapping 其他 at
     * position 2 draws only type 3 markers.
     */
    private void initListV_govType(){
        ListView listView = (ListView) findViewById(R.id.listView);
        List_ComAdapter adapter = new List_ComAdapter(this, new int[]{R.layout.map_orgcate_item, R.id.tv_title, 0, R.id.imgV});
        listView.setAdapter(adapter);
        List<mapOrg> list = new ArrayList<>();
        String[] arr = new String[]{"律所","公证鉴定","其他","身边事件"};
        int[] imgList = new int[]{R.mipmap.org_type_01,R.mipmap.org_type_02,R.mipmap.org_type_03,R.mipmap.icon_openmap_mark};
        for(int i=0; i<arr.length; i++){
            mapOrg org = new mapOrg();
            org.setName(arr[i]);
            org.setImgV_res(imgList[i]);
            list.add(org);
        }
        adapter.noticeChanged(list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initOrgOverlay(position+1);
            }
        });
    }

    //POI搜索结果覆盖物
    private class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Tapping a POI from a keyword search requests its details, which onGetPoiDetailResult
         * handles.
         */
        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
            return true;
        }
    }

    /**
     * Caps the search text: when temp is longer than 15 characters the watcher shows a notice,
     * deletes from one before the selection start to the selection end, and puts the cursor back
     * at the old start.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = searchView.getSelectionStart();
            editEnd = searchView.getSelectionEnd();

            // setText(s) fires this watcher again; it stops there because the text is now shorter.
            if (temp.length() > 15) {
                Tools.notice(Map_A.this, "你输入的字数已经超过了限制！");
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                searchView.setText(s);

                searchView.setSelection(tempSelection);
            }
        }
    };

}
