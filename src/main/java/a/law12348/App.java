package a.law12348;

import a.util.Configs;
import a.util.LogTxt;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * The application: screen size and density, the app's file folder, the push agent, and the
 * location that fills Configs.myLatLng (and, when asked, Configs.cityName).
 */
public class App extends Application {
    public static int w; //屏幕宽 px
    public static int h; //屏幕高 px
    public static float density; //屏幕密度
    public static String fileDir; //app 的文件夹
    public static PushAgent mPushAgent; //友盟推送

    private static App instance;
    private static LocationClient mLocClient;
    private static boolean isSetCity = false;

    private static void log(String msg) {
        Log.e("App", "" + msg);
        LogTxt.Log("App：" + msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        w = dm.widthPixels;
        h = dm.heightPixels;
        density = dm.density;
        File dir = getExternalFilesDir(null);
        if (dir == null) dir = getFilesDir();
        fileDir = dir.getAbsolutePath();

        mPushAgent = PushAgent.getInstance(this);

        // The position at start only feeds distances; the chosen city stays as it is.
        startLocation(false);
    }

    /**
     * Status bar of an activity. isShow true: a white status bar with dark icons above the page;
     * false: full screen without the status bar (the call window).
     */
    public static void initStatus(Activity activity, boolean isShow) {
        Window window = activity.getWindow();
        if (isShow) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.WHITE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * One location fix: it becomes Configs.myLatLng, and with setCity true its city also becomes
     * Configs.cityName (the "定位" row of the city page).
     */
    public static void startLocation(boolean setCity) {
        isSetCity = setCity;
        if (mLocClient == null) {
            mLocClient = new LocationClient(instance);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll");// 百度经纬度，可直接用于 LatLng 和 DistanceUtil
            option.setIsNeedAddress(true);// 需要城市名
            mLocClient.setLocOption(option);
            mLocClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    mLocClient.stop();
                    if (location == null) return;
                    int type = location.getLocType();
                    log("locType=" + type + " lat=" + location.getLatitude() + " lng=" + location.getLongitude()
                            + " city=" + location.getCity());
                    // 61 GPS, 161 network, 65 cache, 66 offline: a position; any other type is a failure.
                    if (type != 61 && type != 161 && type != 65 && type != 66) return;
                    Configs.myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    if (isSetCity && location.getCity() != null && location.getCity().length() > 0)
                        Configs.cityName = location.getCity();
                }
            });
        }
        mLocClient.stop();
        mLocClient.start();
    }
}
